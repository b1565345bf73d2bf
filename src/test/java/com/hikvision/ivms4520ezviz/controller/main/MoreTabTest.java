/*
 * Walks the More tab. Help starts nothing, Pictures starts the picture-and-video screen, About
 * shows the app name and version, and Account shows the user name. Confirming logout there opens
 * the sign-in web page and clears the token. A new launch afterwards goes to the sign-in page as
 * well.
 */
package com.hikvision.ivms4520ezviz.controller.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.controller.more.about.AboutActivity;
import com.hikvision.ivms4520ezviz.controller.more.account.EZVIZAccountActivity;
import com.hikvision.ivms4520ezviz.controller.more.image.PictureVideoActivity;
import com.videogo.main.EzvizWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void moreTabOpensAboutAccountAndPictures() throws Exception {
        MainActivity main = AppFlow.signedIn("demo");
        // The tab switch is asynchronous, so it needs a settle before its rows can be clicked.
        main.findViewById(R.id.more_rl).performClick();
        AppFlow.settle(200);

        main.findViewById(R.id.help_layout).performClick();
        // The help row starts no activity here.
        assertNull(AppFlow.nextStarted());
        main.findViewById(R.id.image_layout).performClick();
        assertEquals(PictureVideoActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

        main.findViewById(R.id.about_layout).performClick();
        Activity about = AppFlow.start(AppFlow.nextStarted(), AboutActivity.class);
        assertEquals(main.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        // The version text is expected to read exactly "1.0.0".
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());

        main.findViewById(R.id.acount_layout).performClick();
        Activity account = AppFlow.start(AppFlow.nextStarted(), EZVIZAccountActivity.class);
        // The account screen fills in the user name asynchronously.
        AppFlow.settle(1000);
        assertEquals("demo", ((TextView) account.findViewById(R.id.user_name)).getText().toString());

        account.findViewById(R.id.rl_ezviz_accmgr_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that confirms the logout.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.settle(1000);
        assertEquals(EzvizWebViewActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
        assertEquals("", EZVIZAccountBusiness.getInstance().getAccessToken());
        // the next launch runs the splash again and leads to the sign-in page
        assertEquals(EzvizWebViewActivity.class.getName(), AppFlow.launch().getComponent().getClassName());
    }
}
