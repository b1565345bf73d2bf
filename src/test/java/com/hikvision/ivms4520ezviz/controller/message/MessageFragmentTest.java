/*
 * End-to-end tests of the Message tab against a simulated cloud: network failure and retry,
 * ordering and date headers, pull-to-refresh, paging by pull-up, the unread badge, opening and
 * deleting messages, and pictures from an encrypted device. Before each test, the cloud is reset
 * to its world file and the app is logged out. A test then either signs in with openTab or starts
 * the main screen itself, and keeps the tab's root view in mRoot for the row, text and badge
 * helpers. Nearly every check polls with waitFor, because loading and image decoding run off the
 * main thread.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZDeviceBusiness;
import com.hikvision.ivms4520ezviz.business.images.ImageDecryptionBusiness;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.view.component.NumberIndicatorsView;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Message tab from the app's start: the list, opening a message, deleting one, pictures of an encrypted
 * device, and the paging of the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageFragmentTest {

    /**
     * Set by openTab or directly by the first test; every helper that reads the list needs it set
     * first.
     */
    private View mRoot;

    @Before
    public void resetCloud() {
        // 云端回到世界文件的状态，app 退出登录（保存的验证码也清掉）
        EZCloudWorld.reset();
        EZVIZAccountBusiness.getInstance().logout();
    }

    /**
     * Signs in as "demo", opens the tab and waits for its first load to finish.
     */
    private void openTab() throws InterruptedException {
        mRoot = MessageApp.openMessageTab(AppFlow.signedIn("demo"));
    }

    /** The list row (message_layout) of the message with the id, scrolled into view. */
    private View row(String alarmId) {
        // Scans the adapter, which mixes day headers and messages, for the message with the given
        // id. setSelection scrolls it on screen, and idle() lays the list out; the child index is
        // the adapter position minus the first visible position, because ListView only holds
        // on-screen rows. Returns null when no message has that id.
        ListView list = MessageApp.refreshList(mRoot).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LocalEZVIZMessage && ((LocalEZVIZMessage) item).getAlarmId().equals(alarmId)) {
                list.setSelection(i);
                AppFlow.idle();
                return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.message_layout);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A picture that the cloud wrote (320 pixels wide) is shown, rather than a placeholder. */
    private static boolean showsPicture(ImageView view) {
        // A 320-pixel-wide bitmap tells the cloud's picture apart from placeholder drawables.
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == 320;
    }

    private static int badge(View root) throws Exception {
        // The badge view keeps its count in a private field, so it is read by reflection.
        Field num = NumberIndicatorsView.class.getDeclaredField("mNum");
        num.setAccessible(true);
        return num.getInt(root.findViewById(R.id.show_unread_message_view));
    }

    @Test
    public void listsTheLastSevenDaysNewestFirstAndRetriesWithoutNetwork() throws Exception {
        // 启动过程中网络断开
        Intent main = AppFlow.mainIntent("demo");
        // Network goes off after the main intent is built but before the activity starts, so the
        // tab's first load fails and the error layout shows.
        AppFlow.setNetwork(false, null);
        mRoot = MessageApp.openMessageTab(AppFlow.start(main));
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals("Network unavailable. Please check the network.", text(mRoot, R.id.error_prompt));

        AppFlow.setNetwork(true, "HomeNet");
        // The last argument is 0, and the tab lists 8 alarms from the world file plus this one: 9
        // in all.
        String newest = EZCloudWorld.getInstance().raiseAlarm("512000004", 10014, 2, 0);
        mRoot.findViewById(R.id.retry_button).performClick();
        assertTrue(AppFlow.waitFor(() -> MessageApp.messages(mRoot).size() == 9, 10000));
        assertEquals(View.GONE, mRoot.findViewById(R.id.refresh_layout).getVisibility());
        // 世界文件里近七天的8条告警加上新的一条，十天前的那条不在内；新的在前
        List<LocalEZVIZMessage> messages = MessageApp.messages(mRoot);
        for (int i = 1; i < messages.size(); i++) {
            // Start times are strings; comparing them gives time order because they use the
            // year-month-day hour:minute:second form, so each item must be no later than the one
            // before it.
            assertTrue(messages.get(i - 1).getAlarmStartTime().compareTo(messages.get(i).getAlarmStartTime()) >= 0);
        }
        ListView list = MessageApp.refreshList(mRoot).getRefreshableView();
        // The list's first child is the day header, and today's header reads "Today".
        assertEquals("Today", text(list.getChildAt(0), R.id.message_time));
        View row = row(newest);
        assertEquals("Intrusion", text(row, R.id.message_type));
        assertEquals("Backyard", text(row, R.id.message_from));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_unread).getVisibility());
        // The row's picture loads asynchronously, so it is polled.
        assertTrue(AppFlow.waitFor(() -> showsPicture((ImageView) row.findViewById(R.id.message_image)), 10000));

        // 下拉刷新拿到新告警
        String another = EZCloudWorld.getInstance().raiseAlarm("512000001", 10002, 1, 0);
        MessageApp.pull(mRoot, 400);
        assertEquals(10, MessageApp.messages(mRoot).size());
        assertTrue(MessageApp.messages(mRoot).get(0).getAlarmId().equals(another)
                || MessageApp.messages(mRoot).get(1).getAlarmId().equals(another));
    }

    @Test
    public void pullingUpLoadsEachPageOnceUntilTheEnd() throws Exception {
        // 17 new alarms plus the 8 from the world file make 25. The first page shows 15, and no
        // "no more" footer is shown yet.
        for (int i = 0; i < 17; i++) {
            EZCloudWorld.getInstance().raiseAlarm("512000001", 10002, 1, i);
        }
        openTab();
        assertEquals(15, MessageApp.messages(mRoot).size());
        ListView list = MessageApp.refreshList(mRoot).getRefreshableView();
        assertEquals(0, list.getFooterViewsCount());

        // 25条：第二页不满一页，列表到底，显示"没有更多"，不再上拉加载
        MessageApp.pull(mRoot, -400);
        // The second page brings 10, fewer than a full page of 15, so the list is at its end and
        // adds the footer. The set size checks that no id is listed twice.
        assertEquals(25, new HashSet<>(alarmIds()).size());
        assertEquals(1, list.getFooterViewsCount());
        MessageApp.pull(mRoot, -400);
        // A further pull-up at the end loads nothing, so the list still has exactly 25 entries.
        assertEquals(25, alarmIds().size());

        // 30条：第二页正好满一页，再上拉得到空页，"没有更多"只出现一次
        for (int i = 0; i < 5; i++) {
            // Five more alarms make 30, exactly two full pages. The pull-down reloads from the
            // first page and removes the footer.
            EZCloudWorld.getInstance().raiseAlarm("512000004", 10014, 1, i);
        }
        MessageApp.pull(mRoot, 400);
        assertEquals(0, list.getFooterViewsCount());
        // The first pull-up fills page two (30 in all). The second gets an empty page and adds the
        // footer, which appears only once, with no duplicates.
        MessageApp.pull(mRoot, -400);
        MessageApp.pull(mRoot, -400);
        assertEquals(30, new HashSet<>(alarmIds()).size());
        assertEquals(30, alarmIds().size());
        assertEquals(1, list.getFooterViewsCount());
    }

    private List<String> alarmIds() {
        List<String> ids = new ArrayList<>();
        for (LocalEZVIZMessage message : MessageApp.messages(mRoot)) {
            ids.add(message.getAlarmId());
        }
        return ids;
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndShowsItsDetail() throws Exception {
        openTab();
        // The badge is read before the click, so the check below is relative: opening one unread
        // message lowers it by exactly 1.
        int unread = badge(mRoot);
        LocalEZVIZMessage first = MessageApp.messages(mRoot).get(0);
        View row = row(first.getAlarmId());
        row.performClick();
        assertTrue(AppFlow.waitFor(() -> {
            try {
                return badge(mRoot) == unread - 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        // The row is looked up again because the list may have rebuilt its rows; a read message's
        // dot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(first.getAlarmId()).findViewById(R.id.message_unread).getVisibility());

        // nextStarted(10000) waits up to 10 s for the detail screen's intent. The class is matched
        // by simple name.
        Activity detail = AppFlow.start(AppFlow.nextStarted(10000));
        assertEquals("MessageDetailInfoActivity", detail.getClass().getSimpleName());
        View root = detail.getWindow().getDecorView();
        assertEquals("Motion detection", text(root, R.id.message_type));
        assertEquals("From: Living room", text(root, R.id.message_from));
        // The detail screen shows only the time part, which follows the space in the start time.
        assertEquals(first.getAlarmStartTime().split(" ")[1], text(root, R.id.message_time));
        assertTrue(AppFlow.waitFor(() -> showsPicture((ImageView) root.findViewById(R.id.alarm_image)), 10000));
        // 摄像机：没有回看，有回放；设备支持对讲
        assertEquals(View.GONE, root.findViewById(R.id.video_review_ll).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.video_playback_ll).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.video_talk_ll).getVisibility());
    }

    @Test
    public void aMessageWithoutATimeKeepsTheMessagesAfterItInTheList() {
        // The middle message has no time. If it ended the grouping, the third message would be
        // lost and the count would come out lower than 5.
        List<LocalEZVIZMessage> list = new ArrayList<>();
        for (String time : new String[] {"2026-12-01 08:00:00", null, "2026-11-30 08:00:00"}) {
            LocalEZVIZMessage message = new LocalEZVIZMessage();
            message.setAlarmId("100000" + list.size());
            message.setAlarmStartTime(time);
            list.add(message);
        }
        // day, message, message without a time under the same day, day, message
        assertEquals(5, new EZMessageListAdapter(RuntimeEnvironment.getApplication(), list).getCount());
    }

    @Test
    public void deletingAMessageRemovesItFromTheCloudAndTheList() throws Exception {
        openTab();
        // Deletes the newest message through the long-click menu. Its first item must read
        // "Delete", and the negative button of the next dialog confirms.
        String id = MessageApp.messages(mRoot).get(0).getAlarmId();
        row(id).performLongClick();
        AppFlow.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) menu).getListView();
        assertEquals("Delete", ((TextView) items.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppFlow.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(AppFlow.waitFor(() -> "Deleted.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // 8 world-file messages minus the deleted one leave 7.
        assertEquals(7, MessageApp.messages(mRoot).size());
        for (LocalEZVIZMessage message : MessageApp.messages(mRoot)) {
            assertFalse(message.getAlarmId().equals(id));
        }
        // The deleted id must also be gone from the cloud's own alarm list, read directly through
        // the SDK.
        for (EZAlarmInfo info : EZOpenSDK.getInstance().getAlarmList("", 0, 50, null, null)) {
            assertFalse(info.getAlarmId().equals(id));
        }
    }

    @Test
    public void anEncryptedDevicesPictureShowsOnceItsVerifyCodeIsKnown() throws Exception {
        openTab();
        String id = null;
        // Device 512000002 is the encrypted one; the first of its messages in the list is used.
        for (LocalEZVIZMessage message : MessageApp.messages(mRoot)) {
            if (message.getDeviceSerial().equals("512000002")) {
                id = message.getAlarmId();
                break;
            }
        }
        // The lambdas below need an effectively final copy of the id.
        String alarmId = id;
        // The image is only checked once its progress indicator is gone, so the placeholder found
        // is the final state, not a loading one.
        assertTrue(AppFlow.waitFor(() -> row(alarmId).findViewById(R.id.message_image_progress)
                .getVisibility() == View.GONE, 10000));
        ImageView image = (ImageView) row(alarmId).findViewById(R.id.message_image);
        // Without a verify code, the row shows the secret-message icon, compared pixel by pixel
        // with sameAs.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(image.getResources(), R.mipmap.icon_message_secret)));

        // 输入过验证码（添加设备时那样保存），设备列表重新加载后，刷新消息：图片解密显示，详情页也一样
        ImageDecryptionBusiness.getInstance().setValidateCode("512000002", "HJRTUV");
        // The saved code takes effect only after the device list is reloaded from the server; the
        // pull-down then refreshes the rows so the pictures are decrypted.
        assertTrue(EZVIZDeviceBusiness.getInstance().getAllCameraWithServer(0, 50));
        MessageApp.pull(mRoot, 400);
        assertTrue(AppFlow.waitFor(() -> showsPicture((ImageView) row(alarmId).findViewById(R.id.message_image)),
                10000));
        row(alarmId).performClick();
        Activity detail = AppFlow.start(AppFlow.nextStarted(10000));
        ImageView detailImage = (ImageView) detail.findViewById(R.id.alarm_image);
        // The detail screen for the same message also has to show the decrypted picture.
        assertTrue(AppFlow.waitFor(() -> showsPicture(detailImage), 10000));
    }
}
