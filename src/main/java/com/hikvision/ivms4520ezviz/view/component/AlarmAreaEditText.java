/*
 * Edit text with a right-hand clear icon and a length limit. Typing shows the icon while the field
 * is enabled and non-empty, and tapping the icon's area clears the text. Input is trimmed so its
 * weighted length stays within 32 units. It also reports a back key pressed while the input method
 * is open to an optional listener, and it supplies a horizontal shake animation.
 */
package com.hikvision.ivms4520ezviz.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.hikvision.ivms4520ezviz.R;

/**
 * 带有删除按钮的EditTextView.该类主要是对edittext中左右摇摆的动画以及键盘back键的事件的监听.
 */
public class AlarmAreaEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
	

	private EditTextImeBackListener mOnImeBack;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AlarmAreaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public AlarmAreaEditText(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 */
	public AlarmAreaEditText(Context context, AttributeSet attrs) {
		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * 初始化,获取删除按钮的图片资源及设置EditText的监听器
	 */
	private void init() {
		// Left padding is 15dp and right padding is 5dp; the right padding also shifts the clear
		// icon's tap band in onTouchEvent.
		int padding = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
						getResources().getDisplayMetrics());
		setPadding((int)TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
						getResources().getDisplayMetrics()),0,padding,0);
		setHintTextColor(getResources().
				getColor(R.color.gray_text));
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.mipmap.emotionstore_progresscancelbtn);
		}
		// Bounds must be set because setCompoundDrawables, used by setClearIconVisible, draws with
		// the drawable's own bounds.
		if(mClearDrawable != null) {
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}

		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 设置输入法返回键的监听
	 * 
	 * @param listener
	 */
	public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
		this.mOnImeBack = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// 按下返回键时
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (null != mOnImeBack) {
				this.mOnImeBack.onImeBack(this, getText().toString());
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 点击右侧删除图标时清空内容
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap counts only if it lands in the band as wide as the icon, just left of the
				// right padding. For a 300px field with 10px padding and a 40px icon, that is x
				// between 250 and 290.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - mClearDrawable
						.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					// Clearing triggers afterTextChanged, which hides the icon again.
					this.setText("");
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 *
	 * @param visible
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	private int mEditStart;
	private int mEditEnd;
	private int mMaxLen = 32;

	@Override
	public void afterTextChanged(Editable s) {

		if (isEnabled()) {
			setClearIconVisible(s.length() > 0);
		}

		mEditStart = this.getSelectionStart();
		mEditEnd = this.getSelectionEnd();
		// With the cursor at 0 there is nothing before it to trim, so the method returns before
		// the watcher is removed.
		if(mEditStart == 0){
			return;
		}
		// 先去掉监听器，否则会出现栈溢出
		this.removeTextChangedListener(this);
		boolean trimmed = false;

		if (!TextUtils.isEmpty(getText())){
			String currentString = getText().toString().trim();
			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			while (calculateLength(s.toString()) > mMaxLen) {
				s.delete(mEditStart - 1, mEditEnd);
				trimmed = true;
				mEditStart--;
				mEditEnd--;
				Log.d("TextChanged","editStart = "+ mEditStart + " editEnd = "+ mEditEnd);
			}
		}

		if (trimmed) {
			// Writes the trimmed text back and places the cursor where the deletions ended.
			this.setText(s);
			this.setSelection(mEditStart);
		}
		// 恢复监听器
		this.addTextChangedListener(this);
	}
	
	/**
	 * 计算分配的字节数，一个中文算两个字节，一个英文算一个字节
	 * @param c
	 * @return
	 */
	private int calculateLength(String c) {
		char[] tempc = c.toCharArray();
		int _len = 0;
		for (int i = 0; i < tempc.length; i++) {
			// The last test covers every char at or above 0x80, so each such char counts as two
			// units and ASCII counts as one.
			if (tempc[i] >= 0x2E80 && tempc[i] <= 0xFE4F || tempc[i] >= 0xA13F && tempc[i] <= 0xAA40
					|| tempc[i] >= 0x0080) {
				_len = _len + 2;
			} else {
				_len = _len + 1;
			}
		}
		Log.d("TextChanged","varlength = "+ _len);
		return _len;
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 *
	 * @param counts
	 *            1秒钟晃动多少下
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 10 pixels along x. CycleInterpolator(counts) swings it back and forth counts times
		// within 1000 ms, so setShakeAnimation gives five sways in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Disabling removes the icon, which also stops onTouchEvent from clearing the text,
		// because that method checks for the right drawable first.
		if (enabled) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}

		super.setEnabled(enabled);
	}

}
