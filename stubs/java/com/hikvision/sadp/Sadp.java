// Stand-in for the LAN discovery (SADP) library: searches the LAN stand-in's devices, activates them and changes their network parameters.
package com.hikvision.sadp;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Sadp {
    /** 错误码（SADP_GetLastError） */
    public static final int SADP_PARAMETER_ERROR = 1;
    public static final int SADP_DEVICE_NOT_FOUND = 2;
    public static final int SADP_PASSWORD_ERROR = 3;
    public static final int SADP_DEVICE_ACTIVATED = 4;
    public static final int SADP_DEVICE_NOT_ACTIVATED = 5;

    /** 搜索请求发出后，设备应答到达的时间 */
    private static final long ANSWER_DELAY_MS = 300;

    private static Sadp sInstance;

    private final ThreadLocal<Integer> mLastError = new ThreadLocal<>();
    private DeviceFindCallBack mCallBack;
    private Timer mSearchTimer;
    /** 已报告过的设备（MAC），再次应答时按更新报告 */
    private final Set<String> mReported = new HashSet<>();

    public static synchronized Sadp getInstance() {
        if (sInstance == null) {
            sInstance = new Sadp();
        }
        return sInstance;
    }

    public int SADP_GetLastError() {
        Integer error = mLastError.get();
        return error == null ? 0 : error;
    }

    /** 只支持不过滤（规则 0） */
    public boolean SADP_SetDeviceFilterRule(int rule, Object filter) {
        if (rule != 0) {
            return fail(SADP_PARAMETER_ERROR);
        }
        return true;
    }

    /** 发出一次搜索，设备的应答经 callBack 到达（SDK 线程） */
    public synchronized boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        if (callBack == null) {
            return fail(SADP_PARAMETER_ERROR);
        }
        SADP_Stop();
        mCallBack = callBack;
        mSearchTimer = new Timer("sadp-search", true);
        mSearchTimer.schedule(search(mSearchTimer), ANSWER_DELAY_MS);
        return true;
    }

    /** 之后每隔 seconds 秒重新搜索一次 */
    public synchronized boolean SADP_SetAutoRequestInterval(int seconds) {
        if (mSearchTimer == null || seconds <= 0) {
            return fail(SADP_PARAMETER_ERROR);
        }
        mSearchTimer.schedule(search(mSearchTimer), seconds * 1000L + ANSWER_DELAY_MS, seconds * 1000L);
        return true;
    }

    public synchronized boolean SADP_Stop() {
        if (mSearchTimer != null) {
            mSearchTimer.cancel();
            mSearchTimer = null;
        }
        mCallBack = null;
        mReported.clear();
        return true;
    }

    public int SADP_Clearup() {
        SADP_Stop();
        return 1;
    }

    /** 成功返回 1 */
    public int SADP_ActivateDevice(String fullSerial, String password) {
        LanWorld lan = LanWorld.getInstance();
        LanWorld.Device device = lan.getDeviceByFullSerial(fullSerial);
        if (device == null) {
            return failCode(SADP_DEVICE_NOT_FOUND);
        }
        if (password == null || password.isEmpty()) {
            return failCode(SADP_PARAMETER_ERROR);
        }
        if (device.activated) {
            return failCode(SADP_DEVICE_ACTIVATED);
        }
        lan.activate(device, password);
        return 1;
    }

    /** 成功返回 1 */
    public int SADP_ModifyDeviceNetParam(String mac, String password, SADP_DEV_NET_PARAM param) {
        LanWorld.Device device = LanWorld.getInstance().getDeviceByMac(mac);
        if (device == null) {
            return failCode(SADP_DEVICE_NOT_FOUND);
        }
        if (!device.activated) {
            return failCode(SADP_DEVICE_NOT_ACTIVATED);
        }
        if (!device.password.equals(password)) {
            return failCode(SADP_PASSWORD_ERROR);
        }
        String ip = string(param.szIPv4Address);
        if (ip.isEmpty()) {
            return failCode(SADP_PARAMETER_ERROR);
        }
        // Only the IPv4 address, mask, gateway, ports and DHCP flag are applied; this stub drops
        // the IPv6 address and gateway in param, which the library sends to the device along with
        // the rest.
        synchronized (LanWorld.getInstance()) {
            device.ip = ip;
            device.mask = string(param.szIPv4SubnetMask);
            device.gateway = string(param.szIPv4Gateway);
            device.port = param.wPort & 0xFFFF;
            device.httpPort = param.wHttpPort & 0xFFFF;
            device.dhcp = param.byDhcpEnabled;
        }
        return 1;
    }

    private TimerTask search(final Timer timer) {
        return new TimerTask() {
            @Override
            public void run() {
                answer(timer);
            }
        };
    }

    /** 每台设备应答一次：第一次为上线，之后为更新 */
    private void answer(Timer timer) {
        for (LanWorld.Device device : LanWorld.getInstance().getDevices()) {
            DeviceFindCallBack callBack;
            SADP_DEVICE_INFO info;
            synchronized (this) {
                if (timer != mSearchTimer) {
                    return;
                }
                callBack = mCallBack;
                info = info(device, mReported.add(device.mac) ? 1 : 2);
            }
            callBack.fDeviceFindCallBack(info);
        }
    }

    private static SADP_DEVICE_INFO info(LanWorld.Device device, int result) {
        SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
        synchronized (LanWorld.getInstance()) {
            put(info.szSerialNO, device.fullSerial());
            put(info.szIPv4Address, device.ip);
            put(info.szIPv4Gateway, device.gateway);
            put(info.szIPv4SubnetMask, device.mask);
            put(info.szMAC, device.mac);
            put(info.szDevDesc, device.model);
            info.szDeviceSoftwareVersion = device.software.getBytes();
            // This stub always reports "::" as the IPv6 address and gateway, whatever the device
            // has, unlike the library, which reports the addresses the device announces.
            info.szIPv6Address = "::".getBytes();
            info.szIPv6Gateway = "::".getBytes();
            info.byActivated = (byte) (device.activated ? 0 : 1);
            info.byDhcpEnabled = (byte) device.dhcp;
            info.wHttpPort = (short) device.httpPort;
            info.dwPort = device.port;
            info.iResult = result;
        }
        return info;
    }

    private static void put(byte[] dest, String value) {
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, dest, 0, Math.min(bytes.length, dest.length - 1));
    }

    private static String string(byte[] src) {
        int n = 0;
        while (n < src.length && src[n] != 0) {
            n++;
        }
        return new String(src, 0, n);
    }

    private boolean fail(int error) {
        mLastError.set(error);
        return false;
    }

    private int failCode(int error) {
        mLastError.set(error);
        return 0;
    }
}
