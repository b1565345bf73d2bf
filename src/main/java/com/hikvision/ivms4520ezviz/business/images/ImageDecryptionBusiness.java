/*
 * Lazily created singleton that decrypts stored image files with EZOpenSDK using a device's
 * validate code. verifyDecryptionImage asks the SDK whether a code is known for a serial and
 * records that serial, setValidateCode hands a code to the SDK, and clearDeviceSerial later blanks
 * the saved password in PreferenceUtils for every serial recorded since the last clear.
 */
package com.hikvision.ivms4520ezviz.business.images;

import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.interfaces.IImageDecryptionBusiness;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 本地图片解码处理类
 * 
 */
public class ImageDecryptionBusiness implements IImageDecryptionBusiness
{
    private static final String TAG = "ImageDecryptionBusiness";
    
    /**
     * Serials passed to verifyDecryptionImage, duplicates included; emptied by clearDeviceSerial.
     */
    private ArrayList<String> mDeviceSerialList = new ArrayList<String>();
    
    private static ImageDecryptionBusiness mSingleton;
    
    private ImageDecryptionBusiness()
    {
        
    }
    
    public synchronized static IImageDecryptionBusiness getInstance()
    {
        if (mSingleton == null)
        {
            mSingleton = new ImageDecryptionBusiness();
        }
        return mSingleton;
    }
    
    @Override
    public byte[] decryptionImage(File file, String validateCode)
    {
        // The whole file is read into memory before decrypting; an IOException during the read is
        // printed and null is returned.
        byte[] byteArray = null;
        try
        {
            byte[] temp = getByteArray(file);
            byteArray = EZOpenSDK.getInstance().decryptData(temp, validateCode);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }
    
    @Override
    public synchronized boolean verifyDecryptionImage(String deviceSerial)
    {
        mDeviceSerialList.add(deviceSerial);
        String validatePwd = EZOpenSDK.getInstance().getValidateCode(deviceSerial);
        // Only a mask is logged, never the code itself.
        CustomLog.d(TAG, deviceSerial + " validatePwd:" + (StringUtils.isNotBlank(validatePwd) ? "***" : ""));
        return StringUtils.isNotBlank(validatePwd);
    }
    
    @Override
    public void setValidateCode(String deviceSerial, String verifyPwd)
    {
        if (StringUtils.isNotBlank(deviceSerial) && StringUtils.isNotBlank(verifyPwd))
        {
            // The SDK call takes the code first and the serial second, the reverse of this
            // method's parameters.
            EZOpenSDK.getInstance().setValidateCode(verifyPwd, deviceSerial);
        }
    }
    
    @Override
    public void clearDeviceSerial()
    {
        for (String deviceSerial : mDeviceSerialList)
        {
            PreferenceUtils.getInstance().saveValidatePwd(deviceSerial, "");
        }
        mDeviceSerialList.clear();
    }
    
    /**
     * 读取文件数据
     */
    private byte[] getByteArray(final File file)
        throws IOException
    {
        long length = file.length();
        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE)
        {
            // File is too large
            LogUtil.debugLog(TAG, "file too big...");
            return null;
        }
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
        
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        FileInputStream is = new FileInputStream(file);
        // Loops because read may return fewer bytes than asked: a 10-byte file read as 6 then 4
        // ends with offset 10, while end of stream (-1) before that stops the loop and triggers
        // the exception below.
        while ((offset < bytes.length) && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
        {
            offset += numRead;
        }
        
        // Ensure all the bytes have been read in
        if (offset < bytes.length)
        {
            throw new IOException("Could not completely read file " + file.getName());
        }
        
        // Close the input stream and return bytes
        is.close();
        
        return bytes;
    }
}
