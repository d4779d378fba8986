/*
 * Describes why an action cannot be done, using a message, an optional title and a display form
 * (toast, dialog or nothing). Constructors that take no form keep the default TOAST, and those
 * without a title leave mTitle null.
 */
package com.valsavik.explorer.selector.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IncapableCause {

    /**
     * {@link android.widget.Toast}.
     */
    public static final int TOAST = 0;
    /**
     * dialog style
     */
    public static final int DIALOG = 1;
    /**
     * do nothing
     */
    public static final int NONE = 2;

    @IntDef(flag = true, value = {
            TOAST,
            DIALOG,
            NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Form {
    }

    private int mForm = TOAST;

    public String message;
    public String mTitle;

    public IncapableCause(String message) {
        this.message = message;
    }

    public IncapableCause(String title, String message) {
        this.mTitle = title;
        this.message = message;
    }

    public IncapableCause(@Form int form, String message) {
        this.mForm = form;
        this.message = message;
    }

    public IncapableCause(@Form int form, String title, String message) {
        this.mForm = form;
        this.mTitle = title;
        this.message = message;
    }
}
