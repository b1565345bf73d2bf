/*
 * Callback letting the local playback handler ask its host to close.
 */
package com.hikvision.ivms4520ezviz.view.more.image;

import com.hikvision.ivms4520ezviz.view.base.OnBaseViewHandlerListener;

public interface NewLocalPlayViewHandlerListener extends OnBaseViewHandlerListener{
	void requestCloseActivity();
}
