// Stand-in for the SDK's pan-tilt-zoom controller of one camera: keeps the move in progress.
package com.videogo.main;

public class EZPTZController {
    private static final int ERROR_PARAM_INVALID = 400002;

    private final String mCameraId;
    private int mMovingCommand = -1;
    private int mSpeed = 0;

    public EZPTZController(String cameraId) {
        mCameraId = cameraId;
    }

    /** START begins moving with the command, STOP ends the move; 0 on success, else the SDK error code. */
    public int ptzControl(int command, String action, int speed, int extra) {
        if ("START".equals(action)) {
            mMovingCommand = command;
            mSpeed = speed;
            return 0;
        }
        if ("STOP".equals(action) || "CENTER".equals(action)) {
            mMovingCommand = -1;
            mSpeed = 0;
            return 0;
        }
        return ERROR_PARAM_INVALID;
    }
}
