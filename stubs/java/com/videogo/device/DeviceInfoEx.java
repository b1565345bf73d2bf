// Stand-in for the SDK's internal device bean (filled from the cloud's device detail).
package com.videogo.device;

public class DeviceInfoEx {
    private String deviceSerial;
    private String userName;
    private String password;
    private String cloudSafeModePasswd;
    private String encryptPwd;
    private int isEncrypt;
    private int belongState;
    private String belongSerial;
    private int belongNo;
    private int inLan;
    private String localDeviceIp;
    private int localCmdPort;
    private String casIp;
    private int casPort;
    private String operationCode;
    private String encryptKey;
    private int encryptType;

    /**
     * Nothing in this stub sets deviceSerial, so this returns null. The belong, local IP and port,
     * CAS and support fields also have getters but no setters, so they stay null or 0, whereas the
     * SDK bean is filled from the cloud's device detail.
     */
    public String getDeviceID() {
        return deviceSerial;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getBelongState() {
        return belongState;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public int getInLan() {
        return inLan;
    }

    public void setInLan(int inLan) {
        this.inLan = inLan;
    }

    public String getLocalDeviceIp() {
        return localDeviceIp;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public String getCasIp() {
        return casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    private int supportTalk;
    private int supportPtzLeftRight;
    private int supportPtzTopBottom;

    public int getSupportTalk() {
        return supportTalk;
    }

    public int getSupportPtzLeftRight() {
        return supportPtzLeftRight;
    }

    public int getSupportPtzTopBottom() {
        return supportPtzTopBottom;
    }
}
