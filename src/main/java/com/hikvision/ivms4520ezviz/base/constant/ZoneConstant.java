/*
 * Lists the string values that name alarm-zone detector types and zone types. These values are
 * compared as exact, case-sensitive text, so the spelling of each value decides whether it
 * matches, not the constant name. All fields are public static final.
 */
package com.hikvision.ivms4520ezviz.base.constant;

public class ZoneConstant {
		/**主动红外探测器 **/
		public static final String DETECTOR_TYPE_ACTIVEINFRAREDDETECTOR = "activeInfraredDetector";
		
		/**	可燃气体探测器**/
		public static final String DETECTOR_TYPE_COMBUSTIBLEGASDETECTOR  = "combustibleGasDetector";
		
		/**双技术入侵探测器**/
		public static final String DETECTOR_TYPE_DUALTECHNOLOGYPIRDETECTOR = "dualTechnologyPirDetector";
		
		/**玻璃破碎探测器**/
		public static final String DETECTOR_TYPE_GLASSBREAKDETECTOR = "glassBreakDetector";
		
		/**湿度探测器**/
		public static final String DETECTOR_TYPE_HUMIDITYDETECTOR = "humidityDetector";
		
		/**磁开关**/
		public static final String DETECTOR_TYPE_MAGNETICCONTACT = "magneticContact";
		
		/**其他探测器**/
		public static final String DETECTOR_TYPE_OTHERDETECTOR = "otherDetector";
		
		/**紧急按钮**/
		public static final String DETECTOR_TYPE_PANICBUTTON = "panicButton";
		
		/**被动红外探测器**/
		public static final String DETECTOR_TYPE_PASSIVEINFRAREDDETECTOR = "passiveInfraredDetector";
		
		/**烟雾探测器**/
		public static final String DETECTOR_TYPE_SMOKEDETECTOR = "smokeDetector";
		
		/**温度探测器**/
		public static final String DETECTOR_TYPE_TEMPERATUREDETECTOR = "temperatureDetector";
		
		/** 三技术入侵探测器**/
		public static final String DETECTOR_TYPE_TRIPLETECHNOLOGYPIRDETECTOR = "tripleTechnologyPirDetector";
		
		/**震动探测器**/
		public static final String DETECTOR_TYPE_VIBRATIONDETECTOR = "vibrationDetector";
		
		/**防区类型**/
		public static final String ZONE_TYPE_24HOURAUDIBLEZONE="24hourAudibleZone";
		
		/**
		 * The four 24-hour zone types all begin with the digit prefix 24hour and differ only in
		 * the text after it, so a match must use the full string.
		 */
		public static final String ZONE_TYPE_24HOURAUXILIARYALARMIN = "24hourAuxiliaryAlarmIn";
		
		public static final String ZONE_TYPE_24HOURSLIENTZONE = "24hourSlientZone";
		
		public static final String ZONE_TYPE_24HOURVIBRATIONALARMIN= "24hourVibrationAlarmIn";
		
		public static final String ZONE_TYPE_DELAYZONE = "delayZone";
		
		/**
		 * The value disable is listed as a zone type in its own right, next to the active types.
		 */
		public static final String ZONE_TYPE_DISABLE = "disable";
		
		/**
		 * The constant name says INSTANCEZONE, but the value is instantZone, and that value is
		 * what any comparison sees.
		 */
		public static final String ZONE_TYPE_INSTANCEZONE = "instantZone";
		
		public static final String ZONE_TYPE_INTERIORWITHDELAYZONE = "interiorWithDelayZone";
		
		public static final String ZONE_TYPE_KEYSWITCHZONE = "keyswitchZone";
		
		public static final String ZONE_TYPE_PERIMETERZONE = "perimeterZone";
		
		/**
		 * The last zone type value. Detector values start with a lowercase word, and only the
		 * 24-hour zone values start with a digit.
		 */
		public static final String ZONE_TYPE_SUPERVISEDFIREZONE = "supervisedFireZone";
}
