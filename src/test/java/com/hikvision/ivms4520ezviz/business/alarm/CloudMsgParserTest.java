/*
 * Builds a push Intent with a comma-separated message_extra and a JSON message_info, passes it to
 * the CloudMsgParser singleton with the test application as context, and reads the fields of the
 * CloudMessage it returns. The one-argument parse reuses INFO, whose aps.alert text becomes the
 * description. The two-argument form lets a test change that JSON.
 */
package com.hikvision.ivms4520ezviz.business.alarm;

import android.content.Intent;

import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reading an alarm push: its fields, the picture address, the alarm type's name, and the pushes it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMsgParserTest {

    /**
     * Alert text that the parser copies into the message's description.
     */
    private static final String INFO = "{\"aps\":{\"alert\":\"Someone crossed the line\",\"sound\":\"default\"}}";

    private static CloudMessage parse(String extra) {
        return parse(extra, INFO);
    }

    private static CloudMessage parse(String extra, String info) {
        Intent push = new Intent("com.ezviz.push.sdk.android.intent.action.MESSAGE");
        push.putExtra("message_extra", extra);
        push.putExtra("message_info", info);
        return CloudMsgParser.getInstance().parseMessage(RuntimeEnvironment.getApplication(), push);
    }

    @Test
    public void readsAnAlarmPush() {
        // The fields of this extra, in order: a leading 1, date and time (split on the space into
        // msgDate and msgTime), serial, channel 1, alarm type 10013, picture address, two empty
        // fields, and a key=value tail whose partitionNo=2 becomes the subsystem number.
        CloudMessage message = parse("1,2024-05-06 07:08:09,512000002,1,10013,pic.host/p/abc_e,,,partitionNo=2 zoneNo=3 chanNo=1");
        assertEquals("2024-05-06", message.getMsgDate());
        assertEquals("07:08:09", message.getMsgTime());
        assertEquals("512000002", message.getDeviceSerialNo());
        assertEquals(1, message.getChannelNo());
        assertEquals(10013, message.getAlarmType());
        assertEquals(2, message.getAlarmSubSystemNo());
        assertEquals("Line crossing", message.getMsgTypeName());
        assertEquals("Someone crossed the line", message.getDescribe());
        // "_e" 结尾：图片加密，地址里带上设备序列号和 token
        assertTrue(message.isEncrypted());
        assertEquals("http://pic.host/p/abc_512000002_" + LocalInfo.getInstance().getAccessToken(),
                message.getAlarmPicUrl());
    }

    @Test
    public void readsAPushWithoutAlertTextAndAPictureWhoseIdRepeatsTheSuffix() {
        // Only the final _e marks encryption; the _e inside a_eb_e stays part of the picture id.
        // This info has no alert, so the description stays null.
        CloudMessage message = parse("1,2024-05-06 07:08:09,512000002,1,10013,pic.host/p/a_eb_e",
                "{\"aps\":{\"sound\":\"default\"}}");
        assertNull(message.getDescribe());
        assertTrue(message.isEncrypted());
        // Trace: a_eb_e keeps a_eb, then _512000002_ and the token are added.
        assertEquals("http://pic.host/p/a_eb_512000002_" + LocalInfo.getInstance().getAccessToken(),
                message.getAlarmPicUrl());
    }

    @Test
    public void namesUnknownTypesAndRefusesOtherPushes() {
        // 99999 is not a known alarm type, so the type name falls back to the generic "Alarm".
        assertEquals("Alarm", parse("1,2024-05-06 07:08:09,512000001,1,99999").getMsgTypeName());
        // A first field other than 1 is refused with null.
        assertNull(parse("2,2024-05-06 07:08:09,512000001,1,10002"));
        // An extra that stops after the channel, with no alarm type, is refused.
        assertNull(parse("1,2024-05-06 07:08:09,512000001,1"));
        // An alarm type that is not a number is refused with null instead of raising an error.
        assertNull(parse("1,2024-05-06 07:08:09,512000001,1,motion"));
    }
}
