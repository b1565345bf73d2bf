/*
 * Wraps the Sadp library's device discovery. startSADP clears earlier library state, sets the
 * filter rule, starts discovery with a callback and sets the refresh interval; stopSADP ends
 * discovery and empties the SADPDeviceManager list. Each device report is converted from the
 * library's byte arrays into an SADPDevice and filtered by its description prefix. It is then
 * added, updated or removed in SADPDeviceManager according to the report's result code, and the
 * registered listener is told to refresh. Activation and network changes send user input back
 * through the library, and their library failures store the library's last error in ErrorsManager
 * and return false.
 */
package com.hikvision.ivms4520ezviz.business.sadp;

import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.util.ByteArrayUtil;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.business.interfaces.ISADPBusiness;
import com.hikvision.ivms4520ezviz.entity.device.SADPDevice;
import com.hikvision.ivms4520ezviz.manager.sadpDevice.SADPDeviceManager;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.Sadp;

/**
 * Description:SADP Business逻辑类，该类实现ISADPBusiness接口
 *
 */
public class SADPBusiness implements ISADPBusiness {
    private static final String TAG = "SADPBusiness";

    private static SADPBusiness mSingleton = null;

    /**
     * Only one listener is kept: setting a new one replaces the old, and null turns notifications
     * off.
     */
    private OnSearchDeviceListener mOnSearchDeviceListener;

    public static ISADPBusiness getInstance() {
        if (mSingleton == null) {
            mSingleton = new SADPBusiness();
        }
        return mSingleton;
    }

    private SADPBusiness() {
    }

    /**
     * updateTime is passed straight to SADP_SetAutoRequestInterval, whose result is not checked,
     * so true only means the filter and the start succeeded.
     */
    @Override
    public boolean startSADP(int updateTime) {
        // 清空之前影响
        clearUpSADP();
        // The filter rule is set before SADP_Start_V30; if setting it fails, discovery is never
        // started.
        if (!Sadp.getInstance().SADP_SetDeviceFilterRule(0, null)) {
            ErrorsManager.getInstance().setLastErrorSADP(Sadp.getInstance().SADP_GetLastError());
            return false;
        }

        // From here on, device reports reach mDeviceFindCallBack.
        if (!Sadp.getInstance().SADP_Start_V30(mDeviceFindCallBack)) {
            ErrorsManager.getInstance().setLastErrorSADP(Sadp.getInstance().SADP_GetLastError());
            return false;
        }

        //设置SADP刷新间隔
        Sadp.getInstance().SADP_SetAutoRequestInterval(updateTime);
        return true;
    }

    @Override
    public boolean stopSADP() {
        // The stored device list is cleared only when the library stop succeeds; on failure the
        // list is kept.
        if (!Sadp.getInstance().SADP_Stop()) {
            ErrorsManager.getInstance().setLastErrorSADP(Sadp.getInstance().SADP_GetLastError());
            return false;
        }
        // 清掉已有的设备
        SADPDeviceManager.getInstance().clearAllSADPDevices();
        CustomLog.d(TAG, "stopSADP success");
        return true;
    }

    /**
     * A library result of 1 counts as success, and any other value records the library error. On
     * success the device is marked activated and written back to SADPDeviceManager. The listener
     * is notified only when that write succeeds; otherwise false is returned.
     */
    @Override
    public boolean activeDevice(String password, SADPDevice device) {
        int result = Sadp.getInstance().SADP_ActivateDevice(device.getSerialNo(), password);
        if (result == 1) {
            device.setActived(true);
            if (SADPDeviceManager.getInstance().modifyDevice(device)) {
                notifyUIUpdate();
            } else {
                return false;
            }
        } else {
            ErrorsManager.getInstance().setLastErrorSADP(Sadp.getInstance().SADP_GetLastError());
            return false;
        }
        return true;
    }

