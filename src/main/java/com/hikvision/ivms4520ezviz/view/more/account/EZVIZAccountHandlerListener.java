/*
 * Callback through which the account screen's handler asks its host to show the logout dialog.
 */
package com.hikvision.ivms4520ezviz.view.more.account;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

/**视图回调接口
 * @ClassName: EZVIZAccountHandlerListener 
 */
public interface EZVIZAccountHandlerListener extends OnBaseViewHandlerListener {

	public void requestPopLogoutDialog();
	
}
