// Stand-in for the phone's LAN: the world file's devices with an address (extra fields in its "lan" key) and the home Wi-Fi they join; shared by the SADP and Wi-Fi configuration stand-ins.
package com.hikvision.sadp;

import android.net.nsd.NsdServiceInfo;

import com.videogo.openapi.EZCloudWorld;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 局域网上的设备：地址、激活状态、管理员密码、是否已连上家里的 Wi-Fi。进程内单例，测试可 reset()。
 * 等待配网的设备（云端离线、尚未连上 Wi-Fi）收到正确的 Wi-Fi 名称和密码后连上 Wi-Fi；已激活的设备公布服务
 * （状态 WIFI），随后注册到云端（上线，状态 PLAT）。未激活的设备不公布服务，只能经 SADP 发现，激活后才注册。
 */
public class LanWorld {
    static final long JOIN_DELAY_MS = 1000;
    static final long REGISTER_DELAY_MS = 2000;
    private static final String SERVICE_TYPE = "_device._tcp.";

    private static LanWorld sInstance;

    /** 局域网上的一台设备 */
    public static class Device {
        public final String serial;
        public final String model;
        public final String mac;
        public final String software;
        public String ip;
        public String mask;
        public String gateway;
        public int port;
        public int httpPort;
        public int dhcp;
        public boolean activated;
        /** 管理员密码，未激活时为 null */
        public String password;
        boolean wifiJoined;

        Device(JSONObject d, JSONObject lanExtra) {
            serial = d.optString("serial");
            model = d.optString("model");
            mac = d.optString("mac");
            ip = d.optString("ip");
            activated = d.optBoolean("activated", true);
            mask = lanExtra.optString("mask", "255.255.255.0");
            gateway = lanExtra.optString("gateway", ip.substring(0, ip.lastIndexOf('.')) + ".1");
            port = lanExtra.optInt("port", 8000);
            httpPort = lanExtra.optInt("httpPort", 80);
            dhcp = lanExtra.optBoolean("dhcp") ? 1 : 0;
            software = lanExtra.optString("software", "V1.0.0");
            password = activated ? lanExtra.optString("password", null) : null;
        }

        /** 设备自报的完整序列号：型号 + 序列号 */
        public String fullSerial() {
            return model + serial;
        }
    }

    /** Bonjour 服务的接收者 */
    public interface ServiceListener {
        void onServiceFound(NsdServiceInfo info);
    }

    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final List<ServiceListener> mListeners = new ArrayList<>();
    /** 已连上 Wi-Fi 的设备当前公布的服务 */
    private final Map<String, NsdServiceInfo> mServices = new LinkedHashMap<>();
    private final Timer mTimer = new Timer("lan-world", true);
    private String mWifiSsid = "";
    private String mWifiPassword = "";

    private LanWorld() {
        try {
            JSONObject world = new JSONObject(EZCloudWorld.readWorldFile());
            JSONObject lan = world.optJSONObject("lan");
            JSONObject extra = lan == null ? null : lan.optJSONObject("devices");
            JSONObject wifi = lan == null ? null : lan.optJSONObject("wifi");
            if (wifi != null) {
                mWifiSsid = wifi.optString("ssid");
                mWifiPassword = wifi.optString("password");
            }
            JSONArray devices = world.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.getJSONObject(i);
                if (d.optString("ip").length() > 0) {
                    JSONObject deviceExtra = extra == null ? null : extra.optJSONObject(d.getString("serial"));
                    Device device = new Device(d, deviceExtra == null ? new JSONObject() : deviceExtra);
                    mDevices.put(device.serial, device);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("lan", e);
        }
    }

    public static synchronized LanWorld getInstance() {
        if (sInstance == null) {
            sInstance = new LanWorld();
        }
        return sInstance;
    }

    /** 丢弃全部状态，下次使用时重新读取世界文件 */
    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.mTimer.cancel();
        }
        sInstance = null;
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(mDevices.values());
    }

    public synchronized Device getDeviceByFullSerial(String fullSerial) {
        for (Device d : mDevices.values()) {
            if (d.fullSerial().equals(fullSerial)) {
                return d;
            }
        }
        return null;
    }

    public synchronized Device getDeviceByMac(String mac) {
        for (Device d : mDevices.values()) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    /** 设备被激活：设置管理员密码；已连上 Wi-Fi 的随后注册到云端 */
    synchronized void activate(Device device, String password) {
        device.activated = true;
        device.password = password;
        if (device.wifiJoined) {
            schedule(REGISTER_DELAY_MS, device, "PLAT");
        }
    }

    // ---------------------------------------------------------------- Wi-Fi 配网与 Bonjour

    /** 手机发出的 Wi-Fi 配置：名称和密码都对时，等待配网的设备连上 Wi-Fi */
    public synchronized void sendWifiConfig(String ssid, String password) {
        if (!mWifiSsid.equals(ssid) || !mWifiPassword.equals(password)) {
            return;
        }
        for (Device d : mDevices.values()) {
            EZCloudWorld.Device cloud = EZCloudWorld.getInstance().getDevice(d.serial);
            if (!d.wifiJoined && cloud != null && !cloud.online) {
                schedule(JOIN_DELAY_MS, d, "WIFI");
            }
        }
    }

    /** 开始接收 Bonjour 服务：先收到当前已公布的服务 */
    public synchronized void addServiceListener(ServiceListener listener) {
        mListeners.add(listener);
        for (NsdServiceInfo info : mServices.values()) {
            listener.onServiceFound(info);
        }
    }

    public synchronized void removeServiceListener(ServiceListener listener) {
        mListeners.remove(listener);
    }

    private void schedule(long delay, final Device device, final String state) {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                changeState(device, state);
            }
        }, delay);
    }

    private synchronized void changeState(Device device, String state) {
        if ("WIFI".equals(state)) {
            device.wifiJoined = true;
            if (!device.activated) {
                return;
            }
            schedule(REGISTER_DELAY_MS, device, "PLAT");
        } else {
            EZCloudWorld.getInstance().setOnline(device.serial, true);
        }
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("dev&" + device.model + "&" + device.serial + "&" + state);
        info.setServiceType(SERVICE_TYPE);
        info.setPort(device.httpPort);
        try {
            info.setHost(InetAddress.getByName(device.ip));
        } catch (UnknownHostException e) {
            // 地址不合法时不带主机
        }
        mServices.put(device.serial, info);
        for (ServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onServiceFound(info);
        }
    }
}