    @Override
    public boolean modifyDeviceNetParam(String password, SADPDevice device) {
        // 准备用户输入的参数
        SADP_DEV_NET_PARAM paramSent = new SADP_DEV_NET_PARAM();
        byte[] minTemp = device.getIPV4Address().getBytes();
        int actuallyLength = getMinLength(paramSent.szIPv4Address, minTemp);
        System.arraycopy(device.getIPV4Address().getBytes(), 0, paramSent.szIPv4Address, 0,
                actuallyLength);

        minTemp = device.getIPV4SubnetMask().getBytes();
        actuallyLength = getMinLength(paramSent.szIPv4SubnetMask, minTemp);
        System.arraycopy(device.getIPV4SubnetMask().getBytes(), 0, paramSent.szIPv4SubnetMask, 0,
                actuallyLength);

        minTemp = device.getIPV4GateWay().getBytes();
        actuallyLength = getMinLength(paramSent.szIPv4Gateway, minTemp);
        System.arraycopy(device.getIPV4GateWay().getBytes(), 0, paramSent.szIPv4Gateway, 0,
                actuallyLength);

        // The IPv6 fields are filled with "::" here, not taken from the device.
        System.arraycopy("::".getBytes(), 0, paramSent.szIPv6Address, 0, "::".getBytes().length);
        System.arraycopy("::".getBytes(), 0, paramSent.szIPv6Gateway, 0, "::".getBytes().length);

        // The casts keep only the low bits, so a port of 65535 is sent as the short -1 with the
        // same 16-bit pattern.
        paramSent.wPort = (short) device.getPort();
        paramSent.wHttpPort = (short) device.getHttpPort();
        paramSent.byDhcpEnabled = (byte) device.getDHCPEnable();
        // 根据MAC地址修改设备网络参数
        if (Sadp.getInstance().SADP_ModifyDeviceNetParam(device.getMacAddress(), password, paramSent) != 1) {
            ErrorsManager.getInstance().setLastErrorSADP(Sadp.getInstance().SADP_GetLastError());
            return false;
        }
        // 与激活相同：成功后更新已搜索到的同MAC设备
        SADPDeviceManager.getInstance().modifyDevice(device);
        // The manager's result is ignored here and the listener is not notified, so true reflects
        // only the library call.
        return true;
    }

    @Override
    public void setOnSearchDeviceListener(OnSearchDeviceListener l) {
        this.mOnSearchDeviceListener = l;
    }

    @Override
    public int clearUpSADP() {
        return Sadp.getInstance().SADP_Clearup();
    }

