/*
 * Holds one networked device's addressing and identity data: IPv4 and IPv6 settings, MAC address,
 * serial number, device type, service ports, activation state, a DHCP flag and software version.
 * It is a plain mutable bean, and it implements Parcelable so instances can be passed through
 * Android Parcels. The write order in writeToParcel and the read order in the Parcel constructor
 * must match field for field, because CREATOR rebuilds objects only through that constructor.
 */
package com.hikvision.ivms4520ezviz.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

public class SADPDevice implements Parcelable {

    /**
     * Address strings start as null, and null survives a parcel round trip because
     * Parcel.writeString and readString carry null values.
     */
    private String mIPV4Address     = null;
    private String mIPV4GateWay     = null;
    private String mIPV4SubnetMask  = null;

    private String mIPV6Address     = null;
    private String mIPV6GateWay     = null;
    /**
     * IPv6 mask is kept as an integer prefix length, 0 until set, rather than as a dotted mask
     * string like the IPv4 one.
     */
    private int    mIPV6MaskLen;

    private String mMacAddress      = null;
    private String mSerialNo;
    private String mDeviceType;
    /**
     * The 8000 default applies only to objects built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever value was written.
     */
    private int    mPort            = 8000;

    private boolean mIsActivated;
    
    /**
     * Stored and parceled as a raw int; this class gives no meaning to particular values.
     */
    private int mDHCPEnable;
    private int mHttpPort;
    
    private String mSoftwareVersion;


    public SADPDevice() {
    }

    /**
     * Reads the 14 values in exactly the order writeToParcel writes them. Parcel data has no field
     * tags, so a read moved or added on one side only shifts every later value; swapping two
     * readString calls would silently load, for example, the gateway into the address field.
     */
    protected SADPDevice(Parcel in) {
        mIPV4Address = in.readString();
        mIPV4GateWay = in.readString();
        mIPV4SubnetMask = in.readString();
        mIPV6Address = in.readString();
        mIPV6GateWay = in.readString();
        mIPV6MaskLen = in.readInt();
        mMacAddress = in.readString();
        mSerialNo = in.readString();
        mDeviceType = in.readString();
        mPort = in.readInt();
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        mIsActivated = in.readByte() != 0;
        mDHCPEnable = in.readInt();
        mHttpPort = in.readInt();
        mSoftwareVersion = in.readString();
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public void setSerialNo(String serailNo) {
        this.mSerialNo = serailNo;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getIPV4Address() {
        return mIPV4Address;
    }

    public void setIPV4Address(String address) {
        this.mIPV4Address = address;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public String getIPV4SubnetMask() {
        return mIPV4SubnetMask;
    }

    public void setIPV4SubnetMask(String subnetMask) {
        this.mIPV4SubnetMask = subnetMask;
    }

    public String getIPV4GateWay() {
        return mIPV4GateWay;
    }

    public void setIPV4GateWay(String gateway) {
        this.mIPV4GateWay = gateway;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    /**
     * Sets the same flag that isActivated returns.
     */
    public void setActived(boolean activated) {
        this.mIsActivated = activated;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.mSoftwareVersion = softwareVersion;
    }

    public String getIPV6Address() {
        return mIPV6Address;
    }

    public void setIPV6Address(String address) {
        this.mIPV6Address = address;
    }

    public String getIPV6GateWay() {
        return mIPV6GateWay;
    }

    public void setIPV6GateWay(String gateway) {
        this.mIPV6GateWay = gateway;
    }

    public int getIPV6MaskLen() {
        return mIPV6MaskLen;
    }

    public void setIPV6MaskLen(int mIPV6MaskLen) {
        this.mIPV6MaskLen = mIPV6MaskLen;
    }

    public int getDHCPEnable()
    {
        return this.mDHCPEnable;
    }

    public void setDHCPEnable(int enable)
    {
        this.mDHCPEnable = enable;
    }
    
    public int getHttpPort() {
        return mHttpPort;
    }

    public void setHttpPort(int mHttpPort) {
        this.mHttpPort = mHttpPort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIPV4Address);
        dest.writeString(mIPV4GateWay);
        dest.writeString(mIPV4SubnetMask);
        dest.writeString(mIPV6Address);
        dest.writeString(mIPV6GateWay);
        dest.writeInt(mIPV6MaskLen);
        dest.writeString(mMacAddress);
        dest.writeString(mSerialNo);
        dest.writeString(mDeviceType);
        dest.writeInt(mPort);
        dest.writeByte((byte) (mIsActivated ? 1 : 0));
        dest.writeInt(mDHCPEnable);
        dest.writeInt(mHttpPort);
        dest.writeString(mSoftwareVersion);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<SADPDevice> CREATOR = new Creator<SADPDevice>() {
        @Override
        public SADPDevice createFromParcel(Parcel in) {
            return new SADPDevice(in);
        }

        @Override
        public SADPDevice[] newArray(int size) {
            return new SADPDevice[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field; string values are wrapped in single quotes, and null strings print as
        // null.
        return "SADPDevice{" +
                "mIPV4Address='" + mIPV4Address + '\'' +
                ", mIPV4GateWay='" + mIPV4GateWay + '\'' +
                ", mIPV4SubnetMask='" + mIPV4SubnetMask + '\'' +
                ", mIPV6Address='" + mIPV6Address + '\'' +
                ", mIPV6GateWay='" + mIPV6GateWay + '\'' +
                ", mIPV6MaskLen=" + mIPV6MaskLen +
                ", mMacAddress='" + mMacAddress + '\'' +
                ", mSerialNo='" + mSerialNo + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mPort=" + mPort +
                ", mIsActivated=" + mIsActivated +
                ", mDHCPEnable=" + mDHCPEnable +
                ", mHttpPort=" + mHttpPort +
                ", mSoftwareVersion='" + mSoftwareVersion + '\'' +
                '}';
    }
}
