/*
 * Review controller listener type; adds nothing to OnBaseControllerListener.
 */
package com.hikvision.ivms4520ezviz.controller.liveview.review;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface ReviewControllerListener extends OnBaseControllerListener {
}
