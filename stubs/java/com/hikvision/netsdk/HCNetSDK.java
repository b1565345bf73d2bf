// Stand-in for the device network SDK: answers NET_DVR_* calls, also those made through JNA, from the world's alarm hosts.
package com.hikvision.netsdk;

import com.hikvision.ivms4520ezviz.app.jna.HCNetSDKByJNA;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.videogo.util.LocalInfo;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HCNetSDK {
    /** 设备字符编码：2 = GBK（中文按 2 字节计，与名称长度检查一致） */
    private static final byte CHAR_ENCODE_TYPE = 2;
    private static final Charset CHARSET = Charset.forName("GBK");

    /** 错误码：用户 ID 无效（连接失败）、设备不存在、设备不在线、Token 无效、设备操作失败 */
    private static final int ERR_USER_ID = 7;
    private static final int ERR_DEVICE_NOT_EXIST = 120002;
    private static final int ERR_DEVICE_OFFLINE = 400901;
    private static final int ERR_TOKEN = 400902;
    private static final int ERR_DEVICE_OPERATE = 29;

    private static final HCNetSDK mInstance = new HCNetSDK();

    /** 本地库回调，保持引用以免被回收 */
    private static final CreateUser mCreateUser = (in, out) -> mInstance.createOpenEzvizUser(in, out);
    private static final GetConfig mGetConfig = (userId, command, channel, out, outSize, bytesReturned) ->
            mInstance.getConfig(userId, command, channel, out, outSize, bytesReturned);
    private static final SetConfig mSetConfig = (userId, command, channel, in, inSize) ->
            mInstance.setConfig(userId, command, channel, in);

    /** 本地库保持加载（释放后再次加载时已注册的回调会丢失） */
    private static StandInLibrary mLibrary;

    private final ThreadLocal<Integer> mLastError = new ThreadLocal<>();
    private final Map<String, AlarmHost> mHosts = new HashMap<>();
    private final Map<Integer, AlarmHost> mUsers = new HashMap<>();
    private int mNextUserId = 0;
    private byte mEnableAbilityParse;

    /** 本地库 hcnetsdk 的注册函数及回调（JNA 要求接口为 public） */
    public interface StandInLibrary extends Library {
        void HCNetSDKStandIn_register(CreateUser createUser, GetConfig getConfig, SetConfig setConfig);
    }

    public interface CreateUser extends Callback {
        int invoke(Pointer loginInfo, Pointer deviceInfo);
    }

    public interface GetConfig extends Callback {
        boolean invoke(int userId, int command, int channel, Pointer outBuffer, int outBufferSize, Pointer bytesReturned);
    }

    public interface SetConfig extends Callback {
        boolean invoke(int userId, int command, int channel, Pointer inBuffer, int inBufferSize);
    }

    public static HCNetSDK getInstance() {
        return mInstance;
    }

    /**
     * 首次初始化（或 Cleanup 之后）从世界文件装入告警主机；每次都向本地库注册 JNA 调用的回调
     */
    public synchronized boolean NET_DVR_Init() {
        // Unlike the SDK's own initialization, this reads the alarm hosts from the bundled world
        // resource when none are held, then registers the JNA callbacks with the native library.
        // It returns false only when that library cannot be loaded; a bad world resource throws
        // instead.
        if (mHosts.isEmpty()) {
            loadWorld();
        }
        try {
            mLibrary = Native.load("hcnetsdk", StandInLibrary.class);
            mLibrary.HCNetSDKStandIn_register(mCreateUser, mGetConfig, mSetConfig);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
        return true;
    }

    /** 注销所有用户，主机回到世界文件的状态（下次 Init 重新装入） */
    public synchronized boolean NET_DVR_Cleanup() {
        // The SDK's cleanup releases its resources. This one only forgets the logged-in users and
        // the hosts, so the next Init reads the world resource again; the native library and its
        // registered callbacks stay loaded.
        mUsers.clear();
        mHosts.clear();
        return true;
    }

    private void loadWorld() {
        try (InputStream in = HCNetSDK.class.getResourceAsStream("/ezviz-world.json")) {
            JSONObject world = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject hosts = world.getJSONObject("alarmHosts");
            JSONArray devices = world.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                String serial = device.getString("serial");
                if (hosts.has(serial)) {
                    mHosts.put(serial, new AlarmHost(serial, device, hosts.getJSONObject(serial)));
                }
            }
            // 报警记录中的防区（从 0 开始）带报警记忆
            JSONArray alarms = world.getJSONArray("alarms");
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject alarm = alarms.getJSONObject(i);
                AlarmHost host = mHosts.get(alarm.getString("serial"));
                if (host != null && alarm.has("zone") && host.zone(alarm.getInt("zone")) != null) {
                    host.zone(alarm.getInt("zone")).alarm = true;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("ezviz-world.json", e);
        }
    }

    public boolean NET_DVR_SetSimAbilityPath(String apkPath, String sdcardPath) {
        return true;
    }

    public synchronized boolean NET_DVR_GetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG cfg) {
        cfg.byEnableAbilityParse = mEnableAbilityParse;
        return true;
    }

    public synchronized boolean NET_DVR_SetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG cfg) {
        mEnableAbilityParse = cfg.byEnableAbilityParse;
        return true;
    }

    public boolean NET_DVR_SetConnectTime(int waitTime) {
        // The SDK uses this value as its connection timeout. Here it is ignored, and true is
        // returned.
        return true;
    }

    public boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDel) {
        // The SDK writes its log at the given level into logDir. Here nothing is logged, all three
        // arguments are ignored, and true is returned.
        return true;
    }

    /** 本线程最后一次失败的错误码 */
    public int NET_DVR_GetLastError() {
        Integer error = mLastError.get();
        return error == null ? 0 : error;
    }

    private boolean fail(int error) {
        mLastError.set(error);
        return false;
    }

    private boolean result(int error) {
        return error == 0 || fail(error);
    }

    private AlarmHost host(int userId) {
        AlarmHost host = mUsers.get(userId);
        if (host == null) {
            fail(ERR_USER_ID);
        }
        return host;
    }

    /**
     * JNA 登录：Token 须与云端当前登录的一致，设备须存在且在线；成功返回用户 ID 并写入设备编码
     */
    private synchronized int createOpenEzvizUser(Pointer loginInfo, Pointer deviceInfo) {
        HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO info =
                Structure.newInstance(HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO.class, loginInfo);
        info.read();
        String token = LocalInfo.getInstance() == null ? "" : LocalInfo.getInstance().getAccessToken();
        if (token == null || token.isEmpty() || !token.equals(Native.toString(info.sAccessToken))) {
            fail(ERR_TOKEN);
            return -1;
        }
        AlarmHost host = mHosts.get(Native.toString(info.sDeviceID));
        if (host == null) {
            fail(ERR_DEVICE_NOT_EXIST);
            return -1;
        }
        if (!host.online) {
            fail(ERR_DEVICE_OFFLINE);
            return -1;
        }
        HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40 device =
                Structure.newInstance(HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40.class, deviceInfo);
        device.byCharEncodeType = CHAR_ENCODE_TYPE;
        device.write();
        mUsers.put(mNextUserId, host);
        return mNextUserId++;
    }

    /** JNA 获取：2228 无线主机其他状态，2001 子系统参数 */
    private synchronized boolean getConfig(int userId, int command, int channel, Pointer out, int outSize,
                                           Pointer bytesReturned) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        if (command == 2228) {
            HCNetSDKByJNA.NET_DVR_ALARMHOST_OTHER_STATUS_V50 status =
                    Structure.newInstance(HCNetSDKByJNA.NET_DVR_ALARMHOST_OTHER_STATUS_V50.class, out);
            for (int i = 0; i < host.zones.size(); i++) {
                status.byDetetorPower[i] = (byte) host.zones.get(i).power;
                status.byDetetorConnection[i] = (byte) host.connection(host.zones.get(i));
            }
            status.write();
        } else if (command == 2001) {
            AlarmHost.SubSystem sub = host.subSystem(channel);
            if (sub == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM param =
                    Structure.newInstance(HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM.class, out);
            param.wEnterDelay = (short) sub.enterDelay;
            param.wExitDelay = (short) sub.exitDelay;
            param.write();
        } else {
            return fail(AlarmHost.ERR_NOT_SUPPORT);
        }
        if (bytesReturned != null) {
            bytesReturned.setInt(0, outSize);
        }
        return true;
    }

    /** JNA 设置：2002 子系统参数 */
    private synchronized boolean setConfig(int userId, int command, int channel, Pointer in) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        if (command != 2002) {
            return fail(AlarmHost.ERR_NOT_SUPPORT);
        }
        AlarmHost.SubSystem sub = host.subSystem(channel);
        if (sub == null) {
            return fail(AlarmHost.ERR_CHANNEL);
        }
        HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM param =
                Structure.newInstance(HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM.class, in);
        param.read();
        sub.enterDelay = param.wEnterDelay;
        sub.exitDelay = param.wExitDelay;
        return true;
    }

    /**
     * 2072 主机状态；1183 防区参数（通道为防区号）；2001 子系统参数（通道为子系统号）
     */
    public synchronized boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG out) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        if (command == 2072) {
            NET_DVR_ALARMHOST_MAIN_STATUS_V40 status = (NET_DVR_ALARMHOST_MAIN_STATUS_V40) out;
            for (int i = 0; i < host.subSystems.size(); i++) {
                AlarmHost.SubSystem sub = host.subSystems.get(i);
                status.bySubSystemGuardStatus[i] = (byte) (sub.armed ? 1 : 0);
                status.bySubSystemGuardType[i] = (byte) sub.armType;
                status.byEnableSubSystem[i] = (byte) (sub.enabled ? 2 : 1);
            }
            for (int i = 0; i < host.zones.size(); i++) {
                AlarmHost.Zone zone = host.zones.get(i);
                status.bySetupAlarmStatus[i] = (byte) (host.zoneArmed(zone) ? 1 : 0);
                status.byBypassStatus[i] = (byte) (zone.bypassed ? 1 : 0);
                status.byAlarmInFaultStatus[i] = (byte) (zone.fault ? 1 : 0);
                status.byAlarmInTamperStatus[i] = (byte) (zone.tamper ? 1 : 0);
                status.byAlarmInMemoryStatus[i] = (byte) (zone.alarm ? 1 : 0);
            }
            return true;
        }
        if (command == 1183) {
            AlarmHost.Zone zone = host.zone(channel);
            if (zone == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            NET_DVR_ALARMIN_PARAM param = (NET_DVR_ALARMIN_PARAM) out;
            putString(param.byName, zone.name);
            param.wZoneIndex = channel;
            param.wDetectorType = zone.detectorType;
            param.byType = (byte) zone.zoneType;
            param.byJointSubSystem = (byte) zone.subSystem;
            param.wInDelay = zone.inDelay;
            param.wOutDelay = zone.outDelay;
            param.byAssociateSirenOut[0] = zone.sirenOut;
            return true;
        }
        if (command == 2001) {
            AlarmHost.SubSystem sub = host.subSystem(channel);
            if (sub == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            NET_DVR_ALARMSUBSYSTEMPARAM param = (NET_DVR_ALARMSUBSYSTEMPARAM) out;
            param.wEnterDelay = sub.enterDelay;
            param.wExitDelay = sub.exitDelay;
            return true;
        }
        return fail(AlarmHost.ERR_NOT_SUPPORT);
    }

    /**
     * 1182 防区参数（整体写回）；2209 防区联动摄像机（空序列号、通道 0 为取消联动）
     */
    public synchronized boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG in) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        AlarmHost.Zone zone = host.zone(channel);
        if (command == 1182) {
            if (zone == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            NET_DVR_ALARMIN_PARAM param = (NET_DVR_ALARMIN_PARAM) in;
            if (host.subSystem(param.byJointSubSystem) == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            zone.name = getString(param.byName);
            zone.detectorType = param.wDetectorType;
            zone.zoneType = param.byType;
            zone.subSystem = param.byJointSubSystem;
            zone.inDelay = param.wInDelay;
            zone.outDelay = param.wOutDelay;
            zone.sirenOut = param.byAssociateSirenOut[0];
            return true;
        }
        if (command == 2209) {
            if (zone == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
            NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG link = ((NET_DVR_ZONE_CHANNEL_LINKAGE_CFG) in).struLinkChannels[0];
            zone.camera = getString(link.byDevSerialNum);
            zone.channel = link.dwChannel;
            return true;
        }
        return fail(AlarmHost.ERR_NOT_SUPPORT);
    }

    /**
     * 2227 防区参数列表；2229 防区联动摄像机列表。结果第 i 项对应条件第 i 项（-1 为空）
     */
    public synchronized boolean NET_DVR_GetSTDConfig(int userId, int command, NET_DVR_CONFIG cond, NET_DVR_CONFIG in,
                                                     NET_DVR_CONFIG out) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        if (command != 2227 && command != 2229) {
            return fail(AlarmHost.ERR_NOT_SUPPORT);
        }
        int[] zoneNos = ((NET_DVR_MULTI_ALARMIN_COND) cond).iZoneNo;
        for (int zoneNo : zoneNos) {
            if (zoneNo != -1 && host.zone(zoneNo) == null) {
                return fail(AlarmHost.ERR_CHANNEL);
            }
        }
        for (int i = 0; i < zoneNos.length; i++) {
            if (zoneNos[i] == -1) {
                continue;
            }
            AlarmHost.Zone zone = host.zone(zoneNos[i]);
            if (command == 2227) {
                NET_DVR_SINGLE_ALARMIN_PARAM param = ((NET_DVR_ALARMIN_PARAM_LIST) out).struSingleAlarmInParam[i];
                putString(param.byName, zone.name);
                param.wZoneNo = zoneNos[i];
                param.wDetectorType = zone.detectorType;
                param.byType = (byte) zone.zoneType;
                param.byJointSubSystem = (byte) zone.subSystem;
                param.wInDelay = zone.inDelay;
                param.wOutDelay = zone.outDelay;
                param.byZoneSignalType = (byte) (host.wireless ? 1 : 0);
                putString(param.byDetectorSerialNo, zone.detectorSerial);
                param.byDisableDetectorTypeCfg = (byte) (host.wireless && !zone.detectorSerial.isEmpty() ? 1 : 0);
            } else {
                NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG chan =
                        ((NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST) out).struAssociatedChanCfg[i].struSingleChanCfg[0];
                putString(chan.byDevSerialNo, zone.camera);
                chan.dwChannel = zone.channel;
            }
        }
        return true;
    }

    /** 2036 子系统布防：byIndex 子系统号，dwControlParam 1 外出 / 3 在家 */
    public synchronized boolean NET_DVR_RemoteControl(int userId, int command, NET_DVR_CONFIG in) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        if (command != 2036) {
            return fail(AlarmHost.ERR_NOT_SUPPORT);
        }
        NET_DVR_CONTROL_PARAM param = (NET_DVR_CONTROL_PARAM) in;
        return result(host.arm(param.byIndex, param.dwControlParam));
    }

    /** 子系统撤防 */
    public synchronized boolean NET_DVR_AlarmHostSubSystemCloseAlarmChan(int userId, int subSystemNo) {
        AlarmHost host = host(userId);
        return host != null && result(host.disarm(subSystemNo));
    }

    /** 消除子系统报警 */
    public synchronized boolean NET_DVR_AlarmHostClearAlarm(int userId, int subSystemNo) {
        AlarmHost host = host(userId);
        return host != null && result(host.clearAlarm(subSystemNo));
    }

    public synchronized boolean NET_DVR_BypassAlarmChan(int userId, NET_DVR_ALARMIN_SETUP setup) {
        AlarmHost host = host(userId);
        return host != null && result(host.setBypass(setup.byAssiciateAlarmIn, true));
    }

    public synchronized boolean NET_DVR_UnBypassAlarmChan(int userId, NET_DVR_ALARMIN_SETUP setup) {
        AlarmHost host = host(userId);
        return host != null && result(host.setBypass(setup.byAssiciateAlarmIn, false));
    }

    /**
     * ISAPI 透传：成功时回复写入 lpOutBuffer，失败时 ResponseStatus 写入 lpStatusBuffer；只写放得下的内容
     */
    public synchronized boolean NET_DVR_STDXMLConfig(int userId, NET_DVR_XML_CONFIG_INPUT in, NET_DVR_XML_CONFIG_OUTPUT out) {
        AlarmHost host = host(userId);
        if (host == null) {
            return false;
        }
        String request = new String(in.lpRequestUrl, 0, in.dwRequestUrlLen, StandardCharsets.UTF_8).trim();
        String body = new String(in.lpInBuffer, 0, in.dwInBufferSize, StandardCharsets.UTF_8);
        String url = request.substring(request.indexOf(' ') + 1);
        String reply;
        try {
            reply = host.isapi(request, body);
        } catch (UnsupportedOperationException e) {
            put(out.lpStatusBuffer, out.dwStatusSize, responseStatus(url, 4, "Invalid Operation", e.getMessage()));
            return fail(AlarmHost.ERR_NOT_SUPPORT);
        } catch (IllegalArgumentException e) {
            put(out.lpStatusBuffer, out.dwStatusSize, responseStatus(url, 6, "Invalid Content", e.getMessage()));
            return fail(ERR_DEVICE_OPERATE);
        }
        out.dwReturnedXMLSize = put(out.lpOutBuffer, out.dwOutBufferSize,
                reply != null ? reply : responseStatus(url, 1, "OK", "ok"));
        return true;
    }

    private static String responseStatus(String url, int statusCode, String statusString, String subStatusCode) {
        return "<ResponseStatus version=\"2.0\">\r\n<requestURL>" + url + "</requestURL>\r\n"
                + "<statusCode>" + statusCode + "</statusCode>\r\n<statusString>" + statusString + "</statusString>\r\n"
                + "<subStatusCode>" + subStatusCode + "</subStatusCode>\r\n</ResponseStatus>\r\n";
    }

    /** 写入放得下（size 以内）的 XML，返回写入的字节数 */
    private static int put(byte[] buffer, int size, String xml) {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > Math.min(size, buffer.length)) {
            return 0;
        }
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return bytes.length;
    }

    private static void putString(byte[] field, String value) {
        byte[] bytes = value.getBytes(CHARSET);
        Arrays.fill(field, (byte) 0);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    private static String getString(byte[] field) {
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, CHARSET).trim();
    }
}
