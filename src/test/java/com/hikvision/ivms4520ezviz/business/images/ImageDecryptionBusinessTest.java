/*
 * Signs in to EZCloudWorld and takes the first alarm of camera 512000002 from the last seven days.
 * It then passes that alarm's picture file to ImageDecryptionBusiness twice. With the camera's
 * verify code the bytes must decode as a JPEG. With another code the call must return null.
 */
package com.hikvision.ivms4520ezviz.business.images;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An encrypted alarm picture of the cloud (encrypted with the camera's verify code in the format that the
 * SDK's decrypt code reads) opens with the right code only.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDecryptionBusinessTest {

    @Test
    public void encryptedPictureDecryptsWithTheRightVerifyCodeOnly() throws Exception {
        // getAlarmList needs an access token, so the test sets the token from the demo sign-in,
        // which has a 3600 validity.
        EzvizAPI.getInstance().setAccessToken(EZCloudWorld.getInstance().signIn("demo", 3600));
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -7);
        EZAlarmInfo alarm = EZOpenSDK.getInstance()
                .getAlarmList("512000002", 0, 10, begin, Calendar.getInstance()).get(0);
        assertTrue(alarm.getAlarmEncryption());
        // The picture address is a URI whose path names a local file, which is the encrypted
        // picture.
        File picture = new File(Uri.parse(alarm.getAlarmPicUrl()).getPath());

        byte[] jpeg = ImageDecryptionBusiness.getInstance().decryptionImage(picture, "HJRTUV");
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        // FF D8 is the JPEG start-of-image marker, so the result is a JPEG and not some other
        // image format.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // A wrong verify code yields null and no bytes at all.
        assertNull(ImageDecryptionBusiness.getInstance().decryptionImage(picture, "ABCDEF"));
    }
}
