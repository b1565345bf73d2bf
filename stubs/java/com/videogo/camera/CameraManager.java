// Stand-in for the SDK's in-memory store of the account's cameras, keyed by camera id.
package com.videogo.camera;

import java.util.HashMap;
import java.util.Map;

public class CameraManager {
    private static CameraManager mCameraManager = null;

    private final Map<String, CameraInfoEx> mAddedCameras = new HashMap<String, CameraInfoEx>();

    public static synchronized CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;
    }

    public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
        return mAddedCameras.get(cameraId);
    }

    /** Adds the camera; one already stored under its id is kept unless replace is true. */
    public synchronized void addAddedCamera(CameraInfoEx cameraInfo, boolean replace) {
        if (replace || !mAddedCameras.containsKey(cameraInfo.getCameraId())) {
            mAddedCameras.put(cameraInfo.getCameraId(), cameraInfo);
        }
    }

    public synchronized void clearCamera() {
        mAddedCameras.clear();
    }
}
