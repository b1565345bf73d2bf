/*
 * A themed dialog that inflates one shared layout holding a title, a message, a content area, two
 * buttons and a divider, then shows or hides those parts. The nested Builder collects text,
 * listeners, an optional custom view, a theme and cancel flags without touching any dialog.
 * create() then builds a new dialog, hides whatever was left unset and wires each button to call
 * its listener and then cancel. createOnlyContentView() shows only the custom view, and show()
 * runs create() and displays the result. Once a dialog exists, its setters and the
 * setPositiveListener/setNegativeListener methods can change its text and rewire its buttons.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;

public class CustomDialog extends Dialog {
    private static final String TAG = "CustomDialog";
    private int mTheme = R.style.CustomDialogLightTheme;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private LinearLayout mContentView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private LinearLayout mButtonLayout;
    private LinearLayout mDivider;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Both flags start false, and init applies them, so a dialog cannot be cancelled by back press
     * or an outside touch unless something later enables it.
     */
    private boolean mCancelable = false;
    private boolean mCancelableOutside = false;
    /**
     * The root of the inflated layout, which holds every other view field; the Builder attaches it
     * as the dialog's content.
     */
    private View mDialogLayout;
    /**
     * These are the values Builder.setTheme compares against; only DARK changes the result.
     */
    public static final int LIGHT = 0;
    public static final int DARK = 1;

    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Called by every constructor, so all view fields are looked up before any setter or Builder
     * step can use them. It ends by applying the non-cancelable defaults.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its size comes from the layout params given
        // later, when it is attached as content.
        mDialogLayout = layoutInflater.inflate(R.layout.common_dialog, null);
        mTitleTextView = (TextView) mDialogLayout.findViewById(R.id.dialog_title);
        mContentView = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_content);
        mMessageTextView = (TextView) mDialogLayout.findViewById(R.id.dialog_message);
        mPositiveButton = (Button) mDialogLayout.findViewById(R.id.dialog_positive_btn);
        mNegativeButton = (Button) mDialogLayout.findViewById(R.id.dialog_negative_btn);
        mButtonLayout = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_button_layout);
        mDivider = (LinearLayout) mDialogLayout.findViewById(R.id.dialog_divider_layout);
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelableOutside);
    }

    /**
     * Replaces whatever click handler create() installed on the negative button. In both branches
     * a click cancels the dialog; with a listener, that listener first receives BUTTON_NEGATIVE.
     */
    public void setNegativeListener(final OnClickListener listener) {
        this.mNegativeClickListener = listener;
        if (null != listener) {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNegativeClickListener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    CustomDialog.this.cancel();
                }
            });
        } else {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomDialog.this.cancel();
                }
            });
        }
    }

    /**
     * Mirror of setNegativeListener for the positive button: the listener is called with
     * BUTTON_POSITIVE, then the dialog is cancelled.
     */
    public void setPositiveListener(final OnClickListener listener) {
        this.mPositiveClickListener = listener;
        if (null != listener) {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPositiveClickListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                    CustomDialog.this.cancel();
                }
            });
        } else {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomDialog.this.cancel();
                }
            });
        }
    }

    public void setMsg(String msg) {
        mMessageTextView.setText(msg);
    }

    /**
     * This takes a String, so it is a new overload rather than a replacement for Dialog's
     * CharSequence version, and String calls land here. It writes only the text: a title that
     * create() hid for being blank stays hidden.
     */
    public void setTitle(String title){
        mTitleTextView.setText(title);
    }

    public Button getPositiveButton(){
        return mPositiveButton;
    }

    public Button getNegativeButton(){
        return mNegativeButton;
    }

    /**
     * Logs instead of throwing when the button lookup in init found no view.
     */
    public void setNegativeButtonEnable(boolean enable){
        if(null == mNegativeButton){
            Log.e(TAG, "must invoke builder.create first");
        }else{
            mNegativeButton.setEnabled(enable);
        }
    }

    public void setPositiveButtonEnable(boolean enable){
        if(null == mPositiveButton){
            Log.e(TAG, "must invoke builder.create first");
        }else{
            mPositiveButton.setEnabled(enable);
        }
    }

    /**
     * Holds settings only; each call to create(), createOnlyContentView() or show() constructs a
     * fresh dialog from the current values.
     */
    public static class Builder {
        private Context mBuilderContext;
        private View mBuilderContentView;
        private int mBuilderTheme = R.style.CustomDialogLightTheme;
        private String mBuilderTitle;
        private String mBuilderMessage;
        private String mBuilderPositiveText;
        private String mBuilderNegativeText;
        private OnClickListener mBuilderPositiveClickListener;
        private OnClickListener mBuilderNegativeClickListener;
        /**
         * With these defaults a built dialog ignores back presses and outside touches unless the
         * setters below enable them.
         */
        private boolean mBuilderCancelable = false;
        private boolean mBuilderCancelableOutside = false;
        private OnDismissListener mBuilderDismissListener;

        public Builder(Context context) {
            this.mBuilderContext = context;
        }

        public Builder setMessage(String message) {
            this.mBuilderMessage = message;
            return this;
        }

        /**
         * The resource is resolved immediately through the builder's context, not when the dialog
         * is created.
         */
        public Builder setMessage(int msgRid) {
            this.mBuilderMessage = (String) mBuilderContext.getText(msgRid);
            return this;
        }

        public Builder setTitle(String title) {
            this.mBuilderTitle = title;
            return this;
        }

        public Builder setTitle(int titleRid) {
            this.mBuilderTitle = (String) mBuilderContext.getText(titleRid);
            return this;
        }

        /**
         * setContentView and setView write the same field, so the last call wins. create() uses
         * the view only when no message is set.
         */
        public Builder setContentView(View contentView) {
            this.mBuilderContentView = contentView;
            return this;
        }

        public Builder setView(View contentView) {
            this.mBuilderContentView = contentView;
            return this;
        }

        /**
         * A null text makes create() hide this button; a null listener leaves a button that only
         * cancels.
         */
        public Builder setPositiveButton(String text, OnClickListener onClickListener) {
            this.mBuilderPositiveText = text;
            this.mBuilderPositiveClickListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener onClickListener) {
            this.mBuilderPositiveText = (String) mBuilderContext.getText(textId);
            this.mBuilderPositiveClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener onClickListener) {
            this.mBuilderNegativeText = text;
            this.mBuilderNegativeClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener onClickListener) {
            this.mBuilderNegativeText = (String) mBuilderContext.getText(textId);
            this.mBuilderNegativeClickListener = onClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mBuilderCancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancel) {
            this.mBuilderCancelableOutside = cancel;
            return this;
        }

        /**
         * Returns void, so it cannot be chained. create() always passes this field to the dialog,
         * so an unset listener is applied as null.
         */
        @TargetApi(17)
        public void setOnDismissListener(OnDismissListener listener) {
            this.mBuilderDismissListener = listener;
        }

        /**
        *
        * 0 代表亮色主题，1 代表暗色主题
        */
        public void setTheme(int theme) {
            // Any value other than DARK, not only LIGHT, selects the light style.
            if (theme == DARK) {
                mBuilderTheme = R.style.CustomDialogDarkTheme;
            } else {
                mBuilderTheme = R.style.CustomDialogLightTheme;
            }
        }

        /**
        *
        * true代表亮色，false 暗色
        */
        public void setInverseBackgroundForced(boolean theme) {
            // Writes the same field as setTheme, so whichever of the two runs last decides the
            // theme. That field is read both by the dialog constructor and when restyling a custom
            // view.
            if(!theme){
                mBuilderTheme = R.style.CustomDialogDarkTheme;
            }else{
                mBuilderTheme = R.style.CustomDialogLightTheme;
            }
        }

        /**
        *
        * 完整dialog
        */
        public CustomDialog create() {
            // The chosen style is applied through Dialog's theme constructor, and init still runs,
            // so all view fields are ready for the steps below.
            final CustomDialog dialog = new CustomDialog(mBuilderContext, mBuilderTheme);
            dialog.addContentView(dialog.mDialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.mTitleTextView.setText(this.mBuilderTitle);
            // A null or whitespace-only title is hidden and the message is centred instead. For
            // example, "  " trims to length 0, so the title row disappears.
            if(mBuilderTitle == null || mBuilderTitle.trim().length() == 0){
                dialog.mMessageTextView.setGravity(Gravity.CENTER);
                dialog.mTitleTextView.setVisibility(View.GONE);
            }
            // With no positive text, that button is hidden and the negative button gets the
            // single-button background. An empty string "" counts as present here and keeps the
            // button visible.
            if (mBuilderPositiveText != null) {
                dialog.mPositiveButton.setText(mBuilderPositiveText);
                if (mBuilderPositiveClickListener != null) {
                    dialog.mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is read from the builder when the click happens, so a
                            // later setPositiveButton with another non-null listener changes what
                            // this click calls.
                            mBuilderPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            // Cancelling after the listener closes the dialog on every press,
                            // whatever the listener did; Dialog.cancel also leads to dismiss, so
                            // the dismiss listener fires.
                            dialog.cancel();
                        }
                    });
                } else {
                    dialog.mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            } else {
                dialog.mPositiveButton.setVisibility(View.GONE);
                dialog.mNegativeButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }
            if (mBuilderNegativeText != null) {
                dialog.mNegativeButton.setText(mBuilderNegativeText);
                if (mBuilderNegativeClickListener != null) {
                    dialog.mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBuilderNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                    dialog.mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            } else {
                dialog.mNegativeButton.setVisibility(View.GONE);
                dialog.mPositiveButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }
            // Here blank text also counts as missing. For example, positive "" and negative null
            // hide the whole button row and divider, even though the positive button itself was
            // left visible above. Zeroing the minimum size lets the dialog shrink to its content.
            if ((mBuilderNegativeText == null || mBuilderNegativeText.trim().length() == 0) && (mBuilderPositiveText == null || mBuilderPositiveText.trim().length() == 0)) {
                dialog.mDivider.setVisibility(View.GONE);
                dialog.mButtonLayout.setVisibility(View.GONE);
                dialog.mDialogLayout.setMinimumHeight(0);
                dialog.mDialogLayout.setMinimumWidth(0);
            }

            // A message takes priority over a custom view: when both are set, the view is ignored.
            // When neither is set, the message view keeps the text from the layout.
            if (mBuilderMessage != null) {
                dialog.mMessageTextView.setText(mBuilderMessage);
            } else if (mBuilderContentView != null) {
                // Clears the content container's existing children before the custom view is
                // added, so it holds only the builder's view.
                dialog.mContentView.removeAllViews();
                dialog.mContentView.addView(mBuilderContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Restyles the custom view's text, inputs and buttons to match the chosen theme.
                forEachViewToInitMyStyle(mBuilderContentView);
            }
            // These calls run after init, so they replace its non-cancelable defaults with the
            // builder's settings.
            dialog.setCancelable(mBuilderCancelable);
            dialog.setCanceledOnTouchOutside(mBuilderCancelableOutside);
            dialog.setOnDismissListener(mBuilderDismissListener);
            dialog.setContentView(dialog.mDialogLayout);
            return dialog;
        }

        /**
         * Makes the given view and every nested ViewGroup transparent by recursion, and passes
         * each child to changeViewToInitMyStyle. Children that are not groups keep their
         * background unless the light theme sets one for them. A root that is not a group is
         * restyled directly.
         */
        private void forEachViewToInitMyStyle(View view) {
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            if(view instanceof ViewGroup){
                if(((ViewGroup) view).getChildCount() > 0){
                    for(int i = 0;i< ((ViewGroup) view).getChildCount(); i++){
                        View child = ((ViewGroup) view).getChildAt(i);
                        if(child instanceof ViewGroup){
                            forEachViewToInitMyStyle(child);
                        }
                        changeViewToInitMyStyle(child);
                    }
                }

            }else {
                changeViewToInitMyStyle(view);
            }
        }

        /**
         * The checks are not exclusive: EditText and Button both extend TextView, so they pass the
         * TextView block first and then their own block, which overrides it. For example, in the
         * light theme a Button gets the light text colour, then dialog_btn_text and the
         * single-button background, while the text size from the TextView block remains.
         */
        private void changeViewToInitMyStyle(View child) {
            if(child instanceof TextView){
                TextView textView = (TextView) child;
                if(mBuilderTheme == R.style.CustomDialogDarkTheme){
                    textView.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_dark_text_selector));
                }else{
                    textView.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_light_text_selector));
                }
                // Converts 5 dp to pixels for the display density; at density 1.5 this gives 7.5,
                // which the int cast truncates to 7.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mBuilderContext.getResources().getDisplayMetrics());
                textView.setPadding(px, px, px, px);
                // getDimension already returns pixels, so the size is applied in px units to avoid
                // scaling it twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBuilderContext.getResources().getDimension(R.dimen.common_textsize_small_18sp));
            }
            if(child instanceof EditText){
                EditText editText = (EditText) child;
                // In the dark theme an EditText keeps its own background; only the light theme
                // swaps in the rounded shape.
                if(mBuilderTheme == R.style.CustomDialogDarkTheme){
                    editText.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_dark_text_selector));
                }else{
                    editText.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_light_text_selector));
                    editText.setBackgroundResource(R.drawable.common_dialog_round_corner_edittext_shape);
                }
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mBuilderContext.getResources().getDisplayMetrics());
                editText.setPadding(px, px, px, px);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBuilderContext.getResources().getDimension(R.dimen.common_textsize_small_18sp));
            }
            if(child instanceof Button){
                Button button = (Button) child;
                if(mBuilderTheme == R.style.CustomDialogDarkTheme){
                    button.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_dark_text_selector));
                }else{
                    button.setTextColor(mBuilderContext.getResources().getColor(R.color.dialog_btn_text));
                    button.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
                }
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mBuilderContext.getResources().getDisplayMetrics());
                button.setPadding(px, px, px, px);
            }
        }

        /**
         * Hides the title, message, button row and divider and drops the minimum size, leaving
         * only the custom view. The message and button settings are ignored, no restyling runs,
         * and the builder's cancel flags and dismiss listener are not applied, so the init
         * defaults (not cancelable) stay in force.
         */
        public CustomDialog createOnlyContentView() {
            final CustomDialog dialog = new CustomDialog(mBuilderContext, mBuilderTheme);
            dialog.mDialogLayout.setMinimumHeight(0);
            dialog.mDialogLayout.setMinimumWidth(0);
            dialog.addContentView(dialog.mDialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.mTitleTextView.setVisibility(View.GONE);
            dialog.mMessageTextView.setVisibility(View.GONE);
            dialog.mButtonLayout.setVisibility(View.GONE);
            dialog.mDivider.setVisibility(View.GONE);

            if (mBuilderContentView != null) {
                dialog.mContentView.removeAllViews();
                dialog.mContentView.addView(mBuilderContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                // Without a custom view, the content area is hidden as well.
                dialog.mContentView.setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * Always goes through create(), not createOnlyContentView(), and returns the dialog so the
         * caller can dismiss or change it later.
         */
        public CustomDialog show(){
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
