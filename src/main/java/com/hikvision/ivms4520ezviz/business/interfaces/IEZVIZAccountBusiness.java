/*
 * EZVIZ account operations: login and change-password pages, logout, reading and verifying the
 * access token, user info, and saving the expiry start date.
 */
package com.hikvision.ivms4520ezviz.business.interfaces;

import com.hikvision.ivms4520ezviz.entity.account.UserInfo;

/**
 * 功能描述：萤石账号业务接口
 * 
 * 
 */
public interface IEZVIZAccountBusiness
{
    void openLoginPage();
    
    void logout();
    
    boolean verifyAccessToken();
    
    String getAccessToken();
    
    UserInfo getUserInfo();
    
    void gotoChangePasswordPage();
    
    void getAllHttpPublicParam();
    
    void saveExpireStartDate();
    
}
