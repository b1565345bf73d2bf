// Stand-in for the device network SDK: one alarm host of the world file, its state, rules and ISAPI answers.
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class AlarmHost {
    /** 错误码：通道号（防区/子系统号）错误、防区故障、操作不支持 */
    static final int ERR_CHANNEL = 4;
    static final int ERR_ZONE_FAULT = 1216;
    static final int ERR_NOT_SUPPORT = 1210;

    /** 能力中的探测器类型、防区类型；参数中的类型是其下标，最后一项为 -1 */
    static final String[] DETECTOR_TYPES = {"panicButton", "magneticContact", "smokeDetector",
            "activeInfraredDetector", "passiveInfraredDetector", "glassBreakDetector", "vibrationDetector",
            "dualTechnologyPirDetector", "tripleTechnologyPirDetector", "humidityDetector", "temperatureDetector",
            "combustibleGasDetector", "otherDetector"};
    static final String[] ZONE_TYPES = {"instantZone", "24hourAudibleZone", "delayZone", "interiorWithDelayZone",
            "keyswitchZone", "supervisedFireZone", "perimeterZone", "24hourSlientZone", "24hourAuxiliaryAlarmIn",
            "24hourVibrationAlarmIn", "disable"};
    /** 24 小时无声防区不联动警号 */
    private static final int SILENT_ZONE = 7;

    static class SubSystem {
        boolean enabled;
        boolean armed;
        int armType;
        int enterDelay;
        int exitDelay;
    }

    static class Zone {
        String name;
        int detectorType;
        int zoneType;
        int subSystem;
        int inDelay;
        int outDelay;
        byte sirenOut;
        String detectorSerial;
        String camera;
        int channel;
        int power;
        boolean offline;
        boolean bypassed;
        boolean fault;
        boolean tamper;
        boolean alarm;
    }

    final String serial;
    final boolean wireless;
    final boolean online;
    final List<SubSystem> subSystems = new ArrayList<>();
    final List<Zone> zones = new ArrayList<>();
    private final boolean soundCfg;
    private boolean speakerEnabled;
    private int volume;

    AlarmHost(String serial, JSONObject device, JSONObject host) {
        this.serial = serial;
        wireless = device.optString("model").startsWith("DS-PW");
        online = device.optBoolean("online");
        JSONArray subs = host.optJSONArray("subsystems");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.optJSONObject(i);
            SubSystem sub = new SubSystem();
            sub.enabled = s.optBoolean("enabled");
            sub.armed = s.has("armed");
            sub.armType = "stay".equals(s.optString("armed")) ? 3 : 1;
            sub.enterDelay = s.optInt("enterDelay");
            sub.exitDelay = s.optInt("exitDelay");
            subSystems.add(sub);
        }
        JSONArray list = host.optJSONArray("zones");
        for (int i = 0; i < list.length(); i++) {
            JSONObject z = list.optJSONObject(i);
            Zone zone = new Zone();
            zone.name = z.optString("name");
            zone.detectorType = typeIndex(DETECTOR_TYPES, z.optString("detectorType"));
            zone.zoneType = typeIndex(ZONE_TYPES, z.optString("zoneType"));
            zone.subSystem = z.optInt("subsystem");
            zone.inDelay = z.optInt("inDelay");
            zone.outDelay = z.optInt("outDelay");
            zone.sirenOut = (byte) (zone.zoneType == SILENT_ZONE ? 0 : 1);
            zone.detectorSerial = z.optString("detectorSerial");
            zone.camera = z.optString("camera");
            zone.channel = z.optInt("channel");
            zone.power = z.optInt("power", zone.detectorSerial.isEmpty() ? 0 : 100);
            zone.offline = z.optBoolean("offline");
            zone.bypassed = z.optBoolean("bypassed");
            zone.fault = z.optBoolean("fault");
            zone.tamper = z.optBoolean("tamper");
            zones.add(zone);
        }
        JSONObject sound = host.optJSONObject("sound");
        soundCfg = sound != null;
        if (soundCfg) {
            speakerEnabled = sound.optBoolean("enabled");
            volume = sound.optInt("volume");
        }
    }

    /** 名称在列表中的下标，最后一项记为 -1 */
    private static int typeIndex(String[] types, String name) {
        for (int i = 0; i < types.length - 1; i++) {
            if (types[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    SubSystem subSystem(int subSystemNo) {
        return subSystemNo >= 1 && subSystemNo <= subSystems.size() ? subSystems.get(subSystemNo - 1) : null;
    }

    Zone zone(int zoneNo) {
        return zoneNo >= 0 && zoneNo < zones.size() ? zones.get(zoneNo) : null;
    }

    boolean zoneArmed(Zone zone) {
        SubSystem sub = subSystem(zone.subSystem);
        return sub != null && sub.armed && !zone.bypassed;
    }

    /** 探测器连接状态：0 未注册，1 离线，2 在线 */
    int connection(Zone zone) {
        if (zone.detectorSerial.isEmpty()) {
            return 0;
        }
        return zone.offline ? 1 : 2;
    }

    /** 布防：子系统中有未旁路的故障防区时不能布防 */
    int arm(int subSystemNo, int armType) {
        SubSystem sub = subSystem(subSystemNo);
        if (sub == null || !sub.enabled) {
            return ERR_CHANNEL;
        }
        for (Zone zone : zones) {
            if (zone.subSystem == subSystemNo && zone.fault && !zone.bypassed) {
                return ERR_ZONE_FAULT;
            }
        }
        sub.armed = true;
        sub.armType = armType;
        return 0;
    }

    int disarm(int subSystemNo) {
        SubSystem sub = subSystem(subSystemNo);
        if (sub == null || !sub.enabled) {
            return ERR_CHANNEL;
        }
        sub.armed = false;
        return 0;
    }

    /** 消除报警记忆；防拆状态随探测器保留 */
    int clearAlarm(int subSystemNo) {
        SubSystem sub = subSystem(subSystemNo);
        if (sub == null || !sub.enabled) {
            return ERR_CHANNEL;
        }
        for (Zone zone : zones) {
            if (zone.subSystem == subSystemNo) {
                zone.alarm = false;
            }
        }
        return 0;
    }

    /** 旁路/恢复标记为 1 的防区；布防中的子系统的防区不能操作 */
    int setBypass(byte[] flags, boolean bypass) {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1) {
                Zone zone = zone(i);
                if (zone == null) {
                    return ERR_CHANNEL;
                }
                SubSystem sub = subSystem(zone.subSystem);
                if (sub != null && sub.armed) {
                    return ERR_NOT_SUPPORT;
                }
            }
        }
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1) {
                zones.get(i).bypassed = bypass;
            }
        }
        return 0;
    }

    /**
     * ISAPI 请求（"GET /ISAPI/..."），返回回复 XML，PUT 成功返回 null。
     * 不支持的请求抛 UnsupportedOperationException，内容错误抛 IllegalArgumentException（消息为 subStatusCode）。
     */
    String isapi(String request, String body) {
        switch (request) {
            case "GET /ISAPI/SecurityCP/capabilities":
                return "<SecurityCPCap version=\"2.0\">\r\n"
                        + "<partitionNum max=\"" + subSystems.size() + "\"/>\r\n"
                        + "<zoneNum max=\"" + zones.size() + "\"/>\r\n"
                        + "<isSupportSoundCfg>" + soundCfg + "</isSupportSoundCfg>\r\n"
                        + "<detectorType opt=\"" + String.join(",", DETECTOR_TYPES) + "\"/>\r\n"
                        + "<zoneType opt=\"" + String.join(",", ZONE_TYPES) + "\"/>\r\n"
                        + (wireless ? "<WirelessSCPCap>\r\n<DetectorCfg/>\r\n</WirelessSCPCap>\r\n" : "")
                        + "</SecurityCPCap>\r\n";
            case "GET /ISAPI/System/SoundCfg":
                if (!soundCfg) {
                    throw new UnsupportedOperationException("notSupport");
                }
                return "<SoundCfg version=\"2.0\">\r\n<SpeakerCfg>\r\n<enabled>" + speakerEnabled + "</enabled>\r\n"
                        + "<volume>" + volume + "</volume>\r\n</SpeakerCfg>\r\n</SoundCfg>\r\n";
            case "PUT /ISAPI/System/SoundCfg":
                if (!soundCfg) {
                    throw new UnsupportedOperationException("notSupport");
                }
                try {
                    volume = Integer.parseInt(tag(body, "volume"));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("badVolume");
                }
                speakerEnabled = Boolean.parseBoolean(tag(body, "enabled"));
                return null;
            case "PUT /ISAPI/SecurityCP/BasicParam/ZoneAssociatedDetectorCfg":
                if (!wireless) {
                    throw new UnsupportedOperationException("notSupport");
                }
                Matcher cfg = Pattern.compile("<DetectorCfg>(.*?)</DetectorCfg>", Pattern.DOTALL).matcher(body);
                while (cfg.find()) {
                    setDetector(tag(cfg.group(1), "id"), StringEscapeUtils.unescapeXml(tag(cfg.group(1), "detectorSerialNo")));
                }
                return null;
            default:
                throw new UnsupportedOperationException("notSupport");
        }
    }

    /** 防区关联探测器，空序列号为删除 */
    private void setDetector(String id, String detectorSerial) {
        Zone zone;
        try {
            zone = zone(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            zone = null;
        }
        if (zone == null) {
            throw new IllegalArgumentException("badZoneNo");
        }
        if (detectorSerial.length() > 31) {
            throw new IllegalArgumentException("badDetectorSerialNo");
        }
        for (Zone other : zones) {
            if (other != zone && !detectorSerial.isEmpty() && detectorSerial.equals(other.detectorSerial)) {
                throw new IllegalArgumentException("detectorAlreadyAdded");
            }
        }
        zone.detectorSerial = detectorSerial;
        zone.power = detectorSerial.isEmpty() ? 0 : 100;
        zone.offline = false;
        zone.fault = false;
        zone.tamper = false;
        zone.alarm = false;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
