/*
 * Implemented by ImageDecryptionBusiness: decrypt a file with a validate code, check for a stored
 * code per serial, set one, clear remembered serials.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import java.io.File;

/**
 * 功能描述：本地图片解密业务接口
 * 
 * 
 */
public interface IImageDecryptionBusiness
{
    public byte[] decryptionImage(File file, String validatePwd);
    
    public boolean verifyDecryptionImage(String deviceSerial);
    
    public void setValidateCode(String deviceSerial, String validateCode);
    
    public void clearDeviceSerial();
}
