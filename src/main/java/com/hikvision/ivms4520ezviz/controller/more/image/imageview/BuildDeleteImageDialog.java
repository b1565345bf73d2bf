/*
 * Builds, without showing, a delete confirmation dialog with CustomDialog.Builder; the caller must
 * call show on the returned Dialog.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.component.CustomDialog;

/**
 * 删除图片的确认对话框；确定时调用listener，两个按钮都关闭对话框。
 */
public class BuildDeleteImageDialog {

    public static Dialog buildDeleteImageDialog(Context context, final OnDeleteImageListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(R.string.kConformDelete);
        builder.setPositiveButton(R.string.kDelete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener must not be null; it is called only from the delete button, and the
                // cancel button has no listener.
                listener.onDeleteImage();
            }
        });
        builder.setNegativeButton(R.string.kCancel, null);
        return builder.create();
    }
}
