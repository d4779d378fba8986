/*
 * Hosts a MediaPreviewFragment and feeds it media. onCreate copies the selected and startPosition
 * intent extras into the fragment's arguments, then either adds a new fragment under TAG or reuses
 * one already found under that tag. When the view model is a MediaListViewModel, it selects the
 * album from the album extra and starts the view model. When selected is false, it forwards every
 * cursor the view model emits to fragment.loadData.
 */
package com.valsavik.cleaner.explorer.preview;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.valsavik.cleaner.R;
import com.valsavik.explorer.selector.model.MediaListViewModel;
import com.valsavik.explorer.selector.ui.selector.MediaSelectorBaseActivity;

public class MediaPreviewActivity extends MediaSelectorBaseActivity {
  
  public static final String TAG = "MediaPreviewActivity";
  private MediaPreviewFragment fragment;
  private boolean selected = false;
  private int startPosition = 0;
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cmn_activity_media_preview);
    selected = getIntent().getBooleanExtra("selected", false);
    startPosition = getIntent().getIntExtra("startPosition", 0);
    
    Bundle args = new Bundle();
    args.putBoolean("selected", selected);
    args.putInt("startPosition", startPosition);
    
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Looking the fragment up by TAG reuses the one the FragmentManager restored after recreation,
    // instead of adding a second copy.
    fragment = (MediaPreviewFragment) fragmentManager.findFragmentByTag(TAG);
    FragmentTransaction ft = fragmentManager.beginTransaction();
    if (fragment == null) {
      fragment = new MediaPreviewFragment();
      fragment.setArguments(args);
      ft.add(R.id.fragment_container, fragment, TAG).commitAllowingStateLoss();
      // Runs the pending add right away, so the fragment is attached before onCreate goes on to
      // set up the observer.
      fragmentManager.executePendingTransactions();
    } else {
      fragment.setArguments(args);
      ft.show(fragment).commitAllowingStateLoss();
    }
    
    if (getViewModel() instanceof MediaListViewModel) {
      MediaListViewModel viewModel = (MediaListViewModel) getViewModel();
      // The album the grid shows, so that startPosition points into the same list.
      viewModel.getAlbumCollection().setCurrentSelection(getIntent().getIntExtra("album", 0));
      viewModel.start();
      if (!selected) {
        // The observer is tied to this activity's lifecycle, so cursors are delivered only while
        // the activity is started and stop when it is destroyed.
        viewModel.getMediaCursor().observe(this, new Observer<Cursor>() {
          @Override
          public void onChanged(Cursor cursor) {
            fragment.loadData(cursor);
          }
        });
      }
    }
  }
  
}
