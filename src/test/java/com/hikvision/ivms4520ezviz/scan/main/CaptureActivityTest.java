/*
 * Drives the QR scanner through CaptureActivity.onPreviewFrame with synthetic NV21 frames. An
 * empty frame and a non-label code leave the scanner open and only toast. A device label finishes
 * it and starts the serial-number search with the serial and verify code. That search then opens
 * the result screen for an offline alarm host. Started with the wireless-detector extra, the
 * scanner returns only the detector serial as its result.
 */
package com.hikvision.ivms4520ezviz.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.controller.device.DeviceListActivity;
import com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch.NewSeriesNumSearchActivity;
import com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch.SearchDeviceResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.hikvision.ivms4520ezviz.AppFlow.waitFor;
import static com.hikvision.ivms4520ezviz.controller.device.DeviceListActivityTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a device label's QR code from the device list, and a detector's for the subsystem screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CaptureActivityTest {

    /**
     * Kept as a field because the lambda at the waitFor call assigns it. A local variable captured
     * by a lambda would have to be effectively final.
     */
    private Intent mStarted;

    /** A camera preview frame (NV21) showing the QR code of the text, or nothing for null. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full luma plane plus half as many bytes of interleaved chroma. At 320x240 that
        // is 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xFF everywhere gives a white background, so a null text yields a frame with no code in
        // it.
        Arrays.fill(frame, (byte) 0xFF);
        if (text != null) {
            // The code is a square as tall as the preview, 240x240 here, so it fits in the left
            // part of a 320-wide frame.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    // Only the luma plane is written, with a row stride of the preview width. Dark
                    // modules become 0 (black) and light ones stay 0xFF.
                    frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return frame;
    }

    @Test
    public void scansDeviceLabelAndDetector() throws Exception {
        DeviceListActivity list = openList();
        list.findViewById(R.id.add_device_by_scan).performClick();
        CaptureActivity capture = AppFlow.start(AppFlow.nextStarted(), CaptureActivity.class);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The size must be set before any frame is built, because frame() reads it back from the
        // camera parameters.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);

        // A blank frame must decode to nothing. The example URL decodes but is not a device label,
        // so the scanner only shows kQRCodeInvalid, stays open and starts nothing.
        capture.onPreviewFrame(frame(camera, null), camera);
        capture.onPreviewFrame(frame(camera, "https://example.com/"), camera);
        assertEquals(capture.getString(R.string.kQRCodeInvalid), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        assertNull(AppFlow.nextStarted());

        // 标签：序列号、验证码、型号各占一行
        capture.onPreviewFrame(frame(camera, "www.example.com\r\n712000009\r\nRFVTGB\r\nDS-PWA32-WL"), camera);
        // A valid label finishes the scanner and starts the search with type 1. The verify code is
        // the third line of the label.
        assertTrue(capture.isFinishing());
        Intent search = AppFlow.nextStarted();
        assertEquals(1, search.getIntExtra("type", 0));
        assertEquals("712000009", search.getStringExtra(NewSeriesNumSearchActivity.BUNDE_SERIANO));
        assertEquals("RFVTGB", search.getStringExtra(NewSeriesNumSearchActivity.BUNDE_VERYCODE));

        // 搜索界面立即探测：设备离线，结果界面提供配网，图标按型号为报警主机
        AppFlow.start(search, NewSeriesNumSearchActivity.class);
        // The result screen is not started at once, so the test polls nextStarted with a limit of
        // 5000 and keeps the intent it finds in mStarted.
        assertTrue(waitFor(() -> (mStarted = AppFlow.nextStarted()) != null, 5000));
        assertEquals(SearchDeviceResultActivity.class.getName(), mStarted.getComponent().getClassName());
        assertFalse(mStarted.getBooleanExtra("result", true));
        // The value 3 follows the DS-PWA32 model on the label, matching the model-prefix mapping
        // in LocalEZVIZDeviceTest.
        assertEquals(3, mStarted.getIntExtra("AlarmHostType", 0));
        assertEquals("RFVTGB", mStarted.getStringExtra("verify"));

        // 子系统界面添加探测器：只返回序列号
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // This extra switches the scanner to detector mode. It hands back a result instead of
        // starting the search screen.
        intent.putExtra("alarm_device_type", DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS_DETECTOR);
        CaptureActivity detector = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Here the model comes first and the serial second. Only the serial is expected in
        // detector_serial.
        detector.onPreviewFrame(frame(camera, "DS-PDMC-EG2\r\n512300042"), camera);
        assertTrue(detector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detector).getResultCode());
        assertEquals("512300042", shadowOf(detector).getResultIntent().getStringExtra("detector_serial"));
    }
}
