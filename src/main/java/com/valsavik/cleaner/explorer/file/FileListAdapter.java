/*
 * Adapts a cursor of file rows to a RecyclerView. Each row inflates item_file_content into a
 * FileItemHolder tied to the fragment, and binding passes the cursor from
 * RecyclerViewCursorAdapter to that holder, which reads its current row.
 */
package com.valsavik.cleaner.explorer.file;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.base.RecyclerViewCursorAdapter;

public class FileListAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
  
  
  private final FileListFragment fragment;
  private final RecyclerView mRecyclerView;
  
  public FileListAdapter(FileListFragment fragment, RecyclerView recyclerView) {
    super(null);
    this.fragment = fragment;
    this.mRecyclerView = recyclerView;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.item_file_content, parent, false);
    return new FileItemHolder(fragment, itemView);
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    // onCreateViewHolder only creates FileItemHolder, so this check passes every holder the
    // adapter makes.
    if (holder instanceof FileItemHolder) {
      ((FileItemHolder) holder).onBindViewHolder(cursor);
    }
  }
  
  @Override
  public int getItemViewType(int position, Cursor cursor) {
    // Every row uses the same single view type, whatever the position or cursor.
    return 0;
  }
}
