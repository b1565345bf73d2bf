/*
 * Pages through a fixed list of prebuilt SubSystemStatusViewHandler objects. Each handler's root
 * view serves as both the page and its key. The shared click listener is attached again each time
 * a page is instantiated.
 */
package com.hikvision.ivms4520ezviz.controller.mine;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;
import com.hikvision.ivms4520ezviz.view.mine.SubSystemStatusViewHandler;

import java.util.List;

public class SubSystemStatusPagerAdapter extends PagerAdapter {

	private List<SubSystemStatusViewHandler> mViewList;
	private OnBaseViewHandlerListener mOnBtnClickListener;

	public SubSystemStatusPagerAdapter(List<SubSystemStatusViewHandler> viewList, OnBaseViewHandlerListener listener) {
		mViewList = viewList;
		mOnBtnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their root view, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SubSystemStatusViewHandler viewHandler = mViewList.get(position);
		View rootView = viewHandler.getRootView();
		setListener(viewHandler);
		container.addView(rootView);
		return rootView;
	}

	private void setListener(SubSystemStatusViewHandler viewHandler) {
		viewHandler.setViewHandlerListener(mOnBtnClickListener);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The handler stays in the list and is reused if the page comes
		// back.
		container.removeView((View) object);
	}
}
