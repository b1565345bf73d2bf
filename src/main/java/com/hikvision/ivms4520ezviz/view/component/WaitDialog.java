/*
 * Shows a dialog whose only content is an indeterminate spinner, centred in a plain LinearLayout,
 * while the theme passed in decides the dialog's frame and background.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 等待对话框，只显示一个转圈
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        setContentView(layout);
    }
}
