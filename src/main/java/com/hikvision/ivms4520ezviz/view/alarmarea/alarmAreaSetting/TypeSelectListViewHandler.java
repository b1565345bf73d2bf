/*
 * Drives a single-choice list screen. The caller fills in the title and list contents through
 * setTitle and setListViewAdapter. Each row tap is passed on as a position to the listener, which
 * must implement TypeSelectListViewHandlerListener, and the back button finishes the hosting
 * activity.
 */
package com.hikvision.ivms4520ezviz.view.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.view.base.BaseViewHandler;
import com.hikvision.ivms4520ezviz.view.component.AlwaysMarqueeTextView;

/**
 * 类型列表选择控制类
 */
public class TypeSelectListViewHandler extends BaseViewHandler{
    private AlwaysMarqueeTextView mTitle;

    private ImageButton mBackBtn;

    private ListView mListView;

    public TypeSelectListViewHandler(View rootView) {
        super(rootView);
    }

    @Override
    public void setListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mRootView.getContext()).finish();
            }
        });
        // The check mark is not moved here; the tapped position is only reported, so redrawing the
        // choice needs another setListViewAdapter call.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TypeSelectListViewHandlerListener)mListener).requestOnItemClick(position);
            }
        });
    }

    @Override
    public void findViews() {
        mTitle = (AlwaysMarqueeTextView) mRootView.findViewById(R.id.base_center_title);
        mBackBtn = (ImageButton)mRootView.findViewById(R.id.base_left_button);
        mBackBtn.setVisibility(View.VISIBLE);

        mListView = (ListView)mRootView.findViewById(R.id.listView);
    }
    public void setTitle(String title){
        mTitle.setText(title);
    }
    /**
     * index selects the row drawn as chosen, and types are shown in array order, so their
     * positions match the reported click positions.
     */
    public void setListViewAdapter(int index, String[] types){
        TypeSelectAdapter typeSelectAdapter = new TypeSelectAdapter(index, types, mContext);
        mListView.setAdapter(typeSelectAdapter);
    }
}
