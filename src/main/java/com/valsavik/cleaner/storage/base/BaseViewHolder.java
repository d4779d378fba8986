/*
 * Caches the views of one row by id, so repeated binds of a recycled row skip findViewById;
 * setText and setChecked return the holder so calls can be chained.
 */
package com.valsavik.cleaner.storage.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 列表条目的控件缓存，按 id 查找一次后保存
 */
public class BaseViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        // A view that is not Checkable makes this cast throw ClassCastException.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null, so it is looked up again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) view;
    }
}