    /**
     * Runs for each device report from the library. Only devices whose getDeviceType result is
     * positive reach the manager and trigger a UI refresh.
     */
    private DeviceFindCallBack mDeviceFindCallBack = new DeviceFindCallBack() {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO info) {
            SADPDevice device = getSADPDeviceData(info);
            if (device != null) {
                CustomLog.d(TAG, device.toString());
                if (getDeviceType(device) > 0) {
                    handleSADPDevice(info.iResult, device);
                    notifyUIUpdate();
                }
            }
        }
    };

    /**
     * ByteArrayUtil.getValidByte trims each fixed-size byte field before it is decoded with the
     * platform default charset; numeric fields are copied unchanged.
     */
    private SADPDevice getSADPDeviceData(SADP_DEVICE_INFO info) {

        byte[] serialNo = ByteArrayUtil.getValidByte(info.szSerialNO);
        byte[] IPV4Address = ByteArrayUtil.getValidByte(info.szIPv4Address);
        byte[] ipV4GateWay = ByteArrayUtil.getValidByte(info.szIPv4Gateway);
        byte[] ipV4SubnetMask = ByteArrayUtil.getValidByte(info.szIPv4SubnetMask);
        byte[] macAddress = ByteArrayUtil.getValidByte(info.szMAC);
        byte[] deviceType = ByteArrayUtil.getValidByte(info.szDevDesc);
        // A byActivated value of 0 is stored as activated, and any other value as not activated.
        boolean Actived = info.byActivated == 0 ? true : false;
        // Like the fields above, these arrays are trimmed with getValidByte before conversion.
        byte[] szDeviceSoftwareVersion = ByteArrayUtil.getValidByte(info.szDeviceSoftwareVersion);//软件版本
        byte[] szIPv6Address = ByteArrayUtil.getValidByte(info.szIPv6Address);//IPv6地址
        byte[] szIPv6Gateway = ByteArrayUtil.getValidByte(info.szIPv6Gateway);
        byte byIPv6MaskLen = info.byIPv6MaskLen;
        byte byDhcpEnabled = info.byDhcpEnabled;
        short wHttpPort = info.wHttpPort;
        int dwPort = info.dwPort;


        SADPDevice device = new SADPDevice();
        device.setSerialNo(byteArrayToString(serialNo));
        device.setIPV4Address(byteArrayToString(IPV4Address));
        device.setPort(dwPort);
        device.setIPV4SubnetMask(byteArrayToString(ipV4SubnetMask));
        device.setIPV4GateWay(byteArrayToString(ipV4GateWay));
        device.setMacAddress(byteArrayToString(macAddress));
        device.setActived(Actived);
        device.setSoftwareVersion(byteArrayToString(szDeviceSoftwareVersion));
        device.setIPV6Address(byteArrayToString(szIPv6Address));
        device.setIPV6GateWay(byteArrayToString(szIPv6Gateway));
        device.setIPV6MaskLen(byIPv6MaskLen);
        device.setDHCPEnable(byDhcpEnabled);
        device.setHttpPort(wHttpPort);
        device.setDeviceType(byteArrayToString(deviceType));
        return device;
    }

    /**
     * Description: 判断sadp 回调函数返回数据的类型，根据不同的状态进行不同的数据处理
     *
     * @param result 不同的sadp返回值
     * @return void
     */
    private void handleSADPDevice(int result, SADPDevice device) {
        // Code 1 adds the device, 2 modifies it and 3 removes it. Code 4 modifies the device if
        // the manager already knows it and adds it otherwise, so a re-reported device is not
        // stored twice. Other codes change nothing, though the callback still notifies the UI.
        switch (result) {
            case 1: {
                CustomLog.i(TAG, "sadp add");
                SADPDeviceManager.getInstance().addDevice(device);
            }
            break;
            case 2: {
                CustomLog.i(TAG, "sadp update");
                SADPDeviceManager.getInstance().modifyDevice(device);
            }
            break;
            case 3: {
                CustomLog.i(TAG, "sadp dec");
                SADPDeviceManager.getInstance().removeDevice(device);
            }
            break;
            case 4: {
                CustomLog.i(TAG, "sadp restart");
                if (SADPDeviceManager.getInstance().isDeviceExist(device)) {
                    SADPDeviceManager.getInstance().modifyDevice(device);
                } else {
                    SADPDeviceManager.getInstance().addDevice(device);
                }
            }
            break;

            default:
                break;
        }
    }

    private void notifyUIUpdate() {
        if (mOnSearchDeviceListener != null) {
            mOnSearchDeviceListener.sadpDeviceDoUpdate();
        }
    }

    /**
     * Bounds the copy length by the destination buffer, so arraycopy never writes past its end.
     */
    private int getMinLength(byte[] dest, byte[] src) {
        if (dest.length < src.length) {
            return dest.length;
        } else {
            return src.length;
        }
    }

    /**
     * A null array becomes an empty string, so the device setters get "" instead of null from
     * here.
     */
    private String byteArrayToString(byte[] b) {
        if (b == null) {
            return "";
        }
        return new String(b);
    }
    
    /**
     * Classifies the device by case-sensitive description prefix, tested in order. For example,
     * "DS-19A..." gives AIARMHOST_DEVICE_TYPE_NET, a description matching none of the three
     * prefixes gives DEVICE_TYPE_OTHER, and a null device or null description gives 0.
     */
    private int getDeviceType(SADPDevice device) {
        if (device == null || device.getDeviceType() == null) {
            return 0;
        }
        if (device.getDeviceType().startsWith("DS-19S")) {
            return DeviceConstant.AIARMHOST_DEVICE_TYPE_VIDEO;
        } else if (device.getDeviceType().startsWith("DS-19A")) {
            return DeviceConstant.AIARMHOST_DEVICE_TYPE_NET;
        } else if (device.getDeviceType().startsWith("DS-PW")) {
            return DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS;
        }
        return DeviceConstant.DEVICE_TYPE_OTHER;
    }

}
