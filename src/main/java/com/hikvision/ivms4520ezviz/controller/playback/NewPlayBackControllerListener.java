/*
 * Callback through which NewPlayBackController's search task reports whether the date search
 * succeeded.
 */
package com.hikvision.ivms4520ezviz.controller.playback;

import com.hikvision.ivms4520ezviz.controller.base.OnBaseControllerListener;

public interface NewPlayBackControllerListener extends OnBaseControllerListener {
    
    void searchPlayBackLocalListAsyncTaskOnPostExecute(Boolean success);
}
