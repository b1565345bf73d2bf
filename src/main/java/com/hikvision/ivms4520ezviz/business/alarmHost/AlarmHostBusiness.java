/*
 * Drives alarm-host devices through the native SDK, both through its Java binding and through JNA
 * structs. Each device operation except deleteEzvizUser first calls createEzvizUser, which logs in
 * once per device under the device's login lock. On that first login it fills the zone count,
 * subsystem count and type strings, either from a cached ability row in the database or from a
 * capability XML fetched on a pool thread. Commands then call the SDK directly; on failure they
 * store the SDK error in ErrorsManager and return false. The two bulk refresh methods submit three
 * or four runnables to one cached pool, wait on a CountDownLatch field that the runnables count
 * down, then rebuild the device's subsystem and zone tree from the runnables' results.
 */
package com.hikvision.ivms4520ezviz.business.alarmHost;

import android.text.TextUtils;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.app.MyApplication;
import com.hikvision.ivms4520ezviz.app.jna.HCNetSDKByJNA;
import com.hikvision.ivms4520ezviz.app.jna.HCNetSDKJNAInstance;
import com.hikvision.ivms4520ezviz.base.constant.DeviceConstant;
import com.hikvision.ivms4520ezviz.base.constant.EZVIZConstant;
import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.base.util.ByteArrayUtil;
import com.hikvision.ivms4520ezviz.base.util.CustomLog;
import com.hikvision.ivms4520ezviz.base.util.NetStatusUtil;
import com.hikvision.ivms4520ezviz.base.util.PreferenceUtils;
import com.hikvision.ivms4520ezviz.business.ezviz.EZVIZAccountBusiness;
import com.hikvision.ivms4520ezviz.business.interfaces.IAlarmHostBusiness;
import com.hikvision.ivms4520ezviz.database.DBManager;
import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AlarmArea;
import com.hikvision.ivms4520ezviz.entity.alarmarea.BaseAlarmArea;
import com.hikvision.ivms4520ezviz.entity.channel.AssociatedChannel;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.entity.subsystem.LocalSubSystem;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMHOST_MAIN_STATUS_V40;
import com.hikvision.netsdk.NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG;
import com.hikvision.netsdk.NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM;
import com.hikvision.netsdk.NET_DVR_ALARMIN_PARAM_LIST;
import com.hikvision.netsdk.NET_DVR_ALARMIN_SETUP;
import com.hikvision.netsdk.NET_DVR_ALARMSUBSYSTEMPARAM;
import com.hikvision.netsdk.NET_DVR_CONTROL_PARAM;
import com.hikvision.netsdk.NET_DVR_MULTI_ALARMIN_COND;
import com.hikvision.netsdk.NET_DVR_SINGLE_ALARMIN_PARAM;
import com.hikvision.netsdk.NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG;
import com.hikvision.netsdk.NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG;
import com.hikvision.netsdk.NET_DVR_XML_CONFIG_INPUT;
import com.hikvision.netsdk.NET_DVR_XML_CONFIG_OUTPUT;
import com.hikvision.netsdk.NET_DVR_ZONE_CHANNEL_LINKAGE_CFG;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 告警主机相关业务实现。
 */
public class AlarmHostBusiness implements IAlarmHostBusiness {

    private final static String TAG = "AlarmHostBusiness";
    /**
     * Lazily created single instance. Being volatile, together with the second null check in
     * getInstance, means another thread never sees a half-built object.
     */
    private static volatile AlarmHostBusiness mSingleton = null;
    /**
     * Latch for the one-task capability fetch in getAlarmHostInfoFromNewAbility.
     * GetHostAbilityRunnable counts it down while it is non-null, and the waiting thread sets it
     * back to null after the wait.
     */
    private CountDownLatch mCountDownLatchGetVideoAlarmHostInfo = null;
    /**
     * Latch for the one-task capability fetch in getWirelessAlarmHostInfoByExcutors, used in the
     * same way as the one above.
     */
    private CountDownLatch mCountDownLatchGetWirelessAlarmHostInfo = null;
    /**
     * Latch for the three-task refresh in getAlarmAreaDataByExcutors. It is volatile because the
     * worker threads read it to decide whether to count down, and it is null outside a refresh.
     */
    private volatile CountDownLatch mCountDownLatchGetVideoAlarmAreaData = null;
    /**
     * Latch for the four-task refresh in getWirelessAlarmAreaDataByExcutors. It is also volatile
     * and null outside a refresh, so runnables started for the other refresh skip it.
     */
    private volatile CountDownLatch mCountDownLatchGetWirelessAlarmAreaData = null;
    /**
     * Cached pool shared by every runnable here. It creates threads on demand, so the three or
     * four parallel fetches of one refresh run at the same time instead of queuing.
     */
    private ExecutorService mExecutorService;

    /**
     * Seconds each latch wait lasts. When a wait runs out, the caller treats it as a network
     * receive time-out.
     */
    private final static int MAX_WAIT_TIME = 15;    //最大等待接口返回时间
    /**
     * Number of zone slots filled with -1 in every multi-zone query condition here. The list
     * runnables send a real query only when the zone count fits in these slots.
     */
    private final static int AREA_DATA = 64;    //分区数据

    /**
     * Private so the only instance comes from getInstance. The pool lives as long as that instance
     * does.
     */
    private AlarmHostBusiness() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking. The unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each building an instance.
     */
    public static IAlarmHostBusiness getInstance() {
        if (null == mSingleton) {
            synchronized (AlarmHostBusiness.class) {
                if (null == mSingleton) {
                    mSingleton = new AlarmHostBusiness();
                }
            }
        }
        return mSingleton;
    }

    /**
     * 获取告警主机主状态
     *
     * @param device 告警主机
     * @return
     */
    @Override
    public boolean getAlarmHostStatus(LocalEZVIZDevice device) {

        // A null device returns false and leaves the last error untouched, so the caller sees
        // whatever error was stored before.
        if (null == device) {
            return false;
        }

        // A failed login has already stored its own error code. Returning here keeps that code
        // instead of overwriting it.
        if (!createEzvizUser(device)) {
            return false;
        }

        // The whole main-status struct comes back in one call (command 2072, channel 0). Both
        // subsystem and zone states are then read from its arrays.
        NET_DVR_ALARMHOST_MAIN_STATUS_V40 statusData = new NET_DVR_ALARMHOST_MAIN_STATUS_V40();

        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserId(),
                2072, 0, statusData)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

