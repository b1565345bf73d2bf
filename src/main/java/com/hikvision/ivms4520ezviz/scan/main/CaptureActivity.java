/*
 * Runs a camera preview and hands single preview frames to a ZXing QR reader until a frame decodes
 * to text containing a nine-digit line. onResume opens the camera and onPause releases it, while
 * the surface callbacks track the holder. startPreview only proceeds once both exist, so it is
 * called from both sides. Each frame arrives through a one-shot callback that onPreviewFrame
 * re-arms whenever decoding or parsing fails, so frames are examined one at a time. A found serial
 * is either returned to the caller as detector_serial or forwarded, with the two lines after it,
 * to NewSeriesNumSearchActivity.
 */
package com.hikvision.ivms4520ezviz.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.device.seriesNumSearch.NewSeriesNumSearchActivity;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;

import java.io.IOException;

/**
 * 扫描二维码：相机预览，每一帧交给ZXing解码。
 * 设备标签的二维码是多行文本，其中一行是9位序列号，其后依次是验证码和设备型号，
 * 识别后带序列号跳转到序列号添加界面；以 alarm_device_type = 9 启动时只返回探测器序列号。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 添加探测器时的设备类型
     */
    private static final int DETECTOR_DEVICE_TYPE = 9;

    /**
     * Read once from the starting intent, and 0 when absent; only DETECTOR_DEVICE_TYPE changes how
     * a result is delivered.
     */
    private int mAlarmDeviceType;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * One reader is reused for every frame; decode resets it after each attempt.
     */
    private final QRCodeReader mQRCodeReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        mAlarmDeviceType = getIntent().getIntExtra("alarm_device_type", 0);

        ((TextView) findViewById(R.id.base_center_title)).setText(R.string.kScanQRCode);
        findViewById(R.id.base_left_button).setVisibility(View.VISIBLE);
        findViewById(R.id.base_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 手动输入序列号，探测器类型一并带过去
        findViewById(R.id.capture_manual_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaptureActivity.this, NewSeriesNumSearchActivity.class);
                Bundle bundle = new Bundle();
                // type 0 marks manual entry, while handleResult sends 1 for a scanned code.
                bundle.putInt("type", 0);
                bundle.putInt("alarm_device_type", mAlarmDeviceType);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, and
            // returns null on a device without a back-facing camera; both cases end in the toast
            // below with no preview.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            CustomToast.showToast(this, R.string.kCameraOpenFail);
            return;
        }
        // Armed before the preview starts so the first frame is delivered.
        mCamera.setOneShotPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so no frame reaches onPreviewFrame for a released
        // camera.
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        // Either the camera or the surface may be ready first; whichever arrives second starts the
        // preview.
        if (mCamera == null || mSurfaceHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            CustomToast.showToast(this, R.string.kCameraOpenFail);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops a later onResume from binding a destroyed surface; the camera
        // itself stays open until onPause.
        mSurfaceHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 预览帧(NV21，前 width*height 字节为亮度)，未识别出设备二维码时继续取下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on each frame so the luminance source matches the
        // actual buffer layout.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        // Re-armed only on failure; after a successful handleResult the activity is finishing and
        // no more frames are wanted.
        if (text == null || !handleResult(text)) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 解码一帧，没有二维码时返回null
     */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame from (0,0), unmirrored, so only the first width*height
        // luminance bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false);
        try {
            return mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Placed in finally so the reader is reset after both success and failure.
            mQRCodeReader.reset();
        }
    }

    /**
     * 从二维码文本中取出序列号(及验证码、型号)并跳转，文本中没有9位序列号时返回false
     */
    private boolean handleResult(String text) {
        // Trimming, then splitting on line breaks with any surrounding whitespace, gives one entry
        // per non-empty line; for "ABC\r\n123456789\nCODE\nMODEL" the lines are ABC, 123456789,
        // CODE and MODEL.
        String[] lines = text.trim().split("\\s*[\\r\\n]+\\s*");
        int index = 0;
        // The first line that is exactly nine digits wins; in the example above index becomes 1.
        while (index < lines.length && !lines[index].matches("\\d{9}")) {
            index++;
        }
        if (index == lines.length) {
            // A toast appears for every decoded frame whose text has no such line, and scanning
            // continues.
            CustomToast.showToast(this, R.string.kQRCodeInvalid);
            return false;
        }
        String serial = lines[index];
        if (mAlarmDeviceType == DETECTOR_DEVICE_TYPE) {
            Intent data = new Intent();
            data.putExtra("detector_serial", serial);
            // Detector mode returns only the serial to the calling activity; the verification code
            // and model are dropped.
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, NewSeriesNumSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString(NewSeriesNumSearchActivity.BUNDE_SERIANO, serial);
            // Both following lines are optional: in the example the verification code is CODE and
            // device_type is MODEL, and when the serial is the last line both are null.
            bundle.putString(NewSeriesNumSearchActivity.BUNDE_VERYCODE, index + 1 < lines.length ? lines[index + 1] : null);
            bundle.putString("device_type", index + 2 < lines.length ? lines[index + 2] : null);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Both branches close the scanner, and returning true leaves the one-shot callback
        // disarmed.
        finish();
        return true;
    }
}
