/*
 * A Dialog whose window lies along the bottom edge at the full width of the screen and only as
 * tall as its content; the theme passed in sets the rest of its look.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog laid across the full width at the bottom of the window.
 */
public class BaseBottomSheetDialog extends Dialog {

    public BaseBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Both sizes are set together, after super.onCreate.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
