// Stand-in for the SDK's lookups of a camera id in its camera and device stores.
package com.videogo.util;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;

public class EZOpenSDKUtils {
    /** The device of the camera, or null when the camera or its device is unknown. */
    public static DeviceInfoEx getDeviceInfoExFromCameraId(String cameraId) throws InnerException {
        CameraInfoEx cameraInfo = getCameraInfoExFromCameraId(cameraId);
        return (cameraInfo == null) ? null : DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
    }

    public static CameraInfoEx getCameraInfoExFromCameraId(String cameraId) {
        return CameraManager.getInstance().getAddedCameraById(Utils.getCameraId(cameraId));
    }
}
