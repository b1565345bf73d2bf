/*
 * Builds a PlayComponentViewHandler on an inflated play_windows_layout and posts messages to its
 * handler. After each message it runs the queue and checks the pane. Known failure codes set the
 * play status from 3 to 2 with their own tip text. An unknown code shows a generic text with the
 * code in parentheses. One code opens an alert dialog instead, and PTZ and record-start failures
 * only toast.
 */
package com.hikvision.ivms4520ezviz.view.liveview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.LiveViewConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a live view pane shows for each message code that the player sends it. */
@RunWith(RobolectricTestRunner.class)
public class PlayComponentViewHandlerTest {

    @Test
    public void playFailureCodesShowTheirTipsOrTheVerifyCodeDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.play_windows_layout, null);
        PlayComponentViewHandler pane = new PlayComponentViewHandler(root);
        Handler handler = pane.getHandler();
        TextView tip = root.findViewById(R.id.realplay_tip_tv);

        int[] codes = {380045, 400034, 400901, 123};
        String[] tips = {"maximum number of video connections", "Unable to connect to the device.",
                "The device is offline.", "Playback failed (123)"};
        for (int i = 0; i < codes.length; i++) {
            // The status is reset to 3 before each message, so every code has to move it to 2 by
            // itself.
            pane.setPlayStatus(3);
            // The error code travels in arg1. sendToTarget only queues the message, so
            // AppFlow.idle comes before any assert.
            handler.obtainMessage(103, codes[i], 0).sendToTarget();
            AppFlow.idle();
            assertEquals(2, pane.getPlayStatus());
            // The check uses contains, not equals, so the tip may hold more than the expected
            // words. The failure message prints both texts.
            assertTrue(tip.getText() + " / " + tips[i], tip.getText().toString().contains(tips[i]));
        }
        // an unknown code is a play failure too
        pane.setPlayStatus(3);
        // Here the code is in arg1 of message 133, not 103, and it still sets status 2.
        handler.obtainMessage(133, 9, 0).sendToTarget();
        AppFlow.idle();
        assertEquals(2, pane.getPlayStatus());

        // Code 400036 shows a dialog instead of a tip text.
        handler.obtainMessage(103, 400036, 0).sendToTarget();
        AppFlow.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // PTZ failures: a toast with the code; a record start failure: its toast
        handler.obtainMessage(124, 380507, 0).sendToTarget();
        AppFlow.idle();
        assertEquals("PTZ operations are too frequent (380507)", ShadowToast.getTextOfLatestToast());
        handler.obtainMessage(LiveViewConstant.MSG_START_RECORD_FAIL, 0, 0).sendToTarget();
        AppFlow.idle();
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
    }
}
