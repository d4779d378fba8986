/*
 * Builds its whole view in code: one TextView centred in the space given, with a fixed notice text
 * and no layout file.
 */
package com.valsavik.explorer.selector.ui.permission;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shown in place of the media list when storage access is denied.
 */
public class CmnNoPermissionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the inflater's context so the text view picks up the fragment's theme.
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("需要存储权限");
        return textView;
    }
}
