/*
 * Turns XML replies from an alarm host into app state: capability fields on an
 * AlarmHostBusiness.AbilityPara, speaker settings on a LocalEZVIZDevice, a list of
 * AssociatedDetector, or a ResponseStatus handed to ErrorsManager. Each public method first calls
 * parseXml and then walks the tree with dom4j lookups, reading values through getAttributeValue or
 * getElementText so that a missing element does not throw. A DocumentException is printed and
 * swallowed, so on bad XML the target keeps its previous values and the caller gets no signal.
 * Several parsers write the same AbilityPara fields, so the last one called wins.
 * parseWirelessDeviceAbilityXML saves the object's accumulated fields to the database, so values
 * from the other parsers are saved only if they ran on the same object before it.
 */
package com.hikvision.ivms4520ezviz.business.alarmHost;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.ResponseStatus;
import com.hikvision.ivms4520ezviz.database.DBManager;
import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;
import com.hikvision.ivms4520ezviz.entity.alarmarea.AssociatedDetector;
import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;

import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Only static methods; nothing here keeps state between calls apart from the shared mErrorDesc
 * field.
 */
public class LocalDeviceXMLParse {
    /**
     * Returned by getAttributeValue and getElementText when the element is absent, so every field read
     * from a missing element gets this shared value.
     */
    public static String mErrorDesc = "";

