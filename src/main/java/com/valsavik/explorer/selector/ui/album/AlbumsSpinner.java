/*
 * Couples a ListPopupWindow of albums with a TextView that shows the chosen album's name.
 * setAdapter and setSelectedTextView must run before a row is picked, since onItemSelected uses
 * the adapter and text view they store. setPopupAnchorView sets the view the list drops below. A
 * picked row updates the popup and the text here first, then reaches the outside listener.
 */
package com.valsavik.explorer.selector.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.valsavik.explorer.selector.entity.Album;

/**
 * The album picker: a tap on the selected-album text drops the album list below the anchor;
 * picking a row moves the adapter's cursor to it, shows its name and tells the listener.
 */
public class AlbumsSpinner {

    private CursorAdapter mAdapter;
    private TextView mSelected;
    private final ListPopupWindow mListPopupWindow;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public AlbumsSpinner(@NonNull Context context) {
        mListPopupWindow = new ListPopupWindow(context);
        // Modal, so while the list is open it takes the touches, and a touch outside it dismisses
        // it.
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the listener, so the text already shows the new album by the time
                // the listener is told.
                onItemSelected(position);
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void onItemSelected(int position) {
        mListPopupWindow.dismiss();
        Cursor cursor = mAdapter.getCursor();
        // Moves the adapter's own cursor, so code that reads that cursor after the listener fires
        // finds the picked album's row.
        cursor.moveToPosition(position);
        mSelected.setText(Album.valueOf(cursor).getDisplayName());
    }

    public void setAdapter(CursorAdapter adapter) {
        mListPopupWindow.setAdapter(adapter);
        mAdapter = adapter;
    }

    public void setSelectedTextView(TextView textView) {
        mSelected = textView;
        mSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopupWindow.show();
            }
        });
    }

    public void setPopupAnchorView(View view) {
        mListPopupWindow.setAnchorView(view);
    }
}
