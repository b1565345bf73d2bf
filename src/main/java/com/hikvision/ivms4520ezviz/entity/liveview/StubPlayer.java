/*
 * Resolves a raw camera id to camera and device records through the videogo CameraManager,
 * CameraMgtCtrl and DeviceManager, then answers capability queries from those records. setCameraId
 * does the lookups on a new worker thread while the calling thread waits on a lock until the
 * worker signals completion. The two info fields are the state shared between the worker and the
 * getters. Every getter falls back to "" or 0 when its record is null.
 */
package com.hikvision.ivms4520ezviz.entity.liveview;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.util.Utils;

public class StubPlayer{
    /**
     * Both fields are written by the worker in setCameraId and read by the getters; null means no
     * record was found.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    private CameraInfoEx mCameraInfoEx = null;

    public StubPlayer() {
    }

    // Loads camera and device info on a worker thread and blocks until it has finished
    public void setCameraId(final String rawCameraId) {
        // The done flag is a one-element array because the anonymous Runnable can capture only
        // effectively final locals, while its element can still change.
        Object lock = new Object();
        final boolean[] done = new boolean[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // The converted id from Utils.getCameraId, not the raw one, is the key for
                    // every lookup below.
                    String cameraId = Utils.getCameraId(rawCameraId);
                    CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(
                            cameraId);
                    // On a cache miss, getCameraDetail is called and the lookup is retried; the
                    // retry can still yield null, which flows on as a null camera.
                    if (cameraInfo == null) {
                        try {
                            CameraMgtCtrl.getCameraDetail(cameraId);
                            cameraInfo = CameraManager.getInstance().getAddedCameraById(
                                    cameraId);
                        } catch (BaseException e) {
                            e.printStackTrace();
                            // Clears both fields, and the finally block still releases
                            // the waiting caller.
                            setCameraInfo(null);
                            setDeviceInfo(null);
                            return;

                        }
                    }
                    // Camera info is stored before the device lookup, so a failed device lookup
                    // still leaves the camera record set.
                    setCameraInfo(cameraInfo);
                    DeviceInfoEx deviceInfo = null;
                    try {
                        // The device is fetched by the camera's device id only when a camera was
                        // found; otherwise it stays null.
                        deviceInfo = cameraInfo == null ? null : DeviceManager
                                .getInstance()
                                .getDeviceInfoExById(
                                        cameraInfo.getDeviceID());
                    } catch (InnerException e) {
                        // An InnerException leaves deviceInfo null, and that null is stored below.
                        e.printStackTrace();
                    }
                    setDeviceInfo(deviceInfo);
                } finally {
                    // Runs on every exit from the task, including the early return and unchecked
                    // exceptions, so the waiting caller is always released on those paths.
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        };
        new Thread(task).start();
        synchronized (lock) {
            try {
                // The loop covers spurious wakeups and the case where the worker finishes before
                // the caller reaches wait, since done is already true then.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCameraInfo(CameraInfoEx info) {
        mCameraInfoEx = info;
    }

    public void setDeviceInfo(DeviceInfoEx info) {
        mDeviceInfoEx = info;
    }

    public String getCapability() {
        // Null camera info yields an empty string rather than null.
        return mCameraInfoEx == null ? "" : mCameraInfoEx.getCapability();
    }

    public int getSupportTalk() {
        return mDeviceInfoEx == null ? 0 : mDeviceInfoEx.getSupportTalk();
    }

    public int getSupportPtzLeftRight() {
        return mDeviceInfoEx == null ? 0 : mDeviceInfoEx.getSupportPtzLeftRight();
    }

    public int getVideoLevel() {
        return mCameraInfoEx == null ? 0 : mCameraInfoEx.getVideoLevel();
    }

    public int getSupportPtzTopBottom() {
        return mDeviceInfoEx == null ? 0 : mDeviceInfoEx.getSupportPtzTopBottom();
    }

    public int getPrivacyStatus() {
        // Always 0, whatever info is loaded.
        return 0;
    }
}
