/*
 * Extends the base area state with detector, sub-system and delay settings, a list of associated
 * channels and an optional associated detector. Only the channel list is guarded: its add, clear
 * and copy methods all lock mChannelListLock. Readers get a clone, so they can iterate without
 * holding the lock while another thread changes the list. The other fields are plain,
 * unsynchronized values.
 */
package com.hikvision.ivms4520ezviz.entity.alarmarea;

import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;

import java.util.ArrayList;

public class AlarmArea extends BaseAlarmArea {

    /**
     * sub system ID
     */
    protected int mSubSystemID = 0;

    /**
     * detector type
     */
    protected int mDetectorType = 0;

    /**
     * area type
     */
    protected int mAreaType = 0;

    /**
     * Both delays start at -1 and keep that value until setInDelay or setOutDelay is called.
     */
    protected int mInDelay = -1;

    protected int mOutDelay = -1;

    /**
     * An empty array serves only as the monitor for the channel list.
     */
    private final Object mChannelListLock = new Object[0];

    /**
     * Touched only inside synchronized (mChannelListLock) blocks; callers never receive this
     * instance, only copies of it.
     */
    private final ArrayList<AssociatedChannel> mAssociatedChannelList = new ArrayList<AssociatedChannel>();

    /**
     * Stays null until setAssociatedDetector is called, so callers of getAssociatedDetector need
     * to handle null.
     */
    private AssociatedDetector mAssociatedDetector = null;

    private int mZoneSingleType;

    private String mDetectorSerialNo = "";

    /**
     * Starts at -1, like the delays, until setDetectorTypeCfgDisabled is called.
     */
    private int mDetectorTypeCfgDisabled = -1;
    
    public AlarmArea() {

        super();
    }

    public void setSubSystemID(int mSubSystemID) {
        this.mSubSystemID = mSubSystemID;
    }

    public int getSubSystemID() {
        return mSubSystemID;
    }

    public int getDetectorType() {

        return mDetectorType;
    }

    /**
     * @param detectorType
     *            the detectorType to set
     */
    public void setDetectorType(int detectorType) {

        this.mDetectorType = detectorType;
    }

    /**
     * @return the areaType
     */
    public int getAreaType() {

        return mAreaType;
    }

    /**
     * @param areaType
     *            the areaType to set
     */
    public void setAreaType(int areaType) {

        this.mAreaType = areaType;
    }

    /**
     * @return the inDelay
     */
    public int getInDelay() {

        return mInDelay;
    }

    /**
     * @param inDelay
     *            the inDelay to set
     */
    public void setInDelay(int inDelay) {

        this.mInDelay = inDelay;
    }

    /**
     * @return the outDelay
     */
    public int getOutDelay() {

        return mOutDelay;
    }

    /**
     * @param outDelay
     *            the outDelay to set
     */
    public void setOutDelay(int outDelay) {

        this.mOutDelay = outDelay;
    }

    public void addAssociatedChannel(final AssociatedChannel associatedChannel) {

        synchronized (mChannelListLock) {

            mAssociatedChannelList.add(associatedChannel);
        }
    }

    public ArrayList<AssociatedChannel> getAssociatedChannelListWithClone() {

        synchronized (mChannelListLock) {

            // ArrayList.clone copies the list but not its elements. Adding to or removing from the
            // returned list does not affect this area, but changes to an AssociatedChannel object
            // inside it do.
            @SuppressWarnings("unchecked")
            ArrayList<AssociatedChannel> cloneChannelList = (ArrayList<AssociatedChannel>)mAssociatedChannelList
            .clone();
            return cloneChannelList;
        }
    }

    public void clearAssociatedChannel() {

        synchronized (mChannelListLock) {

            mAssociatedChannelList.clear();
        }
    }

    /**
     * @return the associatedDetector
     */
    public AssociatedDetector getAssociatedDetector() {

        return mAssociatedDetector;
    }

    /**
     * @param associatedDetector
     *            the associatedDetector to set
     */
    public void setAssociatedDetector(final AssociatedDetector associatedDetector) {

        this.mAssociatedDetector = associatedDetector;
    }

    public int getZoneSingleType() {

        return mZoneSingleType;
    }

    public void setZoneSingleType(int zoneSingleType) {

        this.mZoneSingleType = zoneSingleType;
    }

    public int getDetectorTypeCfgDisabled() {
        return mDetectorTypeCfgDisabled;
    }

    public void setDetectorTypeCfgDisabled(int detectorTypeCfgDisabled) {
        this.mDetectorTypeCfgDisabled = detectorTypeCfgDisabled;
    }

    public String getDetectorSerialNo() {
        return mDetectorSerialNo;
    }

    public void setDetectorSerialNo(String detectorSerialNo) {
        this.mDetectorSerialNo = detectorSerialNo;
    }

}
