// Stand-in for the SDK's checkable full-screen button (checked while the screen is in landscape).
package com.videogo.widget;

import android.content.Context;
import android.widget.CheckBox;

public class CheckTextButton extends CheckBox {
    public CheckTextButton(Context context) {
        super(context);
    }
}
