/*
 * Builds a popup from a header string, a list of body strings and a footer label, then shows it
 * through an adapter with one item preselected and a footer button added to the list. The
 * constructor inflates and wires everything, so the popup exists before any listener is set. Row
 * clicks, clicks on a switch view inside a row, footer clicks and dismissal all forward to an
 * optional ClickListenerInterface. Each forward checks for null, so events that arrive before
 * setClickListener are dropped. showAtLocation and disMiss delegate to the popup.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting.AlarmAreaSettingTypeAdapter;

public class CustomPopwindow {

    private final String mHead;
    private final String[] mBody;
    private final String mFoot;
    private PopupWindow mPopupWindow;
    private View rootView;
    private TextView headTextView;
    private ListView bodyListView;
    private Button footButton;
    private ClickListenerInterface mClickListenerInterface;
    private final Context mContext;
    /**
     * Passed to the adapter's setMySelection as the initially selected row.
     */
    private final int itemIndex;

    public interface ClickListenerInterface {
        /**
         * 点击底部按钮触发接口
         */
        void clickFoot();
        /**
         * 点击中间 listView中的Item 触发接口
         */
        void clickBodyItem(int position);
        /**
         * pop关闭(消失时)的接口回调
         */
        void dismissListener();
    }
    public CustomPopwindow(Context context, String head, String[] body,String foot, int itemIndex){
        mContext = context;
        mHead = head;
        mBody = body;
        mFoot = foot;
        this.itemIndex = itemIndex;
        // initView must run first, because initData uses the views it finds and creates.
        initView();
        initData();
    }
    /**
     * 设置接口回调
     * @param clickListenerInterface
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface){
        mClickListenerInterface = clickListenerInterface;
    }
    /**
     * 适配器选择文本的初始化
     */
    private void initData(){
        headTextView.setText(mHead);
        footButton.setText(mFoot);
        footButton.setOnClickListener(new ClickListener());
        // The adapter gets its own ClickListener, whose switch-button case expects the clicked
        // view's tag to hold the row position as an Integer.
        AlarmAreaSettingTypeAdapter adapter = new AlarmAreaSettingTypeAdapter(mContext, mBody, new ClickListener());
        adapter.setMySelection(itemIndex);
        bodyListView.setAdapter(adapter);
        bodyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mClickListenerInterface != null){
                    mClickListenerInterface.clickBodyItem(position);
                }
            }
        });
        // The popup starts at full width and height and is not focusable; the height is replaced
        // just below.
        mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") int height = wm.getDefaultDisplay().getHeight();
        // Height is 80% of the display, multiplied before dividing to keep integer precision; for
        // example, 1920 px gives 1920 * 8 / 10 = 1536.
        mPopupWindow.setHeight(height * 8 / 10);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mClickListenerInterface != null){
                    mClickListenerInterface.dismissListener();
                }
            }
        });
    }
    /**
     * 初始化弹出窗口的视图
     */
    private void initView(){
        rootView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_layout, null);
        headTextView = (TextView) rootView.findViewById(R.id.top_name);
        bodyListView = (ListView) rootView.findViewById(R.id.content_listview);
        // The footer is built in code and given the foot_button id so that ClickListener's switch
        // can recognise it.
        footButton = new Button(mContext);
        footButton.setId(R.id.foot_button);
        footButton.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        footButton.setHeight((int)mContext.getResources().getDimension(R.dimen.guide_menu_forth_offset_en));
        footButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popwindow_button_selector));
        footButton.setGravity(Gravity.CENTER);
        footButton.setTextColor(mContext.getResources().getColor(R.color.bg_title_color));
        footButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.common_textsize_middle_20sp));
        // Added in initView, so the footer is in place before initData calls setAdapter.
        bodyListView.addFooterView(footButton);
    }
    /**
     * 处理列表项开关按钮与底部按钮的点击
     */
    private class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the switch-button and footer ids are handled; clicks from any other view are
            // ignored.
            switch (v.getId()){
                case R.id.iv_switch_button:
                    if(mClickListenerInterface != null){
                        // The tag is unboxed directly, so it must be a non-null Integer.
                        int pos = (Integer) v.getTag();
                        mClickListenerInterface.clickBodyItem(pos);
                    }
                    break;
                case R.id.foot_button:
                    if(mClickListenerInterface != null){
                        mClickListenerInterface.clickFoot();
                    }
                    break;
            }
        }
    }
    public void showAtLocation(View parent, int gravity, int x, int y){
        if(mPopupWindow!= null)
            mPopupWindow.showAtLocation(parent, gravity, x, y);
    }
    /**
     * Dismissing fires the popup's dismiss listener, which forwards to dismissListener() when a
     * callback is set.
     */
    public void disMiss(){
        if(mPopupWindow != null)
            mPopupWindow.dismiss();
    }
}
