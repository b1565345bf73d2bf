package com.hikvision.ivms4520ezviz.entity.alarmarea;

import java.io.Serializable;

/**
 * Plain holder with no locking. Until the setters run, enabled is false, the serial number is null
 * and the zone number is 0.
 */
public class AssociatedDetector implements Serializable {

    protected boolean mEnabled;

    protected String  mDetectorSerialNo;

    private int       mZoneNo;

    public AssociatedDetector() {

        super();
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {

        return mEnabled;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public void setEnabled(boolean enabled) {

        this.mEnabled = enabled;
    }

    /**
     * @return the detectorSerialNo
     */
    public String getDetectorSerialNo() {

        return mDetectorSerialNo;
    }

    /**
     * @param detectorSerialNo
     *            the detectorSerialNo to set
     */
    public void setDetectorSerialNo(String detectorSerialNo) {

        this.mDetectorSerialNo = detectorSerialNo;
    }

    /**
     * @return the zoneNo
     */
    public int getZoneNo() {

        return mZoneNo;
    }

    /**
     * @param zoneNo
     *            the zoneNo to set
     */
    public void setZoneNo(int zoneNo) {

        this.mZoneNo = zoneNo;
    }
    
}
