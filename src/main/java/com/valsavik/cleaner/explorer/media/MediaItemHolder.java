/*
 * Binds one grid cell of media from a cursor row: a square thumbnail, a GIF badge, a video
 * duration label and an optional check box. Thumbnail taps go to the fragment's media-click
 * listener and check-box taps go to its media-checked listener, both with the adapter position. On
 * every bind the check state is read back from the view model's SelectedItemCollection. It is
 * shown either as a number or as a plain tick, depending on MediaLoaderConfig.countable.
 */
package com.valsavik.cleaner.explorer.media;

import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsavik.cleaner.R;
import com.valsavik.explorer.image.CmnImageEngine;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.entity.Media;
import com.valsavik.explorer.selector.model.SelectedItemCollection;
import com.valsavik.explorer.widget.CheckView;

public class MediaItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  
  private final ImageView mThumbnail;
  private final CheckView mCheckView;
  private final ImageView mGifTag;
  private final TextView mVideoDuration;
  private final MediaMediaListFragment fragment;
  /**
   * Reset on each bind, so clicks always refer to the media now displayed in this recycled cell.
   */
  private Media item;
  
  public MediaItemHolder(@NonNull MediaMediaListFragment fragment, @NonNull View itemView) {
    super(itemView);
    this.fragment = fragment;
    mThumbnail = itemView.findViewById(R.id.media_thumbnail);
    mCheckView = itemView.findViewById(R.id.check_view);
    mGifTag = itemView.findViewById(R.id.gif);
    mVideoDuration = itemView.findViewById(R.id.video_duration);
    
    mThumbnail.setOnClickListener(this);
    mCheckView.setOnClickListener(this);
  }
  
  /**
   * imageSize is used as both width and height, so every thumbnail request is square; the adapter
   * computes it once from the screen width.
   */
  public void onBindViewHolder(Cursor cursor, int imageSize) {
    item = Media.valueOf(cursor);
    mGifTag.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
    // GIFs go through the GIF loader so they can animate; all other media use the still-image
    // loader with the same size.
    if (item.isGif()) {
      CmnImageEngine.loadGifImage(fragment, mThumbnail, item.getContentUri(),
              imageSize, imageSize);
    } else {
      CmnImageEngine.loadImage(fragment, mThumbnail, item.getContentUri(),
              imageSize, imageSize);
    }
    if (item.isVideo()){
      mVideoDuration.setVisibility(View.VISIBLE);
      // duration is in milliseconds, and integer division by SECOND_IN_MILLIS gives whole seconds:
      // 83500 ms becomes 83, which is shown as 01:23.
      mVideoDuration.setText(DateUtils.formatElapsedTime(item.duration / DateUtils.SECOND_IN_MILLIS));
    }else {
      mVideoDuration.setVisibility(View.GONE);
    }
    
    if (MediaLoaderConfig.getInstance().showCheckView) {
      mCheckView.setVisibility(View.VISIBLE);
      mCheckView.setCountable(MediaLoaderConfig.getInstance().countable);
      setCheckStatus(item);
    } else {
      mCheckView.setVisibility(View.GONE);
    }
  }
  
  
  private void setCheckStatus(Media item) {
    SelectedItemCollection collection = fragment.getViewModel().getSelectedCollection();
    // In countable mode the cell shows the number returned by checkedNumOf; otherwise it shows
    // only a checked or unchecked state.
    if (MediaLoaderConfig.getInstance().countable) {
      
      int checkedNum = collection.checkedNumOf(item);
      // A positive number means the item is in the selection, so the cell stays enabled even after
      // maxSelectableReached becomes true.
      if (checkedNum > 0) {
        mCheckView.setEnabled(true);
        mCheckView.setCheckedNum(checkedNum);
      } else if (collection.maxSelectableReached()) {
        mCheckView.setEnabled(false);
        // At the limit an unselected cell gets CheckView.UNCHECKED as its number, not the checkedNum
        // used below.
        mCheckView.setCheckedNum(CheckView.UNCHECKED);
      } else {
        // Below the limit, an unselected cell is enabled and shows checkedNum, which in this
        // branch is not positive.
        mCheckView.setEnabled(true);
        mCheckView.setCheckedNum(checkedNum);
      }
    } else {
      if (collection.isSelected(item)) {
        mCheckView.setEnabled(true);
        mCheckView.setChecked(true);
      } else {
        // Unselected cells are disabled once the limit is reached, while selected cells stay
        // enabled through the branch above.
        mCheckView.setEnabled(!collection.maxSelectableReached());
        mCheckView.setChecked(false);
      }
    }
  }
  
  
  @Override
  public void onClick(View view) {
    if (this.fragment == null) {
      return;
    }
    
    if (view == mThumbnail) {
      if (fragment.getMediaClickListener() != null) {
        fragment.getMediaClickListener().onMediaClick(item, getAdapterPosition());
      }
    } else if (view == mCheckView) {
      if (fragment.getMediaCheckedListener() != null) {
        fragment.getMediaCheckedListener().onMediaCheckStatusChanged(item,
                getAdapterPosition());
      }
    }
  }
}