        ArrayList<LocalSubSystem> subSystemList = device.getSubSystemListWithClone();
        if ((null != subSystemList) && (subSystemList.size() > 0)) {
            for (LocalSubSystem subSystem : subSystemList) {
                // Subsystem numbers start at 1, so subsystem 1 reads index 0 of each per-subsystem
                // array, and subsystem n reads index n - 1.
                subSystem.setStatus(statusData.bySubSystemGuardStatus[subSystem.getSubSystemNo() - 1]);
                subSystem.setSubSystemGuardType(statusData.bySubSystemGuardType[subSystem.getSubSystemNo() - 1]);
                subSystem.setEnableSubSystemType(statusData.byEnableSubSystem[subSystem.getSubSystemNo() - 1]);

                ArrayList<BaseAlarmArea> baseAlarmAreaList = subSystem.getAlarmAreaListWithClone();
                if ((null != baseAlarmAreaList) && (baseAlarmAreaList.size() > 0)) {
                    for (BaseAlarmArea baseAlarmArea : baseAlarmAreaList) {
                        AlarmArea alarmArea = (AlarmArea) baseAlarmArea;
                        // The area number indexes the per-zone status arrays directly, with no
                        // shift. Area 5 reads index 5 of each array.
                        int areaNo = alarmArea.getAreaNo();
                        alarmArea.setArmStatus(statusData.bySetupAlarmStatus[areaNo]);
                        alarmArea.setBypassStatus(statusData.byBypassStatus[areaNo]);
                        alarmArea.setBreakdownStatus(statusData.byAlarmInFaultStatus[areaNo]);
                        // The alarm flag is the bitwise OR of the tamper and memory flags, so
                        // either one marks the area as alarming. Tamper 0 with memory 1 gives 1.
                        alarmArea.setAlarmStatus(statusData.byAlarmInTamperStatus[areaNo] | statusData.byAlarmInMemoryStatus[areaNo]);
                        alarmArea.setAlarmInTamperStatus(statusData.byAlarmInTamperStatus[areaNo]);
                        alarmArea.setAlarmInMemoryStatus(statusData.byAlarmInMemoryStatus[areaNo]);
                    }
                }
            }

        }
        return true;
    }

    /**
     * 布防子系统
     *
     * @param device
     * @param subSystemNo
     * @return
     */
    @Override
    public boolean subSystemSetupAlarm(LocalEZVIZDevice device, int subSystemNo, int controlParam) {
        if (null == device) {
            return false;
        }
        if (!createEzvizUser(device)) {
            return false;
        }
        // The subsystem number is narrowed to the struct's single byte index. controlParam goes to
        // the device unchanged, so its meaning is left to the caller.
        NET_DVR_CONTROL_PARAM netParam = new NET_DVR_CONTROL_PARAM();
        netParam.byIndex = (byte) subSystemNo;
        netParam.dwControlParam = controlParam;

        // Remote-control command 2036 applies controlParam to the chosen subsystem. The SDK error
        // is read once for the log and again for ErrorsManager; both reads give the same code.
        if (!HCNetSDK.getInstance().NET_DVR_RemoteControl(device.getUserId(), 2036, netParam)) {
            CustomLog.d(TAG, "NET_DVR_ARM_ALARMHOST_SUBSYSTEM faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        CustomLog.d(TAG, "NET_DVR_ARM_ALARMHOST_SUBSYSTEM succ!");
        return true;
    }

    /**
     * 清除告警
     *
     * @param device
     * @param subSystemNo
     * @return
     */
    @Override
    public boolean subSystemClearAlarm(LocalEZVIZDevice device, int subSystemNo) {
        if (null == device) {
            return false;
        }
        if (!createEzvizUser(device)) {
            return false;
        }

        // Clears the alarm of one subsystem by number. Success is judged only by the SDK's
        // boolean, and on failure the SDK error is stored.
        if (!HCNetSDK.getInstance().NET_DVR_AlarmHostClearAlarm(device.getUserId(), subSystemNo)) {
            CustomLog.d(TAG, "NET_DVR_AlarmHostClearAlarm faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        CustomLog.d(TAG, "NET_DVR_AlarmHostClearAlarm succ!");
        return true;
    }

    /**
     * 消音
     *
     * @param device
     * @param subSystemNo
     * @return
     */
    @Override
    public boolean subSystemCloseAlarm(LocalEZVIZDevice device, int subSystemNo) {
        if (null == device) {
            return false;
        }
        if (!createEzvizUser(device)) {
            return false;
        }

        // Silences the alarm output of one subsystem by number, with the same error handling as
        // the clear call above.
        if (!HCNetSDK.getInstance().NET_DVR_AlarmHostSubSystemCloseAlarmChan(device.getUserId(), subSystemNo)) {
            CustomLog.d(TAG, "NET_DVR_AlarmHostSubSystemCloseAlarmChan faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        CustomLog.d(TAG, "NET_DVR_AlarmHostSubSystemCloseAlarmChan succ!");
        return true;
    }

    /**
     * 旁路操作
     *
     * @param device
     * @param zoneNo 分区号
     * @return
     */
    @Override
    public boolean bypassAlarmArea(LocalEZVIZDevice device, int zoneNo) {
        if (null == device) {
            return false;
        }
        if (!createEzvizUser(device)) {
            return false;
        }

        // A new setup struct starts with every zone flag at zero. Setting only index zoneNo marks
        // exactly one zone, so only that zone is bypassed. A zoneNo outside the array throws
        // ArrayIndexOutOfBoundsException before the SDK is called.
        NET_DVR_ALARMIN_SETUP nvrAlarminSetup = new NET_DVR_ALARMIN_SETUP();
        nvrAlarminSetup.byAssiciateAlarmIn[zoneNo] = 1;

        if (!HCNetSDK.getInstance().NET_DVR_BypassAlarmChan(device.getUserId(), nvrAlarminSetup)) {
            CustomLog.d(TAG, "NET_DVR_BypassAlarmChan faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        CustomLog.d(TAG, "NET_DVR_BypassAlarmChan succ!");
        return true;
    }

    /**
     * 取消旁路操作
     *
     * @param device
     * @param zoneNo 分区号
     * @return
     */
    @Override
    public boolean unBypassAlarmArea(LocalEZVIZDevice device, int zoneNo) {
        if (null == device) {
            return false;
        }
        if (!createEzvizUser(device)) {
            return false;
        }

        // Builds the same single-flag struct as bypassAlarmArea, so only zone zoneNo is returned
        // to normal.
        NET_DVR_ALARMIN_SETUP nvrAlarminSetup = new NET_DVR_ALARMIN_SETUP();
        nvrAlarminSetup.byAssiciateAlarmIn[zoneNo] = 1;
        if (!HCNetSDK.getInstance().NET_DVR_UnBypassAlarmChan(device.getUserId(), nvrAlarminSetup)) {
            CustomLog.d(TAG, "NET_DVR_UnBypassAlarmChan faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        CustomLog.d(TAG, "NET_DVR_UnBypassAlarmChan succ!");
        return true;
    }

    /**
     * 获取单个防区报警参数
     *
     * @param device
     * @param baseAlarmArea 防区类
     * @return
     */
    @Override
    public boolean getAlarmAreaPara(LocalEZVIZDevice device, BaseAlarmArea baseAlarmArea) {

        if (null == device) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        // Reads one zone's parameters with command 1183, using the area number as the channel. The
        // caller must pass a non-null AlarmArea, because it is dereferenced here and cast below.
        NET_DVR_ALARMIN_PARAM alarminParam = new NET_DVR_ALARMIN_PARAM();
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserId(), 1183, baseAlarmArea.getAreaNo(), alarminParam)) {
            CustomLog.d(TAG, "getAlarmAreaPara faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        AlarmArea alarmArea = (AlarmArea) baseAlarmArea;
        // Name bytes are decoded with the charset that createEzvizUser stored from the login
        // reply, so the result depends on the device's encode type.
        alarmArea.setAreaName(ByteArrayUtil.convertNetSDKByteToString(alarminParam.byName, device.getDeviceEncodeType()));
        // The area number is overwritten with the zone index the device reports, so the object
        // follows the device's numbering after this call.
        alarmArea.setAreaNo(alarminParam.wZoneIndex);
        alarmArea.setDetectorType(alarminParam.wDetectorType);
        alarmArea.setSubSystemID(alarminParam.byJointSubSystem);
        alarmArea.setAreaType(alarminParam.byType);
        alarmArea.setInDelay(alarminParam.wInDelay);
        alarmArea.setOutDelay(alarminParam.wOutDelay);
        return true;
    }

    /**
     * 参数设置提交
     *
     * @param device
     * @return
     */
    @Override
    public boolean setAlarmAreaParaEx(LocalEZVIZDevice device, String name, String[] detectorLetters, String[] areaTypeLetters, String type, String attr, int inDelay, int outDelay, int partition, int zoneNo) {

        // Read-modify-write: the zone's current parameters are fetched first, a chosen set of
        // fields is replaced, and the whole struct is written back through setAlarmAreaPara.
        // Fields not set here keep their values from the device.
        if (null == device) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        NET_DVR_ALARMIN_PARAM alarminParam = new NET_DVR_ALARMIN_PARAM();

        // Reading the zone first gives every field that this method does not touch the device's
        // current value, instead of the struct's defaults.
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserId(), 1183, zoneNo, alarminParam)) {
            CustomLog.d(TAG, "getAlarmAreaPara faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }


        // Clears the whole name buffer first, so a shorter new name leaves no bytes of the old one
        // behind. A null or empty name leaves the name blank.
        for (int i = 0; i < alarminParam.byName.length; i++) {
            alarminParam.byName[i] = 0;
        }

        if ((null != name) && (name.length() > 0)) {
            // The trimmed name is encoded in the device charset and copied byte by byte. The
            // encoded length must not exceed the byName buffer.
            byte[] nameBytes = ByteArrayUtil.convertStringToNetSDKByte(name.trim(), device.getDeviceEncodeType());
            for (int i = 0; i < nameBytes.length; i++) {
                alarminParam.byName[i] = nameBytes[i];
            }
        }
        // The detector type is the index of type in detectorLetters, and the last letter maps to
        // -1. With letters {A, B, C}, "B" gives 1 and "C" gives -1. When nothing matches, the
        // device's value is kept.
        for (int i = 0; i < detectorLetters.length; i++) {
            if (detectorLetters[i].equals(type)) {
                if (i == detectorLetters.length - 1) {
                    alarminParam.wDetectorType = -1;
                } else {
                    alarminParam.wDetectorType = i;
                }

                break;
            }
        }
        //防区类型
        for (int i = 0; i < areaTypeLetters.length; i++) {
            // Area type uses the same index rule as detector type, with the index narrowed to a
            // byte. The last letter maps to -1, and no match keeps the value read from the device.
            if (areaTypeLetters[i].equals(attr)) {
                if (i == areaTypeLetters.length - 1) {
                    alarminParam.byType = -1;
                } else {
                    alarminParam.byType = (byte) i;
                }
                break;
            }
        }
        //进入延时
        alarminParam.wInDelay = inDelay;
        //外出延时
        alarminParam.wOutDelay = outDelay;
        //报警输出类型 只取第1间
        if (alarminParam.byType == 7) {
            alarminParam.byAssociateSirenOut[0] = 0;
        }

        // setAlarmAreaPara has already logged and stored the SDK error. It is read from the SDK
        // and stored again here, which gives the same code.
        if (!setAlarmAreaPara(device, zoneNo, alarminParam)) {
            CustomLog.d(TAG, "setAlarmAreaPara faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    /**
     * Links one camera channel to a zone. Only the first linkage slot gets the device serial and
     * channel, and the whole struct is then written for that zone with command 2209. The other
     * slots keep the struct's defaults.
     */
    @Override
    public boolean setAssociateChannel(LocalEZVIZDevice device, String dvrNo, int channel, int zone) {
        if (null == device) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }
        NET_DVR_ZONE_CHANNEL_LINKAGE_CFG nvr_zone_channel_linkage_cfg = new NET_DVR_ZONE_CHANNEL_LINKAGE_CFG();
        NET_DVR_SINGLE_CHANNEL_LINKAGE_CFG nvr_single_channel_linkage_cfg = nvr_zone_channel_linkage_cfg.struLinkChannels[0];
        // The serial is encoded in the device charset and copied without clearing the buffer
        // first, so it must not be longer than byDevSerialNum.
        byte[] dvrNoByte = ByteArrayUtil.convertStringToNetSDKByte(dvrNo, device.getDeviceEncodeType());
        System.arraycopy(dvrNoByte, 0, nvr_single_channel_linkage_cfg.byDevSerialNum, 0, dvrNoByte.length);
        nvr_single_channel_linkage_cfg.dwChannel = channel;
        if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(device.getUserId(), 2209, zone, nvr_zone_channel_linkage_cfg)) {
            CustomLog.d(TAG, "setAssociateChannel faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    /**
     * Looks up the linked camera for each listed area in one query, then replaces each area's
     * linked channels with the first entry the device returns for it.
     */
    @Override
    public boolean getAlarmAreaAssociedData(LocalEZVIZDevice device, ArrayList<AlarmArea> arealList) {

        if ((null == device) || (null == arealList)) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        boolean ret = true;
        NET_DVR_MULTI_ALARMIN_COND nvr_multi_alarmin_cond = new NET_DVR_MULTI_ALARMIN_COND(); //查询条件
        NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST nvr_alarmin_associated_chan_cfg_list = new NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST(); //返回的联动摄像机数据

        // -1 marks unused query slots. Slot i asks for the zone number of arealList.get(i), so
        // result i belongs to that area.
        for (int i = 0; i < AREA_DATA; i++) {
            nvr_multi_alarmin_cond.iZoneNo[i] = -1;
        }

        for (int i = 0; i < arealList.size(); i++) {
            nvr_multi_alarmin_cond.iZoneNo[i] = arealList.get(i).getAreaNo();
        }

        // One standard-config query (command 2229) with a null input buffer. The condition struct
        // carries the zone numbers, and the results fill the list struct.
        if (!HCNetSDK.getInstance().NET_DVR_GetSTDConfig(device.getUserId(), 2229, nvr_multi_alarmin_cond, null, nvr_alarmin_associated_chan_cfg_list)) {
            CustomLog.d(TAG, "getAlarmAreaAssociedData faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

        NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[] nvr_alarmin_associated_chan_cfgs = nvr_alarmin_associated_chan_cfg_list.struAssociatedChanCfg;

        for (int i = 0; i < arealList.size(); i++) {
            // Each area keeps only slot 0 of its result. Clearing first means repeated calls never
            // pile up channels; each area ends with exactly one AssociatedChannel.
            NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG nvr_single_associated_chan_cfg = nvr_alarmin_associated_chan_cfgs[i].struSingleChanCfg[0];
            AssociatedChannel associatedChannel = new AssociatedChannel();
            associatedChannel.setChannelNo(nvr_single_associated_chan_cfg.dwChannel);
            associatedChannel.setDeviceSerial(ByteArrayUtil.convertNetSDKByteToString(nvr_single_associated_chan_cfg.byDevSerialNo, device.getDeviceEncodeType()));
            arealList.get(i).clearAssociatedChannel();
            arealList.get(i).addAssociatedChannel(associatedChannel);
        }
        return ret;
    }

    /**
     * 通过线程池获取告警主机数据
     *
     * @param device
     * @return
     */
    @Override
    public synchronized boolean getAlarmAreaDataByExcutors(LocalEZVIZDevice device) {

        // The method is synchronized on the singleton, like the wireless refresh, so the two
        // refreshes never overlap. A second caller waits rather than replacing a latch that is
        // still in use.
        if (null == device) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        boolean ret = false;
        // maxZoneNo is set by the ability load during login. A value of 0 or less means that load
        // has not worked yet, reported with code 5601.
        int maxZoneNo = device.getMaxZoneNo();

        if (maxZoneNo <= 0) {
            ErrorsManager.getInstance().setLastError(5601);
            return false;
        }

        // The latch is created before any submit, so each runnable finds it when it finishes. Its
        // count of 3 matches the three runnables submitted below.
        mCountDownLatchGetVideoAlarmAreaData = new CountDownLatch(3);
        GetAlarmHostMainStatusRunnable getAlarmHostMainStatusRunnable = new GetAlarmHostMainStatusRunnable(device.getUserId());
        mExecutorService.submit(getAlarmHostMainStatusRunnable);

        GetAlarmInParamListRunnable getAlarmInParamListRunnable = new GetAlarmInParamListRunnable(device.getUserId(), maxZoneNo);
        mExecutorService.submit(getAlarmInParamListRunnable);

        GetAlarmInAssociatedRunnable getAlarmInAssociatedRunnable = new GetAlarmInAssociatedRunnable(device.getUserId(), maxZoneNo);
        mExecutorService.submit(getAlarmInAssociatedRunnable);

        try {
            // await returns false when MAX_WAIT_TIME seconds pass first. Nulling the field
            // afterwards means a runnable that finishes late does not count down a latch nobody
            // waits on.
            ret = mCountDownLatchGetVideoAlarmAreaData.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
            mCountDownLatchGetVideoAlarmAreaData = null;
            if (ret) {
                // The main status is required. Its failure ends the call before the device's
                // subsystem list is touched, so the old tree stays as it was.
                if (getAlarmHostMainStatusRunnable.mErrorCode > 0) {
                    ErrorsManager.getInstance().setLastError(getAlarmHostMainStatusRunnable.mErrorCode);
                    return false;
                }
                NET_DVR_ALARMHOST_MAIN_STATUS_V40 nvrAlarmhostMainStatusV40 = getAlarmHostMainStatusRunnable.mStatusPara; //状态参数


                // Builds fresh subsystems numbered 1 to getSubSystemNum. Each name is the
                // localized prefix plus its number, so the third is the prefix followed by "3",
                // and the status fields come from index i - 1.
                ArrayList<LocalSubSystem> subSystems = new ArrayList<>();
                int subSystemNum = device.getSubSystemNum();
                for (int i = 1; i < subSystemNum + 1; i++) {
                    LocalSubSystem localSubSystem = new LocalSubSystem();
                    localSubSystem.setName(MyApplication.getInstance().getResources().getString(R.string.kSubSystem) + i);
                    localSubSystem.setSubSystemNo(i);
                    localSubSystem.setStatus(nvrAlarmhostMainStatusV40.bySubSystemGuardStatus[i - 1]);
                    localSubSystem.setSubSystemGuardType(nvrAlarmhostMainStatusV40.bySubSystemGuardType[i - 1]);
                    localSubSystem.setEnableSubSystemType(nvrAlarmhostMainStatusV40.byEnableSubSystem[i - 1]);

                    subSystems.add(localSubSystem);
                }

                // When the zone list fetch failed, the previous areas are reused: old subsystem i
                // gives its areas to new subsystem i. Old subsystems beyond the new count are
                // dropped along with their areas.
                if (getAlarmInParamListRunnable.mErrorCode > 0) {
                    ErrorsManager.getInstance().setLastError(getAlarmInParamListRunnable.mErrorCode);
                    //防区列表参数获取失败，使用原有防区
                    ArrayList<LocalSubSystem> localSubSystemList = device.getSubSystemListWithClone();
                    for (int i = 0; i < localSubSystemList.size(); i++) {
                        ArrayList<BaseAlarmArea> baseAlarmAreaArrayList = localSubSystemList.get(i).getAlarmAreaListWithClone();
                        if (subSystems.size() > i) {
                            for (BaseAlarmArea baseAlarmArea : baseAlarmAreaArrayList) {
                                subSystems.get(i).addAlarmArea(baseAlarmArea);
                            }
                        }
                    }
                } else {
                    // Builds one area per position from 0 to maxZoneNo - 1. Position i indexes
                    // both the parameter array and the main-status arrays.
                    NET_DVR_SINGLE_ALARMIN_PARAM[] singleAlarminParams = getAlarmInParamListRunnable.params;
                    ArrayList<AlarmArea> alarmAreaList = new ArrayList<>();
                    ArrayList<Integer> zonePositionList = new ArrayList<>();
                    if (null != singleAlarminParams) {
                        for (int i = 0; i < maxZoneNo; i++) {
                            NET_DVR_SINGLE_ALARMIN_PARAM singleZone = singleAlarminParams[i];
                            AlarmArea alarmArea = new AlarmArea();
                            // An empty parameter slot still yields an area with default fields
                            // plus live status. It is kept only if its subsystem ID is positive.
                            if (singleZone != null) {
                                alarmArea.setAreaName(ByteArrayUtil.convertNetSDKByteToString(singleZone.byName, device.getDeviceEncodeType()));
                                alarmArea.setAreaNo(singleZone.wZoneNo);
                                alarmArea.setDetectorType(singleZone.wDetectorType);
                                alarmArea.setAreaType(singleZone.byType);
                                alarmArea.setSubSystemID(singleZone.byJointSubSystem);
                                alarmArea.setInDelay(singleZone.wInDelay);
                                alarmArea.setOutDelay(singleZone.wOutDelay);
                            }
                            alarmArea.setArmStatus(nvrAlarmhostMainStatusV40.bySetupAlarmStatus[i]);
                            alarmArea.setBypassStatus(nvrAlarmhostMainStatusV40.byBypassStatus[i]);
                            alarmArea.setAlarmStatus(nvrAlarmhostMainStatusV40.byAlarmInTamperStatus[i] | nvrAlarmhostMainStatusV40.byAlarmInMemoryStatus[i]);
                            alarmArea.setAlarmInTamperStatus(nvrAlarmhostMainStatusV40.byAlarmInTamperStatus[i]);
                            alarmArea.setAlarmInMemoryStatus(nvrAlarmhostMainStatusV40.byAlarmInMemoryStatus[i]);
                            alarmArea.setBreakdownStatus(nvrAlarmhostMainStatusV40.byAlarmInFaultStatus[i]);

                            // Areas with a subsystem ID of 0 or below are discarded.
                            // zonePositionList records each kept area's position, so if positions
                            // 0 and 2 are kept, list indices 0 and 1 look up paras[0] and paras[2]
                            // below.
                            if (alarmArea.getSubSystemID() > 0) {
                                alarmAreaList.add(alarmArea);
                                zonePositionList.add(i);
                            }
                        }
                    }
                    // A failed linkage fetch only stores its error. The areas are still attached,
                    // with no linked channel.
                    if (getAlarmInAssociatedRunnable.mErrorCode > 0) {
                        ErrorsManager.getInstance().setLastError(getAlarmInAssociatedRunnable.mErrorCode);
                    } else {
                        NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[] paras = getAlarmInAssociatedRunnable.paras;
                        if (null != paras) {
                            for (int i = 0; i < alarmAreaList.size(); i++) {
                                NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG alarmin_associated_chan_cfg = paras[zonePositionList.get(i)];
                                NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG para = null;
                                if (null != alarmin_associated_chan_cfg) {
                                    para = alarmin_associated_chan_cfg.struSingleChanCfg[0];
                                }
                                AssociatedChannel associatedChannel = new AssociatedChannel();
                                // An empty entry still adds a blank AssociatedChannel, so every
                                // kept area ends with exactly one.
                                if (null != para) {
                                    associatedChannel.setChannelNo(para.dwChannel);
                                    associatedChannel.setDeviceSerial(ByteArrayUtil.convertNetSDKByteToString(para.byDevSerialNo, device.getDeviceEncodeType()));
                                }
                                alarmAreaList.get(i).clearAssociatedChannel();
                                alarmAreaList.get(i).addAssociatedChannel(associatedChannel);
                            }
                        }
                    }

                    for (AlarmArea alarmArea : alarmAreaList) {
                        // Subsystem IDs start at 1, so the index is ID - 1. With four subsystems,
                        // ID 5 gives index 4 and that area is not attached.
                        int subSystemID = alarmArea.getSubSystemID() - 1;
                        if (subSystemID < subSystems.size() && subSystemID >= 0) {
                            subSystems.get(subSystemID).addAlarmArea(alarmArea);
                        }
                    }
                }
                // The old list is deleted only after the new tree is complete, so every earlier
                // return leaves the device's previous data in place.
                device.deleteSubSystemList();

                // Restores the subsystem that was last selected, using the number stored in
                // preferences under the device serial. There is no break, so every subsystem with
                // that number is selected.
                int subSystemNo = PreferenceUtils.getInstance().getAlarmHostLastSelectedSystemNo(device.getDeviceSerial());
                for (LocalSubSystem subSystem : subSystems) {
                    if (subSystem.getSubSystemNo() == subSystemNo) {
                        subSystem.setSelected(true, device.getDeviceSerial());
                    }
                }
                // Only enabled subsystems are attached to the device. Disabled ones are dropped
                // together with the areas already placed in them.
                for (LocalSubSystem localSubSystem : subSystems) {
                    if (localSubSystem.isSubSystemEnable()) {
                        device.addSubSystem(localSubSystem);
                    }
                }

                ArrayList<LocalSubSystem> enabledSubSystems = device.getSubSystemListWithClone();
                boolean anySelected = false;
                for (LocalSubSystem subSystem : enabledSubSystems) {
                    if (subSystem.isSelected()) {
                        anySelected = true;
                    }
                }
                // When the remembered subsystem is missing or disabled, the first enabled one is
                // selected. As a result, one subsystem is selected whenever any is enabled.
                if (!anySelected && enabledSubSystems.size() > 0) {
                    enabledSubSystems.get(0).setSelected(true, device.getDeviceSerial());
                }
            }

            // After a completed wait, the final result comes from the first runnable with a
            // positive error code, checked in this order. Only that runnable's code is left as the
            // last error. A wait that ran out leaves the result false and a receive time-out.
            if (!ret) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
                return false;
            } else if (getAlarmHostMainStatusRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmHostMainStatusRunnable.mErrorCode);
                ret = false;
            } else if (getAlarmInParamListRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmInParamListRunnable.mErrorCode);
                ret = false;
            } else if (getAlarmInAssociatedRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmInAssociatedRunnable.mErrorCode);
                ret = false;
            } else {
                ret = true;
            }

        } catch (InterruptedException e) {
            mCountDownLatchGetVideoAlarmAreaData = null;
            Thread.currentThread().interrupt();
            ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
        }
        return ret;
    }

    /**
     * 通过线程池获取无线告警主机数据
     *
     * @param device
     * @return
     */
    @Override
    public synchronized boolean getWirelessAlarmAreaDataByExcutors(LocalEZVIZDevice device) {

        // Mirrors getAlarmAreaDataByExcutors, adding a fourth fetch for detector connection and
        // battery status, and shares its lock on the singleton.
        if (null == device) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        boolean ret = false;
        int maxZoneNo = device.getMaxZoneNo();

        if (maxZoneNo <= 0) {
            ErrorsManager.getInstance().setLastError(5601);
            return false;
        }

        // The count of 4 matches the four runnables submitted below.
        // GetWirelessAlarmHostOtherStatusRunnable counts down only this latch.
        mCountDownLatchGetWirelessAlarmAreaData = new CountDownLatch(4);
        GetAlarmHostMainStatusRunnable getAlarmHostMainStatusRunnable = new GetAlarmHostMainStatusRunnable(device.getUserId());
        mExecutorService.submit(getAlarmHostMainStatusRunnable);

        GetWirelessAlarmHostOtherStatusRunnable getWirelessAlarmHostOtherStatusRunnable = new GetWirelessAlarmHostOtherStatusRunnable(device.getUserId());
        mExecutorService.submit(getWirelessAlarmHostOtherStatusRunnable);

        GetAlarmInParamListRunnable getAlarmInParamListRunnable = new GetAlarmInParamListRunnable(device.getUserId(), maxZoneNo);
        mExecutorService.submit(getAlarmInParamListRunnable);

        GetAlarmInAssociatedRunnable getAlarmInAssociatedRunnable = new GetAlarmInAssociatedRunnable(device.getUserId(), maxZoneNo);
        mExecutorService.submit(getAlarmInAssociatedRunnable);

        try {
            // Same wait and reset as in the video refresh. A late runnable sees null and skips the
            // countdown.
            ret = mCountDownLatchGetWirelessAlarmAreaData.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
            mCountDownLatchGetWirelessAlarmAreaData = null;
            if (ret) {
                if (getAlarmHostMainStatusRunnable.mErrorCode > 0) {
                    ErrorsManager.getInstance().setLastError(getAlarmHostMainStatusRunnable.mErrorCode);
                    return false;
                }

                // The other-status fetch is required here as well. Without it, connection and
                // power could not be filled for any area, so the call ends before the device is
                // changed.
                if (getWirelessAlarmHostOtherStatusRunnable.mErrorCode > 0) {
                    ErrorsManager.getInstance().setLastError(getWirelessAlarmHostOtherStatusRunnable.mErrorCode);
                    return false;
                }
                NET_DVR_ALARMHOST_MAIN_STATUS_V40 nvrAlarmhostMainStatusV40 = getAlarmHostMainStatusRunnable.mStatusPara; //状态参数
                HCNetSDKByJNA.NET_DVR_ALARMHOST_OTHER_STATUS_V50 nvrAlarmhostOtherStatusV50 = getWirelessAlarmHostOtherStatusRunnable.mStatusPara; //状态参数

                ArrayList<LocalSubSystem> subSystems = null;
                int subSystemNum = device.getSubSystemNum();
                // The list is presized to the subsystem count. Subsystem i again takes its status
                // from index i - 1 of the main-status arrays.
                subSystems = new ArrayList<>(subSystemNum);
                for (int i = 1; i < subSystemNum + 1; i++) {
                    LocalSubSystem localSubSystem = new LocalSubSystem();
                    localSubSystem.setName(MyApplication.getInstance().getResources().getString(R.string.kSubSystem) + i);
                    localSubSystem.setSubSystemNo(i);
                    localSubSystem.setStatus(nvrAlarmhostMainStatusV40.bySubSystemGuardStatus[i - 1]);
                    localSubSystem.setSubSystemGuardType(nvrAlarmhostMainStatusV40.bySubSystemGuardType[i - 1]);
                    localSubSystem.setEnableSubSystemType(nvrAlarmhostMainStatusV40.byEnableSubSystem[i - 1]);
                    subSystems.add(localSubSystem);
                }

                if (getAlarmInParamListRunnable.mErrorCode > 0) {
                    ErrorsManager.getInstance().setLastError(getAlarmInParamListRunnable.mErrorCode);
                    //防区列表参数获取失败，使用原有防区
                    ArrayList<LocalSubSystem> localSubSystemList = device.getSubSystemListWithClone();
                    for (int i = 0; i < localSubSystemList.size(); i++) {
                        ArrayList<BaseAlarmArea> baseAlarmAreaArrayList = localSubSystemList.get(i).getAlarmAreaListWithClone();
                        if (subSystems.size() > i) {
                            for (BaseAlarmArea baseAlarmArea : baseAlarmAreaArrayList) {
                                subSystems.get(i).addAlarmArea(baseAlarmArea);
                            }
                        }
                    }
                } else {
                    NET_DVR_SINGLE_ALARMIN_PARAM[] singleAlarminParams = getAlarmInParamListRunnable.params;
                    ArrayList<AlarmArea> alarmAreaList = null;
                    ArrayList<Integer> zonePositionList = new ArrayList<>();
                    if (null != singleAlarminParams) {
                        // Caps the loop at the returned array's length, so a zone count larger
                        // than the array cannot index past it. The cap changes only the local
                        // copy.
                        if (maxZoneNo >= singleAlarminParams.length) {
                            maxZoneNo = singleAlarminParams.length;
                        }
                        // alarmAreaList stays null when the parameter array is null. Both later
                        // users check for null, so the subsystems then stay empty.
                        alarmAreaList = new ArrayList<>(maxZoneNo);

                        for (int i = 0; i < maxZoneNo; i++) {
                            NET_DVR_SINGLE_ALARMIN_PARAM singleZone = singleAlarminParams[i];
                            AlarmArea alarmArea = new AlarmArea();
                            if (singleZone != null) {
                                alarmArea.setAreaName(ByteArrayUtil.convertNetSDKByteToString(singleZone.byName, device.getDeviceEncodeType()));
                                alarmArea.setAreaNo(singleZone.wZoneNo);
                                alarmArea.setDetectorType(singleZone.wDetectorType);
                                alarmArea.setAreaType(singleZone.byType);
                                alarmArea.setSubSystemID(singleZone.byJointSubSystem);
                                alarmArea.setInDelay(singleZone.wInDelay);
                                alarmArea.setOutDelay(singleZone.wOutDelay);
                                alarmArea.setZoneSingleType(singleZone.byZoneSignalType); //所属类型
                                String detectorSerialNo = ByteArrayUtil.convertNetSDKByteToString(singleZone.byDetectorSerialNo, device.getDeviceEncodeType()); //探测器序列号
                                // Serial numbers that are blank or shorter than 9 characters are
                                // not stored, so the area keeps its default serial.
                                if (StringUtils.isNotBlank(detectorSerialNo) && detectorSerialNo.length() >= 9) {
                                    alarmArea.setDetectorSerialNo(detectorSerialNo);
                                } //探测器序列号小于9位则不设置

                                alarmArea.setDetectorTypeCfgDisabled(singleZone.byDisableDetectorTypeCfg);
                            }
                            alarmArea.setArmStatus(nvrAlarmhostMainStatusV40.bySetupAlarmStatus[i]);
                            alarmArea.setBypassStatus(nvrAlarmhostMainStatusV40.byBypassStatus[i]);
                            alarmArea.setAlarmStatus(nvrAlarmhostMainStatusV40.byAlarmInTamperStatus[i] | nvrAlarmhostMainStatusV40.byAlarmInMemoryStatus[i]);
                            alarmArea.setAlarmInTamperStatus(nvrAlarmhostMainStatusV40.byAlarmInTamperStatus[i]);
                            alarmArea.setAlarmInMemoryStatus(nvrAlarmhostMainStatusV40.byAlarmInMemoryStatus[i]);
                            alarmArea.setBreakdownStatus(nvrAlarmhostMainStatusV40.byAlarmInFaultStatus[i]);

                            // Connection and power use the same position i as the main-status
                            // arrays, so all three structs are indexed by zone position.
                            alarmArea.setDetectorConnectionStatus(nvrAlarmhostOtherStatusV50.byDetetorConnection[i]); //探测器连接状态
                            alarmArea.setDetectorPower(nvrAlarmhostOtherStatusV50.byDetetorPower[i]); //探测器电量

                            if (alarmArea.getSubSystemID() > 0) {
                                alarmAreaList.add(alarmArea);
                                zonePositionList.add(i);
                            }
                        }
                    }
                    if (getAlarmInAssociatedRunnable.mErrorCode > 0) {
                        ErrorsManager.getInstance().setLastError(getAlarmInAssociatedRunnable.mErrorCode);
                    } else {
                        NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[] paras = getAlarmInAssociatedRunnable.paras;
                        // Linkage is applied only when both arrays exist. The position list keeps
                        // list index and zone position matched, as in the video refresh.
                        if (null != paras && null != alarmAreaList) {
                            for (int i = 0; i < alarmAreaList.size(); i++) {
                                NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG alarmin_associated_chan_cfg = paras[zonePositionList.get(i)];
                                NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG para = null;
                                if (null != alarmin_associated_chan_cfg) {
                                    para = alarmin_associated_chan_cfg.struSingleChanCfg[0];
                                }
                                AssociatedChannel associatedChannel = new AssociatedChannel();
                                if (null != para) {
                                    associatedChannel.setChannelNo(para.dwChannel);
                                    associatedChannel.setDeviceSerial(ByteArrayUtil.convertNetSDKByteToString(para.byDevSerialNo, device.getDeviceEncodeType()));
                                }
                                alarmAreaList.get(i).clearAssociatedChannel();
                                alarmAreaList.get(i).addAssociatedChannel(associatedChannel);
                            }
                        }
                    }

                    if (null != alarmAreaList) {
                        for (AlarmArea alarmArea : alarmAreaList) {
                            int subSystemID = alarmArea.getSubSystemID() - 1;
                            if (subSystemID < subSystems.size() && subSystemID >= 0) {
                                subSystems.get(subSystemID).addAlarmArea(alarmArea);
                            }
                        }
                    }
                }
                device.deleteSubSystemList();

                int subSystemNo = PreferenceUtils.getInstance().getAlarmHostLastSelectedSystemNo(device.getDeviceSerial());
                // Unlike the video refresh, this loop stops at the first subsystem whose number
                // matches.
                for (LocalSubSystem subSystem : subSystems) {
                    if (subSystem.getSubSystemNo() == subSystemNo) {
                        subSystem.setSelected(true, device.getDeviceSerial());
                        break;
                    }
                }
                for (LocalSubSystem localSubSystem : subSystems) {
                    if (localSubSystem.isSubSystemEnable()) {
                        device.addSubSystem(localSubSystem);
                    }
                }
                ArrayList<LocalSubSystem> enabledSubSystems = device.getSubSystemListWithClone();
                boolean anySelected = false;
                for (LocalSubSystem subSystem : enabledSubSystems) {
                    if (subSystem.isSelected()) {
                        anySelected = true;
                        break;
                    }
                }
                if (!anySelected && enabledSubSystems.size() > 0) {
                    enabledSubSystems.get(0).setSelected(true, device.getDeviceSerial());
                }
            }

            // Outcome order: a timed-out wait, then main status, other status, zone list and
            // linkage. Only the first positive error code is stored as the last error.
            if (!ret) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
                return false;
            } else if (getAlarmHostMainStatusRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmHostMainStatusRunnable.mErrorCode);
                ret = false;
            } else if (getWirelessAlarmHostOtherStatusRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getWirelessAlarmHostOtherStatusRunnable.mErrorCode);
                ret = false;
            } else if (getAlarmInParamListRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmInParamListRunnable.mErrorCode);
                ret = false;
            } else if (getAlarmInAssociatedRunnable.mErrorCode > 0) {
                ErrorsManager.getInstance().setLastError(getAlarmInAssociatedRunnable.mErrorCode);
                ret = false;
            } else {
                ret = true;
            }

        } catch (InterruptedException e) {
            mCountDownLatchGetWirelessAlarmAreaData = null;
            Thread.currentThread().interrupt();
            ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
        }
        return ret;
    }


    /**
     * Sends an XML PUT that sets speaker enable and volume. Concatenation writes enable as true or
     * false and volume as a decimal number.
     */
    @Override
    public boolean saveDeviceDataSetting(LocalEZVIZDevice device, boolean enable, int volume) {
        boolean ret = false;
        if ((null == device)) {
            return ret;
        }
        if (!createEzvizUser(device)) {
            return ret;
        }
        NET_DVR_XML_CONFIG_INPUT saveDeviceDataInput = new NET_DVR_XML_CONFIG_INPUT();
        // The request line ends in CRLF. Both the line and the body are encoded with the platform
        // default charset and must fit the SDK input buffers.
        String requestUrl = "PUT /ISAPI/System/SoundCfg\r\n";
        byte[] requestUrlInput = requestUrl.getBytes();
        System.arraycopy(requestUrlInput, 0, saveDeviceDataInput.lpRequestUrl, 0, requestUrlInput.length);
        saveDeviceDataInput.dwRequestUrlLen = requestUrlInput.length;
        String inputXML = "<SoundCfg version=\"2.0\">\r\n" +
                "<SpeakerCfg>\r\n" +
                "<enabled>" + enable + "</enabled>\r\n" +
                "<volume>" + volume + "</volume>\r\n" +
                "</SpeakerCfg>\r\n" +
                "</SoundCfg>\r\n";

        byte[] xmlBytes = inputXML.getBytes();
        System.arraycopy(xmlBytes, 0, saveDeviceDataInput.lpInBuffer, 0, xmlBytes.length);
        saveDeviceDataInput.dwInBufferSize = xmlBytes.length;
        NET_DVR_XML_CONFIG_OUTPUT saveDeviceDataOutput = new NET_DVR_XML_CONFIG_OUTPUT();
        // Output and status buffers are both set to 10 * 1024 = 10240 bytes. The reply is not
        // read, only the call's boolean result.
        saveDeviceDataOutput.dwOutBufferSize = 10 * 1024;
        saveDeviceDataOutput.dwStatusSize = saveDeviceDataOutput.dwOutBufferSize;
        if (!HCNetSDK.getInstance().NET_DVR_STDXMLConfig(device.getUserId(), saveDeviceDataInput, saveDeviceDataOutput)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            CustomLog.d(TAG, "SaveDeviceData error" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return ret;
        } else {
            CustomLog.d(TAG, "SaveDeviceData success");
            ret = true;
        }
        return ret;
    }

    /**
     * Fetches the sound configuration XML and hands it to LocalDeviceXMLParse, which stores the
     * result on the device.
     */
    @Override
    public boolean getDeviceSettingData(LocalEZVIZDevice device) {
        boolean ret = false;
        if ((null == device)) {
            return ret;
        }
        if (!createEzvizUser(device)) {
            return ret;
        }
        NET_DVR_XML_CONFIG_INPUT input = new NET_DVR_XML_CONFIG_INPUT();
        String requestUrl = "GET /ISAPI/System/SoundCfg\r\n";
        byte[] requestUrlInput = requestUrl.getBytes();
        System.arraycopy(requestUrlInput, 0, input.lpRequestUrl, 0, requestUrlInput.length);
        input.dwRequestUrlLen = requestUrlInput.length;
        NET_DVR_XML_CONFIG_OUTPUT output = new NET_DVR_XML_CONFIG_OUTPUT();
        output.dwOutBufferSize = 10 * 1024;
        output.dwStatusSize = output.dwOutBufferSize;
        if (!HCNetSDK.getInstance().NET_DVR_STDXMLConfig(device.getUserId(), input, output)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            CustomLog.d(TAG, "getDeviceSettingData error" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return ret;
        } else {
            CustomLog.d(TAG, "getDeviceSettingData success");
            ret = true;
        }
        // Only dwReturnedXMLSize bytes of the output buffer are decoded, so leftover bytes after
        // the reply are ignored.
        String deviceAbility = new String(output.lpOutBuffer, 0, output.dwReturnedXMLSize);
        LocalDeviceXMLParse.parseDeviceSoundCfgAbilityXML(deviceAbility, device);
        return ret;
    }
    /**
     * Sends one detector entry with the given id and serial, and enable set to true, through an
     * XML PUT.
     */
    @Override
    public boolean deleteZone(LocalEZVIZDevice device, String serialNo, int id) {
        boolean ret = false;
        if ((null == device)) {
            return ret;
        }
        if (!createEzvizUser(device)) {
            return ret;
        }
        NET_DVR_XML_CONFIG_INPUT input = new NET_DVR_XML_CONFIG_INPUT();
        String requestUrl = "PUT /ISAPI/SecurityCP/BasicParam/ZoneAssociatedDetectorCfg\r\n";
        byte[] requestUrlInput = requestUrl.getBytes();
        System.arraycopy(requestUrlInput, 0, input.lpRequestUrl, 0, requestUrlInput.length);
        input.dwRequestUrlLen = requestUrlInput.length;
        String deleteZone = "<ZoneAssociatedDetectorCfg version=\"2.0\">\r\n" +
                "<DetectorCfgList>\r\n" +
                "<DetectorCfg>\r\n" +
                "<id>" + id + "</id>\r\n" +
                "<enable>true</enable>\r\n" +
                "<detectorSerialNo>" + StringEscapeUtils.escapeXml10(serialNo) + "</detectorSerialNo>\r\n" +
                "</DetectorCfg>\r\n" +
                "</DetectorCfgList>\r\n" +
                "</ZoneAssociatedDetectorCfg>\r\n";
        byte[] deleteZoneInput = deleteZone.getBytes();
        System.arraycopy(deleteZoneInput, 0, input.lpInBuffer, 0, deleteZoneInput.length);
        input.dwInBufferSize = deleteZoneInput.length;
        NET_DVR_XML_CONFIG_OUTPUT output = new NET_DVR_XML_CONFIG_OUTPUT();
        if (!HCNetSDK.getInstance().NET_DVR_STDXMLConfig(device.getUserId(), input, output)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            CustomLog.d(TAG, "deleteZone error" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            // The status buffer is parsed only when the SDK reports no positive error code, so the
            // device's own status XML is read only in that case.
            if (HCNetSDK.getInstance().NET_DVR_GetLastError() <= 0) {
                disposeResponse(output.lpStatusBuffer, output.lpStatusBuffer.length);
            }
            return ret;
        } else {
            CustomLog.d(TAG, "deleteZone success");
            ret = true;
        }
        return ret;
    }
    /**
     * Adds a detector to a zone by id and serial using the same XML PUT format, with 10240-byte
     * output and status buffers.
     */
    @Override
    public boolean addZone(LocalEZVIZDevice device, String serialNo, int id) {
        boolean ret = false;
        if ((null == device)) {
            return ret;
        }
        if (!createEzvizUser(device)) {
            return ret;
        }
        NET_DVR_XML_CONFIG_INPUT input = new NET_DVR_XML_CONFIG_INPUT();
        String requestUrl = "PUT /ISAPI/SecurityCP/BasicParam/ZoneAssociatedDetectorCfg\r\n";
        byte[] requestUrlInput = requestUrl.getBytes();
        System.arraycopy(requestUrlInput, 0, input.lpRequestUrl, 0, requestUrlInput.length);
        input.dwRequestUrlLen = requestUrlInput.length;
        String addZone = "<ZoneAssociatedDetectorCfg version=\"2.0\">\r\n" +
                "<DetectorCfgList>\r\n" +
                "<DetectorCfg>\r\n" +
                "<id>" + id + "</id>\r\n" +
                "<enable>true</enable>\r\n" +
                "<detectorSerialNo>" + StringEscapeUtils.escapeXml10(serialNo) + "</detectorSerialNo>\r\n" +
                "</DetectorCfg>\r\n" +
                "</DetectorCfgList>\r\n" +
                "</ZoneAssociatedDetectorCfg>\r\n";
        byte[] addZoneInput = addZone.getBytes();
        System.arraycopy(addZoneInput, 0, input.lpInBuffer, 0, addZoneInput.length);
        input.dwInBufferSize = addZoneInput.length;
        NET_DVR_XML_CONFIG_OUTPUT output = new NET_DVR_XML_CONFIG_OUTPUT();
        output.dwOutBufferSize = 10 * 1024;
        output.dwStatusSize = output.dwOutBufferSize;
        if (!HCNetSDK.getInstance().NET_DVR_STDXMLConfig(device.getUserId(), input, output)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            CustomLog.d(TAG, "addZone error" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            // As in deleteZone, the device's status reply goes to disposeResponse only when the
            // SDK error code is 0 or below.
            if (HCNetSDK.getInstance().NET_DVR_GetLastError() <= 0) {
                disposeResponse(output.lpStatusBuffer, output.lpStatusBuffer.length);
            }
            return ret;
        } else {
            CustomLog.d(TAG, "addZone success");
            ret = true;
        }
        return ret;
    }


    /**
     * 处理返回值
     *
     * @param statusBuffer
     * @param length
     */
    private void disposeResponse(byte[] statusBuffer, int length) {
        // Turns the status buffer into text and, unless it is blank, passes it to
        // LocalDeviceXMLParse.parseResponseStatus.
        String status = getStringByOutBuffer(statusBuffer, length);
        if (StringUtils.isBlank(status)) {
            return;
        }
        LocalDeviceXMLParse.parseResponseStatus(status);
    }

    /**
     * 取缓冲区中第一个 0 字节之前（含该字节）的内容
     */
    private String getStringByOutBuffer(byte[] buffer, int length) {
        // A null buffer or negative length gives null, and a length of 0 gives an empty string.
        if (buffer == null || length < 0) {
            return null;
        }
        // Scans up to length bytes and stops just past the first zero. For {'O','K',0,...} with
        // length 10, end becomes 3, which yields "OK" plus the zero byte. A buffer with no zero
        // yields all length bytes.
        int end = 0;
        while (end < length) {
            if (buffer[end++] == 0) {
                break;
            }
        }
        return new String(buffer, 0, end);
    }

    /**
     * Writes a full zone parameter struct with command 1182 for zoneNo. setAlarmAreaParaEx builds
     * that struct from a prior read.
     */
    private boolean setAlarmAreaPara(LocalEZVIZDevice device, int zoneNo, NET_DVR_ALARMIN_PARAM alarminParam) {

        if (null == device) {
            return false;
        }

        // Logs in again even when the caller already did, which costs little when the session
        // exists.
        if (!createEzvizUser(device)) {
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(device.getUserId(),
                1182, zoneNo, alarminParam)) {
            CustomLog.d(TAG, "setAlarmAreaPara faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a session exists. When one already does, it also requires the ability
     * data to be present or reloaded.
     */
    @Override
    public boolean createEzvizUser(LocalEZVIZDevice device) {
        boolean ret = false;
        if (null != device) {

            // Checks connectivity before taking the lock, so an offline call fails at once and
            // another thread's login is not held up.
            if (!ConnectionDetector.isNetworkAvailable(MyApplication.getInstance())) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_NETWORK_NOT_REACHABLE);
                return ret;
            }

            // The device's login lock lets only one thread per device create a session, so
            // concurrent callers never get two user ids.
            synchronized (device.getLoginLock()) {
                // An existing session with a zero zone count or subsystem count means the ability
                // load failed earlier, so it is retried here.
                if (device.getUserId() > -1) {
                    //防止上次获取失败，重新获取
                    if (device.getMaxZoneNo() > 0 && device.getSubSystemNum() > 0) {
                        ret = true;
                    } else {
                        ret = getAlarmHostInfo(device);
                    }
                } else {
                    HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO openEZUserLoginInfo = getOpenEZVIZUserLoginInfo(device);
                    if (null != openEZUserLoginInfo) {
                        HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40 deviceinfoV40 = new HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40();
                        // write() copies the Java fields into native memory before the pointer is
                        // passed. read() below copies the native device info back into Java
                        // fields.
                        openEZUserLoginInfo.write();
                        int userId = HCNetSDKJNAInstance.getInstance().NET_DVR_CreateOpenEzvizUser(openEZUserLoginInfo.getPointer(), deviceinfoV40.getPointer());
                        if (userId < 0) {
                            int lastErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                            ErrorsManager.getInstance().setLastError(lastErr);
                        } else {
                            deviceinfoV40.read();
                            device.setUserId(userId);

                            // The charset chosen from the login reply is used for every later name
                            // and serial conversion on this device.
                            device.setDeviceEncodeType(getDeviceEncodeType(deviceinfoV40.byCharEncodeType));

                            // Returns true once the session exists, whatever the ability load
                            // returns. A failed load is retried by the existing-session branch of
                            // the next call.
                            getAlarmHostInfo(device);
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Maps the device's encode byte to a Java charset name. Values outside 0 to 21, including
     * negative bytes, keep the GB2312 default.
     */
    private String getDeviceEncodeType(byte charEncodeType) {

        String charsetName = "GB2312";

        switch (charEncodeType) {
            case 0:
                // Code 0 uses the phone's default locale: zh_TW gives BIG5, ja_JP gives
                // JISX0208-1, ko_KR gives EUC-KR, and language iw or country IL gives ISO-8859-8.
                // Any other locale keeps GB2312.
                charsetName = "GB2312";
                Locale locale = Locale.getDefault();
                //识别语言包本地需要转码为相应的编码格式
                if (Locale.TAIWAN.toString().equals(locale.toString())) {
                    charsetName = "BIG5";
                } else if (Locale.JAPAN.toString().equals(locale.toString())) {
                    charsetName = "JISX0208-1";
                } else if (Locale.KOREA.toString().equals(locale.toString())) {
                    charsetName = "EUC-KR";
                } else if (locale.getLanguage().equals("iw") || locale.getCountry().equals("IL"))
                    charsetName = "ISO-8859-8"; // Hebrew languages
                break;
            case 1:
                charsetName = "GB2312";
                break;
            case 2:
                charsetName = "GBK";
                break;
            case 3:
                charsetName = "BIG5";
                break;
            case 4:
                charsetName = "Shift_JIS";
                break;
            case 5:
                charsetName = "EUC-KR";
                break;
            case 6:
                charsetName = "UTF-8";
                break;
            case 7:
                charsetName = "ISO8859-1";
                break;
            case 8:
                charsetName = "ISO8859-2";
                break;
            case 9:
                charsetName = "ISO8859-3";
                break;
            case 10:
                charsetName = "ISO8859-4";
                break;
            case 11:
                charsetName = "ISO8859-5";
                break;
            case 12:
                charsetName = "ISO8859-6";
                break;
            case 13:
                charsetName = "ISO8859-7";
                break;
            case 14:
                charsetName = "ISO8859-8";
                break;
            case 15:
                charsetName = "ISO8859-9";
                break;
            case 16:
                charsetName = "ISO8859-10";
                break;
            case 17:
                charsetName = "ISO8859-11";
                break;
            case 18:
                charsetName = "ISO8859-12";
                break;
            case 19:
                charsetName = "ISO8859-13";
                break;
            case 20:
                charsetName = "ISO8859-14";
                break;
            case 21:
                charsetName = "ISO8859-15";
                break;

        }
        return charsetName;
    }

    /**
     * Fills the fixed byte fields of the login struct from the access token, a URL constant,
     * stored preferences, the device serial and the resolved server address. Any blank value
     * stores an error and returns null.
     */
    private HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO getOpenEZVIZUserLoginInfo(LocalEZVIZDevice currentDevice) {
        HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO openEZVIZUserLoginInfo = new HCNetSDKByJNA.NET_DVR_OPEN_EZVIZ_USER_LOGIN_INFO();

        String accessToken = EZVIZAccountBusiness.getInstance().getAccessToken();
        if (StringUtils.isBlank(accessToken)) {
            // A missing access token is reported as a web session error. Every other missing value
            // below is reported as a parameter error.
            ErrorsManager.getInstance().setLastError(LastErrorCode.HIKNET_ERROR_WEB_SESSION_ERROR);
            return null;
        }
        byte[] accessTokenByte = accessToken.getBytes();
        // Each string is copied with the default charset into a fresh struct, so the bytes after
        // it stay zero. Each value must fit its field.
        System.arraycopy(accessTokenByte, 0, openEZVIZUserLoginInfo.sAccessToken, 0, accessTokenByte.length);

        byte[] encodeUrlByte = EZVIZConstant.HTTP_URL.getBytes();
        System.arraycopy(encodeUrlByte, 0, openEZVIZUserLoginInfo.sUrl, 0, encodeUrlByte.length);

        String appId = PreferenceUtils.getInstance().getAppId();
        if (StringUtils.isBlank(appId)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] appIdByte = appId.getBytes();
        System.arraycopy(appIdByte, 0, openEZVIZUserLoginInfo.sAppID, 0, appIdByte.length);

        String clientType = PreferenceUtils.getInstance().getClientType();
        if (StringUtils.isBlank(clientType)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] clientTypeByte = clientType.getBytes();
        System.arraycopy(clientTypeByte, 0, openEZVIZUserLoginInfo.sClientType, 0, clientTypeByte.length);

        String deviceSerial = "";
        if (currentDevice != null) {
            deviceSerial = currentDevice.getDeviceSerial();
        }
        if (StringUtils.isBlank(deviceSerial)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }

        byte[] deviceSerialBytes = deviceSerial.getBytes();
        System.arraycopy(deviceSerialBytes, 0, openEZVIZUserLoginInfo.sDeviceID, 0, deviceSerialBytes.length);

        String featureCode = PreferenceUtils.getInstance().getFeatureCode();
        if (StringUtils.isBlank(featureCode)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] featureCodeByte = featureCode.getBytes();
        System.arraycopy(featureCodeByte, 0, openEZVIZUserLoginInfo.sFeatureCode, 0, featureCodeByte.length);

        String netType = PreferenceUtils.getInstance().getNetType();
        if (StringUtils.isBlank(netType)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] netTypeByte = netType.getBytes();
        System.arraycopy(netTypeByte, 0, openEZVIZUserLoginInfo.sNetType, 0, netTypeByte.length);

        String osVersion = PreferenceUtils.getInstance().getOsVersion();
        if (StringUtils.isBlank(osVersion)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] osVersionByte = osVersion.getBytes();
        System.arraycopy(osVersionByte, 0, openEZVIZUserLoginInfo.sOsVersion, 0, osVersionByte.length);

        String sdkVersion = PreferenceUtils.getInstance().getSdkVersion();
        if (StringUtils.isBlank(sdkVersion)) {
            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] sdkVersionByte = sdkVersion.getBytes();
        System.arraycopy(sdkVersionByte, 0, openEZVIZUserLoginInfo.sSdkVersion, 0, sdkVersionByte.length);

        String serverAddr = EZVIZConstant.EZVIZ_SERVER_ADDRESS;
        // Resolves the server host name to IP text at login time. A blank result, for example on a
        // failed lookup, is treated as a parameter error.
        String ip = NetStatusUtil.getInetAddress(serverAddr);
        if (StringUtils.isBlank(ip)) {

            ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            return null;
        }
        byte[] ipByte = ip.getBytes();
        System.arraycopy(ipByte, 0, openEZVIZUserLoginInfo.sEzvizServerAddress, 0, ipByte.length);

        // The port constant is narrowed to a short to match the struct field.
        openEZVIZUserLoginInfo.wPort = (short) EZVIZConstant.EZVIZ_SERVER_PORT;

        return openEZVIZUserLoginInfo;
    }

    /**
     * Loads abilities for non-wireless hosts. The database row is used when present; otherwise the
     * capability XML is fetched on the pool and parsed into abilityPara.
     */
    private boolean getAlarmHostInfoFromNewAbility(LocalEZVIZDevice device) {
        boolean ret = false;
        if (null == device) {
            return ret;
        }

        AbilityPara abilityPara = new AbilityPara();
        if (!getDataFromDb(device, abilityPara)) {
            try {
                mCountDownLatchGetVideoAlarmHostInfo = new CountDownLatch(1);
                GetHostAbilityRunnable getHostAbilityRunnable = new GetHostAbilityRunnable(device.getUserId());
                mExecutorService.submit(getHostAbilityRunnable);
                // When the wait runs out, abilityPara keeps its -1 defaults, and the check below
                // stores 5601 and returns false.
                boolean await = mCountDownLatchGetVideoAlarmHostInfo.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
                mCountDownLatchGetVideoAlarmHostInfo = null;
                if (await) {
                    if (getHostAbilityRunnable.mErrorCode > 0) {
                        ErrorsManager.getInstance().setLastError(getHostAbilityRunnable.mErrorCode);
                        return ret;
                    }


                    String abilityXml = getHostAbilityRunnable.mHostAbility;

                    if (TextUtils.isEmpty(abilityXml)) {
                        CustomLog.d(TAG, "getHostAbility:" + abilityXml);
                        ErrorsManager.getInstance().setLastError(5601);
                        return ret;
                    }

                    LocalDeviceXMLParse.parseWirelessDeviceAbilityXML(abilityXml, abilityPara, device);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
                return ret;
            }
        }
        if (abilityPara.zoneMax > 0 && abilityPara.subSystemNum > 0) {
            // The zone count is the inclusive range size plus any extension range. With 0 to 31
            // and 100 to 115, that is 32 + 16 = 48.
            int zoneNum = (abilityPara.zoneMax - abilityPara.zoneMin + 1);
            int extendZoneNum = 0;
            // The extension range is counted only when both bounds are set. A -1 on either bound
            // means the host has no extension zones.
            if (abilityPara.extendZoneMin != -1 && abilityPara.extendZoneMax != -1) {
                extendZoneNum = (abilityPara.extendZoneMax - abilityPara.extendZoneMin + 1);
                zoneNum += extendZoneNum;
            }
            // This path copies no support flags to the device; only the wireless path sets them.
            device.setDetectorType(abilityPara.detectorType);
            device.setZoneType(abilityPara.zoneType);
            device.setSubSystemArmType(abilityPara.subSystemArmType);
            device.setMaxZoneNo(zoneNum);
            device.setSubSystemNum(abilityPara.subSystemNum);
            device.setSupportZoneNoMax(abilityPara.supportZoneNoMax);
            ret = true;
        } else {
            ErrorsManager.getInstance().setLastError(5601);
        }
        return ret;
    }

    /**
     * Copies a cached ability row into abilityPara. The row counts only if both zoneMax and
     * subSystemNum are positive.
     */
    private boolean getDataFromDb(LocalEZVIZDevice device, AbilityPara abilityPara) {
        boolean ret = false;
        if (null == device || null == abilityPara) {
            return ret;
        }
        DBDeviceAbility deviceAbility = DBManager.getInstance().queryDeviceAbilityByDeviceSerial(device.getDeviceSerial());
        if ((null != deviceAbility) && deviceAbility.getZoneMax() > 0 && deviceAbility.getSubSystemNum() > 0) {
            abilityPara.zoneMin = deviceAbility.getZoneMin();
            abilityPara.zoneMax = deviceAbility.getZoneMax();
            abilityPara.subSystemNum = deviceAbility.getSubSystemNum();
            abilityPara.extendZoneMin = deviceAbility.getExtendZoneMin();
            abilityPara.extendZoneMax = deviceAbility.getExtendZoneMax();
            abilityPara.supportZoneNoMin = deviceAbility.getSupportZoneNoMin();
            abilityPara.supportZoneNoMax = deviceAbility.getSupportZoneNoMax();
            abilityPara.detectorType = deviceAbility.getDetectorType();
            abilityPara.zoneType = deviceAbility.getZoneType();
            abilityPara.subSystemArmType = deviceAbility.getSubSystemArmType();

            // Flags are stored as integers in the database, and only 1 reads as true.
            abilityPara.isSupportDetectorCfg = deviceAbility.getIsSupportDetectorCfg() == 1;
            abilityPara.isSupportFaultAlarmCtrl = deviceAbility.getIsSupportFaultAlarmCtrl() == 1;
            abilityPara.isSupportFunctionKeyCfg = deviceAbility.getIsSupportFunctionKeyCfg() == 1;
            abilityPara.isSupportSoundCfg = deviceAbility.getIsSupportSoundCfg() == 1;

            CustomLog.d(TAG, "getDataFromDb success");
            ret = true;
        } else {
            CustomLog.d(TAG, "getDataFromDb fail");
        }
        return ret;
    }

    /**
     * Wireless hosts go through the loader that also sets support flags. Every other device type
     * uses getAlarmHostInfoFromNewAbility.
     */
    private boolean getAlarmHostInfo(LocalEZVIZDevice device) {
        boolean ret = false;
        if (null == device) {
            return ret;
        }

        if (device.getDeviceType() == DeviceConstant.AIARMHOST_DEVICE_TYPE_WIRELESS) {
            ret = getWirelessAlarmHostInfoByExcutors(device);
        } else {
            ret = getAlarmHostInfoFromNewAbility(device);
        }
        return ret;
    }

    /**
     * Same as getAlarmHostInfoFromNewAbility, but uses the wireless latch and also copies the four
     * support flags to the device.
     */
    private boolean getWirelessAlarmHostInfoByExcutors(LocalEZVIZDevice device) {
        boolean ret = false;
        if (null == device) {
            return ret;
        }

        AbilityPara abilityPara = new AbilityPara();
        if (!getDataFromDb(device, abilityPara)) {
            try {
                mCountDownLatchGetWirelessAlarmHostInfo = new CountDownLatch(1);
                GetHostAbilityRunnable getHostAbilityRunnable = new GetHostAbilityRunnable(device.getUserId());
                mExecutorService.submit(getHostAbilityRunnable);
                boolean await = mCountDownLatchGetWirelessAlarmHostInfo.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
                mCountDownLatchGetWirelessAlarmHostInfo = null;
                if (await) {
                    if (getHostAbilityRunnable.mErrorCode > 0) {
                        ErrorsManager.getInstance().setLastError(getHostAbilityRunnable.mErrorCode);
                        return ret;
                    }


                    String abilityXml = getHostAbilityRunnable.mHostAbility;

                    if (TextUtils.isEmpty(abilityXml)) {
                        CustomLog.d(TAG, "getWirelessHostAbility:" + abilityXml);
                        ErrorsManager.getInstance().setLastError(5601);
                        return ret;
                    }

                    LocalDeviceXMLParse.parseWirelessDeviceAbilityXML(abilityXml, abilityPara, device);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ErrorsManager.getInstance().setLastError(LastErrorCode.NET_DVR_NETWORK_RECV_TIMEOUT);
                return ret;
            }
        }
        // Same inclusive range sum as the video loader. For example, 1 to 8 with no extension
        // range gives 8 zones.
        if (abilityPara.zoneMax > 0 && abilityPara.subSystemNum > 0) {
            int zoneNum = (abilityPara.zoneMax - abilityPara.zoneMin + 1);
            int extendZoneNum = 0;
            if (abilityPara.extendZoneMin != -1 && abilityPara.extendZoneMax != -1) {
                extendZoneNum = (abilityPara.extendZoneMax - abilityPara.extendZoneMin + 1);
                zoneNum += extendZoneNum;
            }
            device.setDetectorType(abilityPara.detectorType);
            device.setZoneType(abilityPara.zoneType);
            device.setSubSystemArmType(abilityPara.subSystemArmType);
            device.setMaxZoneNo(zoneNum);
            device.setSubSystemNum(abilityPara.subSystemNum);
            device.setSupportZoneNoMax(abilityPara.supportZoneNoMax);

            device.setSupportDetectorCfg(abilityPara.isSupportDetectorCfg);
            device.setSupportFaultAlarmCtrl(abilityPara.isSupportFaultAlarmCtrl);
            device.setSupportFunctionKeyCfg(abilityPara.isSupportFunctionKeyCfg);
            device.setSupportSoundCfg(abilityPara.isSupportSoundCfg);

            ret = true;
        } else {
            ErrorsManager.getInstance().setLastError(5601);
        }
        return ret;
    }

    /**
     * Fills the caller's struct with the main status. On failure the error goes to ErrorsManager,
     * and the runnable reads it back right away.
     */
    private boolean getAlarmHostStatus(int userID, NET_DVR_ALARMHOST_MAIN_STATUS_V40 alarmhostMainStatusV40) {

        boolean ret = false;

        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userID,
                2072, 0, alarmhostMainStatusV40)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Fetches the main status on a pool thread. An mErrorCode of 0 means success. The struct is
     * created in the constructor, so the waiting method always finds a non-null object to read.
     */
    class GetAlarmHostMainStatusRunnable implements Runnable {

        private int mErrorCode;
        private NET_DVR_ALARMHOST_MAIN_STATUS_V40 mStatusPara = null; //状态参数
        private int mUserId;

        public GetAlarmHostMainStatusRunnable(int userId) {
            mUserId = userId;
            mStatusPara = new NET_DVR_ALARMHOST_MAIN_STATUS_V40();
        }

        @Override
        public void run() {
            if (!getAlarmHostStatus(mUserId, mStatusPara)) {
                mErrorCode = ErrorsManager.getInstance().getLastError();
                CustomLog.d(TAG, "NET_DVR_GET_ALARMHOST_MAIN_STATUS_V40 err" + mErrorCode);
            } else {
                CustomLog.d(TAG, "NET_DVR_GET_ALARMHOST_MAIN_STATUS_V40 success");
            }
            // Counts down whichever refresh latch is set, so this runnable serves both the video
            // and the wireless refresh.
            if (mCountDownLatchGetVideoAlarmAreaData != null) {
                mCountDownLatchGetVideoAlarmAreaData.countDown();
            }
            if (mCountDownLatchGetWirelessAlarmAreaData != null) {
                mCountDownLatchGetWirelessAlarmAreaData.countDown();
            }
        }
    }

    /**
     * Fetches the wireless other-status struct through JNA. The native memory behind mStatusPara
     * receives the reply, with the struct's size as the buffer length.
     */
    class GetWirelessAlarmHostOtherStatusRunnable implements Runnable {

        private int mErrorCode;
        private HCNetSDKByJNA.NET_DVR_ALARMHOST_OTHER_STATUS_V50 mStatusPara = null;
        Pointer paramPointer;
        IntByReference bytesReturned;
        private int mUserId;

        public GetWirelessAlarmHostOtherStatusRunnable(int userId) {
            mUserId = userId;
            mStatusPara = new HCNetSDKByJNA.NET_DVR_ALARMHOST_OTHER_STATUS_V50();
            paramPointer = mStatusPara.getPointer();
            bytesReturned = new IntByReference(4);
        }

        @Override
        public void run() {
            // Command 2228 fills the native memory at paramPointer. bytesReturned is an output
            // holder whose starting value is 4.
            if (!HCNetSDKJNAInstance.getInstance().NET_DVR_GetDVRConfig(mUserId, 2228, 0, paramPointer, mStatusPara.size(), bytesReturned)) {
                ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                CustomLog.d(TAG, "GetWirelessAlarmHostOtherStatusRunnable error" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                mErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            } else {
                CustomLog.d(TAG, "GetWirelessAlarmHostOtherStatusRunnable success");
            }
            // read() copies native memory into the Java fields, and it runs even after a failure.
            // The waiter checks mErrorCode before using the data.
            mStatusPara.read();
            if (mCountDownLatchGetWirelessAlarmAreaData != null) {
                mCountDownLatchGetWirelessAlarmAreaData.countDown();
            }
        }
    }

    /**
     * Fetches the security capability XML through the SDK's XML call and holds it in mHostAbility
     * for the waiting loader to parse.
     */
    class GetHostAbilityRunnable implements Runnable {

        private int mErrorCode;
        private String mHostAbility = "";
        private int mUserId;

        public GetHostAbilityRunnable(int userId) {
            mUserId = userId;
        }

        @Override
        public void run() {
            NET_DVR_XML_CONFIG_INPUT input = new NET_DVR_XML_CONFIG_INPUT();
            String requestUrl = "GET /ISAPI/SecurityCP/capabilities\r\n";
            byte[] requestUrlInput = requestUrl.getBytes();
            System.arraycopy(requestUrlInput, 0, input.lpRequestUrl, 0, requestUrlInput.length);
            input.dwRequestUrlLen = requestUrlInput.length;

            NET_DVR_XML_CONFIG_OUTPUT output = new NET_DVR_XML_CONFIG_OUTPUT();
            output.dwOutBufferSize = 10 * 1024;
            output.dwStatusSize = output.dwOutBufferSize;

            if (!HCNetSDK.getInstance().NET_DVR_STDXMLConfig(mUserId, input, output)) {
                CustomLog.d(TAG, "GetWirelessHostAbility faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                mErrorCode = ErrorsManager.getInstance().getLastError();
                mHostAbility = "";
                // The status buffer is parsed only when the SDK reports no positive error code.
                if (HCNetSDK.getInstance().NET_DVR_GetLastError() <= 0) {
                    disposeResponse(output.lpStatusBuffer, output.lpStatusBuffer.length);
                }
            } else {
                CustomLog.d(TAG, "GetWirelessHostAbility succ!");
            }

            if (output.lpOutBuffer != null) {
                // Decodes exactly dwReturnedXMLSize bytes. Both capability latches are counted
                // down inside this branch, which releases whichever loader is waiting.
                mHostAbility = new String(output.lpOutBuffer, 0, output.dwReturnedXMLSize);
                if (mCountDownLatchGetWirelessAlarmHostInfo != null) {
                    mCountDownLatchGetWirelessAlarmHostInfo.countDown();
                }
                if (mCountDownLatchGetVideoAlarmHostInfo != null) {
                    mCountDownLatchGetVideoAlarmHostInfo.countDown();
                }
            }

        }
    }

    /**
     * 获取子系统数据
     *
     * @param device
     * @param subSystem
     * @return
     */
    @Override
    public boolean getSubSystemData(LocalEZVIZDevice device, LocalSubSystem subSystem) {

        // Reads a subsystem's enter and exit delays with command 2001 and stores them on the given
        // subsystem object.
        if ((null == subSystem) || (null == device)) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        NET_DVR_ALARMSUBSYSTEMPARAM alarmsubsystemparam = new NET_DVR_ALARMSUBSYSTEMPARAM();

        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserId(), 2001, subSystem.getSubSystemNo(), alarmsubsystemparam)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

        subSystem.setEnterDelay(alarmsubsystemparam.wEnterDelay);
        subSystem.setExitDelay(alarmsubsystemparam.wExitDelay);
        return true;
    }

    /**
     * 保存子系统数据
     *
     * @param device
     * @param subSystem
     * @return
     */
    @Override
    public boolean saveSubSystemData(LocalEZVIZDevice device, LocalSubSystem subSystem, int inDelay, int outDelay) {
        if ((null == subSystem) || (null == device)) {
            return false;
        }

        if (!createEzvizUser(device)) {
            return false;
        }

        // The JNA struct is used so that all fields read from the device are written back
        // unchanged, except the two delays.
        HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM alarmsubsystemparam = new HCNetSDKByJNA.NET_DVR_ALARMSUBSYSTEMPARAM();
        Pointer paramPointer = alarmsubsystemparam.getPointer();
        IntByReference bytesReturned = new IntByReference(4);
        if (!HCNetSDKJNAInstance.getInstance().NET_DVR_GetDVRConfig(device.getUserId(), 2001, subSystem.getSubSystemNo(), paramPointer, alarmsubsystemparam.size(), bytesReturned)) {
            ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        } else {
            // read() loads the reply into Java fields, and write() pushes the edited fields back
            // to native memory before the set call. Without write() the device would get the old
            // delays.
            alarmsubsystemparam.read();
            // The delays are narrowed to short to match the struct.
            alarmsubsystemparam.wEnterDelay = (short) inDelay;
            alarmsubsystemparam.wExitDelay = (short) outDelay;
            alarmsubsystemparam.write();
            // Writes the struct with command 2002 for the same subsystem number that was read.
            if (!HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRConfig(device.getUserId(), 2002, subSystem.getSubSystemNo(), paramPointer, alarmsubsystemparam.size())) {
                ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                return false;
            }
            return true;
        }
    }

    /**
     * Logs out under the same lock as login. The id is reset to -1 only when the delete succeeds;
     * otherwise the old id stays, and the next createEzvizUser treats the device as logged in.
     */
    @Override
    public void deleteEzvizUser(LocalEZVIZDevice device) {
        if (null != device) {
            synchronized (device.getLoginLock()) {
                if (device.getUserId() >= 0) {
                    boolean ret = HCNetSDKJNAInstance.getInstance().NET_DVR_DeleteOpenEzvizUser(device.getUserId());
                    if (ret) {
                        device.setUserId(-1);
                    }
                }
            }
        }
    }

    /**
     * Ability values from the database or from LocalDeviceXMLParse. -1 means not provided; for the
     * extension bounds it means no extension zones, and the loaders require zoneMax and
     * subSystemNum above 0.
     */
    public static class AbilityPara {
        public int zoneMin = -1;
        public int zoneMax = -1;
        public int subSystemNum = -1;
        public int extendZoneMin = -1;
        public int extendZoneMax = -1;
        public int supportZoneNoMin = -1;
        public int supportZoneNoMax = -1;
        public String detectorType = "";
        public String zoneType = "";
        public String subSystemArmType = "";

        public boolean isSupportDetectorCfg;
        public boolean isSupportFaultAlarmCtrl;
        public boolean isSupportFunctionKeyCfg;
        public boolean isSupportSoundCfg;
    }

    /**
     * Fetches zone parameters for zones 0 to mZoneNo - 1. params stays null when no query is sent,
     * and mErrorCode stays 0 then.
     */
    class GetAlarmInParamListRunnable implements Runnable {

        private int mErrorCode;
        private NET_DVR_SINGLE_ALARMIN_PARAM[] params;
        private int mUserId;
        private int mZoneNo;

        public GetAlarmInParamListRunnable(int userId, int zoneNo) {
            mUserId = userId;
            mZoneNo = zoneNo;
        }

        @Override
        public void run() {
            NET_DVR_MULTI_ALARMIN_COND nvr_multi_alarmin_cond = new NET_DVR_MULTI_ALARMIN_COND(); //查询条件
            NET_DVR_ALARMIN_PARAM_LIST nvr_alarmin_param_list = new NET_DVR_ALARMIN_PARAM_LIST();
            for (int i = 0; i < AREA_DATA; i++) {
                nvr_multi_alarmin_cond.iZoneNo[i] = -1;
            }
            // For 32 zones, group is 0 and the query runs. For 64, group is 1 with remainder 0 and
            // it runs. For 65, group is 1 with remainder 1, so no query is sent.
            int group = (mZoneNo / AREA_DATA);
            int remainder = (mZoneNo % AREA_DATA);
            // 仅在防区数不超过 64 时查询
            if (group == 0 || (group == 1 && 0 == remainder)) {
                for (int i = 0; i < mZoneNo; i++) {
                    nvr_multi_alarmin_cond.iZoneNo[i] = i;
                }

                if (!HCNetSDK.getInstance().NET_DVR_GetSTDConfig(mUserId, 2227, nvr_multi_alarmin_cond, null, nvr_alarmin_param_list)) {
                    CustomLog.d(TAG, "NET_DVR_GET_ALARMIN_PARAM_LIST faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    mErrorCode = ErrorsManager.getInstance().getLastError();
                } else {
                    CustomLog.d(TAG, "NET_DVR_GET_ALARMIN_PARAM_LIST success");
                }
                // The array is taken even after a failure. The waiter reads mErrorCode first and
                // falls back to the old zones.
                params = nvr_alarmin_param_list.struSingleAlarmInParam;
            }
            if (mCountDownLatchGetVideoAlarmAreaData != null) {
                mCountDownLatchGetVideoAlarmAreaData.countDown();
            }
            if (mCountDownLatchGetWirelessAlarmAreaData != null) {
                mCountDownLatchGetWirelessAlarmAreaData.countDown();
            }
        }
    }

    /**
     * Fetches linked cameras for zones 0 to mZoneNo - 1 using the same slot rule as the parameter
     * list.
     */
    class GetAlarmInAssociatedRunnable implements Runnable {

        private int mErrorCode;
        private NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG[] paras;
        private int mUserId;
        private int mZoneNo;

        public GetAlarmInAssociatedRunnable(int userId, int zoneNo) {
            mUserId = userId;
            mZoneNo = zoneNo;
        }

        @Override
        public void run() {
            NET_DVR_MULTI_ALARMIN_COND nvr_multi_alarmin_cond = new NET_DVR_MULTI_ALARMIN_COND(); //查询条件
            NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST nvr_alarmin_associated_chan_cfg_list = new NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST(); //返回的联动摄像机数据

            for (int i = 0; i < AREA_DATA; i++) {
                nvr_multi_alarmin_cond.iZoneNo[i] = -1;
            }
            int group = (mZoneNo / AREA_DATA);
            int remainder = (mZoneNo % AREA_DATA);
            // Above 64 zones the slots stay -1, but the query below is still sent.
            if (group == 0 || (group == 1 && 0 == remainder)) {
                for (int i = 0; i < mZoneNo; i++) {
                    nvr_multi_alarmin_cond.iZoneNo[i] = i;
                }
            }
            if (!HCNetSDK.getInstance().NET_DVR_GetSTDConfig(mUserId, 2229, nvr_multi_alarmin_cond, null, nvr_alarmin_associated_chan_cfg_list)) {
                CustomLog.d(TAG, "NET_DVR_GET_ALARMIN_ASSOCIATED_CHAN_LIST faild! err: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ErrorsManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                mErrorCode = ErrorsManager.getInstance().getLastError();
            } else {
                CustomLog.d(TAG, "NET_DVR_GET_ALARMIN_ASSOCIATED_CHAN_LIST success");
            }
            // The result array is always kept. The refresh uses it only when mErrorCode is 0,
            // indexing it by zone position.
            paras = nvr_alarmin_associated_chan_cfg_list.struAssociatedChanCfg;

            if (mCountDownLatchGetVideoAlarmAreaData != null) {
                mCountDownLatchGetVideoAlarmAreaData.countDown();
            }
            if (mCountDownLatchGetWirelessAlarmAreaData != null) {
                mCountDownLatchGetWirelessAlarmAreaData.countDown();
            }
        }
    }
}
