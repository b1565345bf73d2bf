/*
 * Callbacks the More screen's handler uses to ask its host to open the account, image or about
 * screen, each given a Context.
 */
package com.hikvision.ivms4520ezviz.view.more;

import android.content.Context;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface MoreViewHandlerListener extends OnBaseViewHandlerListener {

	void requestIntentToAccountActivity(Context context);

	void requestIntentToImageActivity(Context context);

	void requestIntentToAboutActivity(Context context);

	
}
