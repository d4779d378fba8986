/*
 * Supplies one PreviewItemFragment per media item to a ViewPager. Items are read from either a
 * bound cursor or a bound list, and the cursor takes priority whenever both are set. Every created
 * fragment receives the shared interaction listener.
 */
package com.valsavik.cleaner.explorer.preview;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valsavik.explorer.selector.entity.Media;

import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {
  
  private OnFragmentInteractionListener mListener;
  private Cursor cursor;
  private List<Media> mItems;
  
  public PreviewPagerAdapter(FragmentManager fm,
                             OnFragmentInteractionListener listener) {
    super(fm);
    mListener = listener;
  }
  
  
  @Override
  public Fragment getItem(int position) {
    PreviewItemFragment fragment = PreviewItemFragment.newInstance(getMediaItem(position));
    fragment.bindListener(mListener);
    return fragment;
  }
  
  @Override
  public int getCount() {
    // The count follows the same priority as getMediaItem: the cursor first, then the list, and
    // otherwise 0.
    return cursor != null ? cursor.getCount() : mItems != null ? mItems.size() : 0;
  }
  
  public Media getMediaItem(int position) {
    if (cursor == null && mItems == null) {
      throw new IllegalStateException("数据为空");
    }
    if (cursor != null) {
      // moveToPosition returns false for positions outside the cursor's rows, and that case ends
      // in an exception rather than returning the wrong item.
      if (cursor.moveToPosition(position)) {
        return Media.valueOf(cursor);
      } else {
        throw new IllegalStateException("Could not move cursor to position " + position
                + " when trying to bind view holder");
      }
    } else {
      // Only the upper bound is checked here; a negative position reaches List.get, which throws
      // its own IndexOutOfBoundsException.
      if (position >= mItems.size()) {
        throw new IllegalStateException("List oversize");
      } else {
        return mItems.get(position);
      }
    }
  }
  
  public void bindList(List<Media> list) {
    mItems = list;
  }
  
  /**
   * Neither bindCursor nor bindList calls notifyDataSetChanged, so the pager sees the new data
   * only when it next asks for a count or item.
   */
  public void bindCursor(Cursor cursor) {
    this.cursor = cursor;
  }
  
  
  interface OnPrimaryItemSetListener {
    void onPrimaryItemSet(int position);
  }
}
