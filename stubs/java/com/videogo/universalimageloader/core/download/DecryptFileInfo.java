// Stand-in for the image loader's bean telling the downloader which device's password decrypts an image.
package com.videogo.universalimageloader.core.download;

public class DecryptFileInfo {
    private final String mDeviceSerial;
    private final String mCheckSum;

    public DecryptFileInfo(String deviceSerial, String checkSum) {
        mDeviceSerial = deviceSerial;
        mCheckSum = checkSum;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public String getCheckSum() {
        return mCheckSum;
    }
}
