package com.hikvision.ivms4520ezviz.entity.subsystem;

/**
 * Base for alarm-host subsystems. Until a constructor or setter assigns them, the name is empty
 * and the number and status are -1.
 */
public class BaseSystem {
    /* 子系统名字。*/
    protected String mName = "";
    /* 子系统号。*/
    protected int mSubSystemNo = -1;
    /* 子系统状态。*/
    private int mStatus = -1;

    public BaseSystem() {
    }

    /**
     * Stores the values as given without checks, so a null name or any number is kept.
     */
    public BaseSystem(String mName, int mSubSystemNo, int mStatus) {
        this.mName = mName;
        this.mSubSystemNo = mSubSystemNo;
        this.mStatus = mStatus;
    }

    /**
     * Getter method 
     * @see #mName
     *
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * Setter method 
     * @see #mName
     *
     * @param mName the mName to set
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Getter method 
     * @see #mSubSystemNo
     *
     * @return the mSubSystemNo
     */
    public int getSubSystemNo() {
        return mSubSystemNo;
    }

    /**
     * Setter method 
     * @see #mSubSystemNo
     *
     * @param mSubSystemNo the mSubSystemNo to set
     */
    public void setSubSystemNo(int mSubSystemNo) {
        this.mSubSystemNo = mSubSystemNo;
    }

    /**
     * Getter method 
     * @see #mStatus
     *
     * @return the mStatus
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Setter method 
     * @see #mStatus
     *
     * @param mStatus the mStatus to set
     */
    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
