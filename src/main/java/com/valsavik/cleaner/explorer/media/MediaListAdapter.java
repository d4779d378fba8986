/*
 * Adapts a media cursor to a grid RecyclerView and creates a MediaItemHolder for each cell. Each
 * cell receives a thumbnail size that is worked out once from the screen width, the grid span
 * count, the spacing dimension and the configured thumbnail scale.
 */
package com.valsavik.cleaner.explorer.media;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.base.RecyclerViewCursorAdapter;
import com.valsavik.explorer.selector.MediaLoaderConfig;

public class MediaListAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
  
  
  private final MediaMediaListFragment fragment;
  private final RecyclerView mRecyclerView;
  /**
   * A value of 0 means the size has not been computed yet; the first bind fills it in and later
   * binds reuse that value.
   */
  private int mImageResize;
  
  public MediaListAdapter(MediaMediaListFragment fragment, RecyclerView recyclerView) {
    super(null);
    this.fragment = fragment;
    this.mRecyclerView = recyclerView;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.item_media_grid_content, parent, false);
    return new MediaItemHolder(fragment, itemView);
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    if (holder instanceof MediaItemHolder) {
      ((MediaItemHolder) holder).onBindViewHolder(cursor, getImageResize(fragment.requireContext()));
    }
  }
  
  private int getImageResize(Context context) {
    if (mImageResize == 0) {
      RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
      // The cast requires the RecyclerView to use a GridLayoutManager, and any other layout
      // manager throws a ClassCastException here.
      int spanCount =
              ((GridLayoutManager) lm).getSpanCount();
      // The width left after the gaps between columns is shared equally: with 1080 px, 3 spans and
      // 4 px spacing, 1080 − 4·2 = 1072, and 1072/3 = 357. A scale of 0.5 then gives (int) 178.5 =
      // 178.
      int availableWidth = context.getResources().getDisplayMetrics().widthPixels
              - context.getResources().getDimensionPixelSize(
              R.dimen.media_grid_spacing) * (spanCount - 1);
      mImageResize = availableWidth / spanCount;
      mImageResize = (int) (mImageResize * MediaLoaderConfig.getInstance().thumbnailScale);
    }
    return mImageResize;
  }
  
  @Override
  public int getItemViewType(int position, Cursor cursor) {
    return 0;
  }
}
