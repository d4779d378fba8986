/*
 * Binds one row of the file list from a cursor row: the name, a formatted size for files, a folder
 * or type icon, and a check box when the global MediaLoaderConfig asks for one. The check box
 * state is read from the fragment's view model selection on each bind. A tap on it is passed with
 * the adapter position to the fragment's media-checked listener, and the holder never changes the
 * selection itself.
 */
package com.valsavik.cleaner.explorer.file;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsavik.cleaner.R;
import com.valsavik.explorer.files.Util;
import com.valsavik.explorer.files.bean.FileInfo;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.widget.CheckView;

public class FileItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  
  private final CheckView mCheckView;
  private final TextView tvFileName;
  private final TextView tvFileSize;
  private final ImageView ivIcon;
  private final ImageView ivIconFrame;
  private final FileListFragment fragment;
  /**
   * Replaced on every bind, so onClick reports the row currently shown rather than the one the
   * holder was created for.
   */
  private FileInfo item;
  
  public FileItemHolder(@NonNull FileListFragment fragment, @NonNull View itemView) {
    super(itemView);
    this.fragment = fragment;
    mCheckView = itemView.findViewById(R.id.check_view);
    tvFileName = itemView.findViewById(R.id.tv_title);
    tvFileSize = itemView.findViewById(R.id.tv_size);
    ivIcon = itemView.findViewById(R.id.ivIcon);
    ivIconFrame = itemView.findViewById(R.id.ivIconFame);
    
    mCheckView.setOnClickListener(this);
  }
  
  public void onBindViewHolder(Cursor cursor) {
    item = FileInfo.valueOf(cursor);
    
    tvFileName.setText(item.fileName);
    tvFileSize.setText(item.IsDir ? "" : Util.convertStorage(item.fileSize));
    // Directories show an empty size, hide the icon frame and use the fixed folder drawable; files
    // let the fragment's icon helper fill both image views.
    if (item.IsDir) {
      ivIconFrame.setVisibility(View.GONE);
      ivIcon.setImageResource(R.drawable.folder);
    } else {
      fragment.fileIconHelper.setIcon(item, ivIcon, ivIconFrame);
    }
    
    
    if (MediaLoaderConfig.getInstance().showCheckView) {
      mCheckView.setVisibility(View.VISIBLE);
      // File rows are never numbered, unlike media cells, which follow the config's countable
      // flag.
      mCheckView.setCountable(false);
      setCheckStatus(item);
    } else {
      mCheckView.setVisibility(View.GONE);
    }
  }
  
  private void setCheckStatus(FileInfo item) {
    if (fragment.getViewModel().getSelectedCollection().isSelected(item)) {
      mCheckView.setEnabled(true);
      mCheckView.setChecked(true);
    } else {
      // Only the selected branch calls setEnabled, so an unselected row keeps whatever enabled
      // state the view had from its previous bind.
      mCheckView.setChecked(false);
    }
  }
  
  
  @Override
  public void onClick(View view) {
    if (fragment == null) return;
    
    if (view == mCheckView) {
      if (fragment.getMediaCheckedListener() != null) {
        fragment.getMediaCheckedListener().onMediaCheckStatusChanged(item,
                getAdapterPosition());
      }
    }
  }
}
