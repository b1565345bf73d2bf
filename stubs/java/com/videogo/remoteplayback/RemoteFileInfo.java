// Stand-in for the SDK's bean of one recording file on a device.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private int fileSize;
    private int fileType;
    private String fileName;
    private Calendar startTime;
    private Calendar stopTime;

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