    /**
     * 解析设备能力的xml
     */
    public static void parseDeviceAbilityXML(String xml, AlarmHostBusiness.AbilityPara ability) {
        try {
            Document documentDeviceAbility = parseXml(xml);
            if (documentDeviceAbility != null) {
                Element rootElement = documentDeviceAbility.getRootElement();
                if (rootElement != null) {
                    // Declared outside the ZoneLinkageChannel branch so the two parse blocks below
                    // can run even when that element is absent; they then see null and skip.
                    String zoneNoMin = null, zoneNoMax = null;
                    //智能防区
                    Element zoneElement = rootElement.element("Zone");
                    // SubSystem and ZoneLinkageChannel are read only inside this branch, so a
                    // reply without Zone/ZoneConfig leaves the arm-type, subsystem and linkage
                    // fields untouched even if those elements exist.
                    if (zoneElement != null) {
                        Element zoneConfigElement = zoneElement.element("ZoneConfig");
                        if (zoneConfigElement != null) {
                            Element detectorTypeElement = zoneConfigElement.element("detectorType");
                            // The opt attribute is kept as the raw device string; splitting it
                            // into choices is left to whoever reads ability.detectorType.
                            String detectorType = getAttributeValue(detectorTypeElement, "opt");
                            ability.detectorType = detectorType;


                            Element zoneTypeElement = zoneConfigElement.element("zoneType");
                            String zoneType = getAttributeValue(zoneTypeElement, "opt");
                            ability.zoneType = zoneType;

                            //布撤防模式（全局）
                            Element subSystemElement = rootElement.element("SubSystem");
                            if (subSystemElement != null) {
                                Element subSystemNumElement = subSystemElement.element("subSystemNo");
                                // A missing element yields mErrorDesc, but an element without an
                                // opt attribute yields null from dom4j; the null check below
                                // covers only the second case.
                                String subSystemNum = getAttributeValue(subSystemNumElement, "opt");
                                if (subSystemNum != null) {
                                    // Counts comma-separated items minus one, for example opt
                                    // "0,1,2" splits into 3 pieces and stores 2.
                                    ability.subSystemNum = subSystemNum.split(",").length - 1;
                                }

                                Element subSystemArmTypeElement = subSystemElement.element("subSystemArmType");
                                String subSystemArmType = getAttributeValue(subSystemArmTypeElement, "opt");
                                ability.subSystemArmType = subSystemArmType;

                                //有线防区联动键盘
                                Element zoneLinkageChannelElement = rootElement.element("ZoneLinkageChannel");
                                if (zoneLinkageChannelElement != null) {
                                    Element supportZoneNoElement = zoneLinkageChannelElement.element("supportZoneNo");
                                    // min and max are read from the same element; either can be
                                    // null when its attribute is absent, which isBlank below
                                    // treats like empty.
                                    zoneNoMin = getAttributeValue(supportZoneNoElement, "min");
                                    zoneNoMax = getAttributeValue(supportZoneNoElement, "max");
                                }

                                if(!StringUtils.isBlank(zoneNoMin)) {
                                    try {
                                        // A non-numeric value is printed and skipped, leaving
                                        // supportZoneNoMin at whatever it held before.
                                        ability.supportZoneNoMin = Integer.valueOf(zoneNoMin);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(!StringUtils.isBlank(zoneNoMax)) {
                                    try {
                                        ability.supportZoneNoMax = Integer.valueOf(zoneNoMax);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (DocumentException e) {
            // Only XML parse failures land here; lookups of absent elements return null and are
            // guarded above instead.
            e.printStackTrace();
        }
    }

    /**
     * Absent element gives mErrorDesc; present element without the attribute gives null, so
     * callers must handle both.
     */
    private static String getAttributeValue(Element element, String attrName) {
        String value = mErrorDesc;
        if(element != null) {
            value = element.attributeValue(attrName);
        }
        return value;
    }

    private static String getElementText(Element element) {
        String value = mErrorDesc;
        if(element != null) {
            // getStringValue concatenates the text of the element and all its descendants, not
            // just its direct text.
            value = element.getStringValue();
        }
        return value;
    }

    private static Document parseXml(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        // Any external DTD or entity the document references resolves to empty content instead of
        // being loaded from its system id.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The string is wrapped in an InputSource so the reader parses it directly rather than
        // treating it as a file name or URL.
        return reader.read(new InputSource(new StringReader(xml)));
    }

    /**
     * Fills local zone bounds shifted by one and extended zone bounds as given, all read from
     * HardwareCapability/ZoneNum.
     */
    public static void parseDeviceSoftHardwareAbilityXML(String xml, AlarmHostBusiness.AbilityPara ability) {
        try {
            Document document = parseXml(xml);
            if(document != null) {
                Element rootElement = document.getRootElement();
                if(rootElement != null) {
                    Element hardwareCapability = rootElement.element("HardwareCapability");
                    if(hardwareCapability != null) {
                        Element zoneNumElement = hardwareCapability.element("ZoneNum");
                        if(zoneNumElement != null) {
                            //本地防区
                            String localZoneMinStr = getAttributeValue(zoneNumElement.element("localZoneNo"), "min");
                            // Each bound is parsed separately, so a bad min does not stop max from
                            // being stored.
                            if(!StringUtils.isBlank(localZoneMinStr)) {
                                try {
                                    int localZoneMin = Integer.valueOf(localZoneMinStr);
                                    // Converts to a count starting at 1: min 0 and max 7 from the
                                    // device become zoneMin 1 and zoneMax 8.
                                    ability.zoneMin = localZoneMin + 1;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            String localZoneMaxStr = getAttributeValue(zoneNumElement.element("localZoneNo"), "max");
                            if(!StringUtils.isBlank(localZoneMaxStr)) {
                                try {
                                    int localZoneMax = Integer.valueOf(localZoneMaxStr);
                                    ability.zoneMax = localZoneMax + 1;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            //扩展防区（总线或无线）
                            String extendZoneMinStr = getAttributeValue(zoneNumElement.element("extendZoneNo"), "min");
                            // Unlike the local bounds, the extended bounds are stored with no
                            // offset.
                            String extendZoneMaxStr = getAttributeValue(zoneNumElement.element("extendZoneNo"), "max");
                            if(!StringUtils.isBlank(extendZoneMinStr)) {
                                try {
                                    int extendZoneMin = Integer.valueOf(extendZoneMinStr);
                                    ability.extendZoneMin = extendZoneMin;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(!StringUtils.isBlank(extendZoneMaxStr)) {
                                try {
                                    int entendZoneMax = Integer.valueOf(extendZoneMaxStr);
                                    ability.extendZoneMax = entendZoneMax;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both setters run only when SpeakerCfg exists; otherwise the device object is left as it was.
     */
    public static void parseDeviceSoundCfgAbilityXML(String xml, LocalEZVIZDevice localDevice) {
        try {
            Document document  = parseXml(xml);
            if(document != null) {
                Element rootElement = document.getRootElement();
                if(rootElement != null) {
                    Element speakerCfg = rootElement.element("SpeakerCfg");
                    if(speakerCfg != null) {
                        String enabledSpeakerStr = getElementText(speakerCfg.element("enabled"));
                        // BooleanUtils.toBoolean is true for values such as "true", "on" or "yes"
                        // in any case, and false for null or anything else.
                        boolean isEnabledSpeaker = BooleanUtils.toBoolean(enabledSpeakerStr);

                        String volumeStr = getElementText(speakerCfg.element("volume"));
                        // The volume falls back to 0 when the text is blank or not a number, and
                        // that 0 is still written to the device.
                        int volume = 0;
                        if(!StringUtils.isBlank(volumeStr)) {
                            try {
                                volume = Integer.valueOf(volumeStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        localDevice.setEnabledSpeaker(isEnabledSpeaker);
                        localDevice.setVolume(volume);
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ResponseStatus from the reply root and passes it to the ErrorsManager singleton,
     * where later error handling can read it.
     */
    public static void parseResponseStatus(String xml) {
        try {
            Document documentResponseStatus = parseXml(xml);
            if(documentResponseStatus != null) {
                Element rootElement = documentResponseStatus.getRootElement();
                if(rootElement != null) {
                    String requestURL = getElementText(rootElement.element("requestURL"));

                    String statusCodeStr = getElementText(rootElement.element("statusCode"));
                    int statusCode = 0;
                    try {
                        // There is no blank check here; Integer.valueOf on null or a non-number
                        // throws NumberFormatException, which leaves statusCode at 0.
                        statusCode = Integer.valueOf(statusCodeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String statusString = getElementText(rootElement.element("statusString"));
                    // subStatusCode is kept as text, not parsed, so device codes that are not
                    // numbers pass through unchanged.
                    String subStatusCode = getElementText(rootElement.element("subStatusCode"));

                    ResponseStatus responseStatus = new ResponseStatus();
                    responseStatus.setRequestURL(requestURL);
                    responseStatus.setStatusCode(statusCode);
                    responseStatus.setStatusString(statusString);
                    responseStatus.setSubStatusCode(subStatusCode);

                    ErrorsManager.getInstance().setResponseStatus(responseStatus);
                }
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads wireless host capabilities into ability, then saves the merged ability to the database
     * keyed by the device serial.
     */
    public static void parseWirelessDeviceAbilityXML(String xml, AlarmHostBusiness.AbilityPara ability, LocalEZVIZDevice localDevice) {
        try {
            Document document = parseXml(xml);
            if(document != null) {
                Element rootElement = document.getRootElement();
                if(rootElement != null) {
                    //子系统最大数量
                    Element partitionNumElement = rootElement.element("partitionNum");
                    // This overwrites any subSystemNum set earlier by parseDeviceAbilityXML, and
                    // uses max directly rather than counting options.
                    String partitionNumStr = getAttributeValue(partitionNumElement, "max");
                    if(!StringUtils.isBlank(partitionNumStr)) {
                        try {
                            int partitionNum = Integer.valueOf(partitionNumStr);
                            ability.subSystemNum = partitionNum;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    //防区
                    Element zoneNumElement = rootElement.element("zoneNum");
                    String zoneNumStr = getAttributeValue(zoneNumElement, "max");
                    if(!StringUtils.isBlank(zoneNumStr)) {
                        try {
                            int zoneNum = Integer.valueOf(zoneNumStr);
                            // zoneMin is forced to 1 here, replacing any offset bound set by
                            // parseDeviceSoftHardwareAbilityXML; for example max 32 gives a zone
                            // range from 1 to 32.
                            ability.zoneMax = zoneNum;
                            ability.zoneMin = 1;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    //是否支持个性化铃声设置
                    Element isSupportSoundCfgElement = rootElement.element("isSupportSoundCfg");
                    // Here the flag is element text, whereas parseDeviceTotalAbilityXML reads it
                    // from an opt attribute.
                    String isSupportSoundCfgStr = getElementText(isSupportSoundCfgElement);
                    boolean isSupportSoundCfg = BooleanUtils.toBoolean(isSupportSoundCfgStr);
                    ability.isSupportSoundCfg = isSupportSoundCfg;

                    //探测器类型
                    Element detectorTypeElement = rootElement.element("detectorType");
                    String detectorType = getAttributeValue(detectorTypeElement, "opt");
                    ability.detectorType = detectorType;

                    //防区类型
                    Element zoneTypeElement = rootElement.element("zoneType");
                    String zoneType = getAttributeValue(zoneTypeElement, "opt");
                    ability.zoneType = zoneType;

                    //设备能力：
                    Element wirelessSCPCapElement = rootElement.element("WirelessSCPCap");
                    // Without WirelessSCPCap the three support flags keep their prior values and
                    // nothing is written to the database.
                    if(wirelessSCPCapElement != null) {
                        //探测器
                        Element detectorCfgElement = wirelessSCPCapElement.element("DetectorCfg");
                        // Support is signalled only by the child element being present; its
                        // contents are not inspected.
                        if(detectorCfgElement == null) {
                            ability.isSupportDetectorCfg = false;
                        } else {
                            ability.isSupportDetectorCfg = true;
                        }

                        //故障告警
                        Element faultAlarmCtrlElement = wirelessSCPCapElement.element("faultAlarmCtrl");
                        if(faultAlarmCtrlElement == null) {
                            ability.isSupportFaultAlarmCtrl = false;
                        } else {
                            ability.isSupportFaultAlarmCtrl = true;
                        }


                        //功能键
                        Element functionKeyCfgElement = wirelessSCPCapElement.element("functionKeyCfg");
                        if(functionKeyCfgElement == null) {
                            ability.isSupportFunctionKeyCfg = false;
                        } else {
                            ability.isSupportFunctionKeyCfg = true;
                        }

                        //入数据库
                        if(ability.zoneMax > 0 && ability.subSystemNum > 0) {
                            // Stored only when both zoneMax and subSystemNum are positive, so a
                            // reply missing either leaves the database row as it was.
                            DBDeviceAbility deviceAbility = new DBDeviceAbility();
                            deviceAbility.setSerialNo(localDevice.getDeviceSerial());
                            deviceAbility.setZoneMin(ability.zoneMin);
                            deviceAbility.setZoneMax(ability.zoneMax);
                            deviceAbility.setSubSystemNum(ability.subSystemNum);
                            // Extended zones, supported zone numbers and arm type come from other
                            // parsers' earlier writes to the same ability object, not from this
                            // XML.
                            deviceAbility.setExtendZoneMin(ability.extendZoneMin);
                            deviceAbility.setExtendZoneMax(ability.extendZoneMax);
                            deviceAbility.setSupportZoneNoMin(ability.supportZoneNoMin);
                            deviceAbility.setSupportZoneNoMax(ability.supportZoneNoMax);
                            deviceAbility.setDetectorType(ability.detectorType);
                            deviceAbility.setZoneType(ability.zoneType);
                            deviceAbility.setSubSystemArmType(ability.subSystemArmType);
                            // Booleans are stored as 1 or 0 in the database bean.
                            deviceAbility.setIsSupportDetectorCfg(ability.isSupportDetectorCfg ? 1 : 0);
                            deviceAbility.setIsSupportFaultAlarmCtrl(ability.isSupportFaultAlarmCtrl ? 1 : 0);
                            deviceAbility.setIsSupportFunctionKeyCfg(ability.isSupportFunctionKeyCfg ? 1 : 0);
                            deviceAbility.setIsSupportSoundCfg(ability.isSupportSoundCfg ? 1 : 0);

                            //如果有DBDeviceAbilityId：update，否则的话insert。
                            if(localDevice.getDeviceAbilityDBId() > -1) {
                                // An id above -1 means a row already exists for this device, so
                                // that row is updated instead of adding a duplicate.
                                deviceAbility.setDBDeviceAbilityId(localDevice.getDeviceAbilityDBId());
                                if(!DBManager.getInstance().updateDeviceAbility(deviceAbility)) {
                                    ErrorsManager.getInstance().setLastError(5001);
                                }
                            } else {
                                // A negative id from the insert means failure; on success the id
                                // is kept on the device so the next call takes the update path.
                                long dbDeviceAbilityId = DBManager.getInstance().insertDeviceAbility(deviceAbility);
                                if(dbDeviceAbilityId < 0) {
                                    ErrorsManager.getInstance().setLastError(5001);
                                } else {
                                    localDevice.setDeviceAbilityDBId(dbDeviceAbilityId);
                                }
                            }
                        }
                    }

                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析在线主机能力的xml，注意区别于在线防区
     */
    public static void parseDeviceTotalAbilityXML(String xml, AlarmHostBusiness.AbilityPara ability) {
        // Touches only isSupportSoundCfg, and only when SysCap is present.
        try {
            Document document = parseXml(xml);
            if(document != null) {
                Element rootElement = document.getRootElement();
                if(rootElement != null) {
                    Element sysCapElement = rootElement.element("SysCap");
                    if(sysCapElement != null) {
                        //是否支持个性化铃声设置
                        Element isSupportSoundCfgElement = sysCapElement.element("isSupportSoundCfg");
                        // An element without an opt attribute gives null, which toBoolean turns
                        // into false.
                        String isSupportSoundCfgStr = getAttributeValue(isSupportSoundCfgElement, "opt");
                        boolean isSupportSoundCfg = BooleanUtils.toBoolean(isSupportSoundCfgStr);
                        ability.isSupportSoundCfg = isSupportSoundCfg;
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the caller's list without clearing it, so calling twice with the same list
     * duplicates entries.
     */
    public static void parseAssociatedDetector(String xml, List<AssociatedDetector> detectorList) {
        try {
            Document document = parseXml(xml);
            if(document != null) {
                Element rootElement = document.getRootElement();
                if(rootElement != null) {
                    Element detectorCfgListElement = rootElement.element("DetectorCfgList");
                    if(detectorCfgListElement != null) {
                        List<Element> detectorCfgElementList = detectorCfgListElement.elements("DetectorCfg");
                        // Detectors are added in document order, one per DetectorCfg child of
                        // DetectorCfgList.
                        for(Element detectorCfgEle : detectorCfgElementList) {
                            if(detectorCfgEle != null) {
                                AssociatedDetector detector = new AssociatedDetector();
                                String idStr = getElementText(detectorCfgEle.element("id"));
                                // A blank or non-numeric id leaves zoneNo at the
                                // AssociatedDetector default, but the detector is still added.
                                if(!StringUtils.isBlank(idStr)) {
                                    try {
                                        int id = Integer.valueOf(idStr);
                                        detector.setZoneNo(id);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String enabledStr = getElementText(detectorCfgEle.element("enabled"));
                                boolean enabled = BooleanUtils.toBoolean(enabledStr);
                                detector.setEnabled(enabled);

                                // The serial number is stored as read, with no blank check.
                                String detectorSerialNo = getElementText(detectorCfgEle.element("detectorSerialNo"));
                                detector.setDetectorSerialNo(detectorSerialNo);

                                detectorList.add(detector);
                            }
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            // Parsing fails before any element is visited, so on bad XML the list is unchanged.
            e.printStackTrace();
        }
    }
}
