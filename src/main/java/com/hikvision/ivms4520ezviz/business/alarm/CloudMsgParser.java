/*
 * Turns a push-notification Intent into a CloudMessage for alarm messages. parseMessage reads the
 * "message_extra" and "message_info" extras, splits the extra on commas, and uses the first field
 * as the message type. Only the alarm type is parsed further; other types, missing extras or a
 * non-numeric type give null. getParseMsg reads time, device serial, channel, alarm type, picture
 * field and custom field from fixed positions and fills a CloudMessage. It then takes a
 * description from the info text and calls getAlarmPicUrlFromPush, which builds a picture URL from
 * the picture field and the stored access token. One shared instance is served by getInstance.
 */
package com.hikvision.ivms4520ezviz.business.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.ivms4520ezviz.base.constant.CloudMessageConstant;
import com.hikvision.ivms4520ezviz.business.interfaces.ICloudMsgParser;
import com.hikvision.ivms4520ezviz.controller.message.AlarmType;
import com.hikvision.ivms4520ezviz.entity.alarm.CloudMessage;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

public class CloudMsgParser implements ICloudMsgParser {
	private static final String TAG = "CloudMsgParser";
	/**单例对象*/
	private static CloudMsgParser mSingleton = null;

	/** 一分钟*/
	private static final long ONE_MINUTE = 60 * 1000;
	
	/** 一小时*/
	private static final long ONE_HOUR = 3600* 1000;
	
	private boolean isVideoType = false;
	/**
	 * The instance is created lazily on first use. The method is synchronized, so concurrent first
	 * calls still create only one.
	 */
	public static synchronized ICloudMsgParser getInstance() {
		 
		if (mSingleton == null)
			mSingleton = new CloudMsgParser();
		
		return mSingleton;
	}
	@Override
	public CloudMessage parseMessage(Context context, Intent intent) {
		String message_extra = intent.getStringExtra("message_extra");
		String message_info = intent.getStringExtra("message_info");
		CloudMessage alarmCloudMessage = null;
		if(TextUtils.isEmpty(message_extra) || TextUtils.isEmpty(message_info))
		{
			return null;
		}
		
		LogUtil.debugLog(TAG, "message_extra:" + message_extra);
		LogUtil.debugLog(TAG, "message_info:" + message_info);
		// String.split drops trailing empty strings, so a zero-length array comes only from an
		// extra made of commas alone, such as ",,,".
		String[] array = message_extra.split(",");
		if(array.length == 0)
		{
			return null;
		}
		
		int messageType;
		try {
			// A non-numeric type becomes -1 and is handled by the switch like any other value.
			messageType = Integer.parseInt(array[0]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			messageType = -1;
		}
		switch(messageType)
		{
		case CloudMessageConstant.ALARM_MESSAGE_TYPE:
			alarmCloudMessage = getParseMsg(message_info, array, context);
			break;
		default:
			break;
			
		}
		
		return alarmCloudMessage;
	}
	
	private void parseMessageType(Context context, String message_info, CloudMessage message)
	{
		
	}

	private CloudMessage getParseMsg(String message_info, String[] array, Context mContext) {

		CloudMessage alarmCloudMessage = null;
		// Fields by index: 0 type, 1 time, 2 serial, 3 channel, 4 alarm type, 5 picture
		// (optional), 8 custom (optional).
		if(array.length < 5)
		{
			LogUtil.errorLog("NotificationReceiver", "messageType is not 1 or fields.length < 5");
			return null;
		}
		
		String alarmTime = array[1];
		// The time field must hold a 10-character date, one separator and then the time. A value
		// shorter than 10 characters after trimming throws StringIndexOutOfBoundsException out of
		// parseMessage. alarmTime keeps the field untrimmed.
		String msgDate = array[1].trim().substring(0, 10); // 10位日期
		String msgTime = array[1].trim().substring(11);
		String deviceSerial = array[2];
		int channelNo = -1;
		// An empty or non-numeric channel leaves channelNo at -1.
		if(array[3] != null && !array[3].isEmpty())
		{
			try {
			channelNo = Integer.parseInt(array[3]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		int alarmType;
		try {
			alarmType = Integer.parseInt(array[4]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			alarmType = -1;
		}
		// The message is dropped when the alarm type cannot be parsed.
		if(alarmType == -1)
		{
			return null;
		}
		String alarmPicUrl = null;
		if(array.length > 5)
		{
			alarmPicUrl = array[5];
		}
		String customField = null;
		int alarmSubSystemNo = -1;
		// The custom field needs at least nine fields. Fields 6 and 7 are not read.
		if(array.length > 8)
		{
			customField = array[8];
		}
		
		if (customField != null)
		{
			// The subsystem number is read only when the custom field has exactly three
			// space-separated tokens and the first is "key=value". For example, "s=3 a b" gives 3;
			// any other shape leaves -1.
			String[] field = customField.split(" ");
			if(field.length==3)
			{
				String subfield = field[0];
				if (subfield != null)
				{
					String[] subSystemField = subfield.split("=");
					if(subSystemField.length > 1)
					{
						try {
						alarmSubSystemNo = Integer.parseInt(subSystemField[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		LogUtil.debugLog(TAG, ".....................customField..................." + customField);
		alarmCloudMessage = new CloudMessage();
		alarmCloudMessage.setMsgType(CloudMessageConstant.ALARM_MESSAGE_TYPE);
		alarmCloudMessage.setInfoContant(message_info);
		alarmCloudMessage.setMsgDate(msgDate);
		alarmCloudMessage.setMsgTime(msgTime);
		alarmCloudMessage.setAlarmOccurTime(alarmTime);
		alarmCloudMessage.setAlarmStartTime(alarmTime);
		alarmCloudMessage.setDeviceSerialNo(deviceSerial);
		alarmCloudMessage.setChannelNo(channelNo);
		// The area number is always -1 and the check state always 0 for pushed alarms.
		alarmCloudMessage.setAlarmAreaNo(-1);
		alarmCloudMessage.setAlarmSubSystemNo(alarmSubSystemNo);
		alarmCloudMessage.setAlarmType(alarmType);
		alarmCloudMessage.setCheckState(0);
		
		if(alarmPicUrl != null){
			getAlarmPicUrlFromPush(deviceSerial, alarmPicUrl, alarmCloudMessage);
		}
		String start = "alert";
		String end = ",";  
		// Takes the text between each "alert" and the next comma and uses the first match. For
		// info containing "alert":"Motion", that match is ":"Motion". Splitting it on quotes gives
		// ["", ":", "Motion"], and index 2 becomes the description.
		String[] alarmDescriptions = StringUtils.substringsBetween(message_info, start, end);
		// When nothing matches, the empty string splits to one element, so no description is set.
		String alarmDescription = (alarmDescriptions != null && alarmDescriptions.length > 0) ? alarmDescriptions[0] : "";
		String[] alarmDesc = alarmDescription.split("\"");
		if (alarmDesc.length > 2)
		{
			alarmCloudMessage.setDescribe(alarmDesc[2]);
		}
		alarmCloudMessage.setMsgTypeName(mContext.getString(AlarmType.getAlarmTypeById(alarmType).getTextResId()));
		LogUtil.debugLog(TAG, ".....................alarmCloudMessage..................." + alarmCloudMessage);
		return alarmCloudMessage;
	}

	/**
	 * 得到报警图片地址
	 * @param deviceSerial
	 * @param fileId
	 * @param message
	 */
	private void getAlarmPicUrlFromPush(String deviceSerial, String fileId, CloudMessage message) {
		// An empty picture field leaves both the URL and the encryption flag untouched.
		if(TextUtils.isEmpty(fileId))
			return;

		LogUtil.infoLog(TAG, fileId);

		String session = LocalInfo.getInstance().getAccessToken();
		boolean isEncryption = false;
		// 以 "_e" 结尾表示图片已加密
		if(fileId.length() > 2 && fileId.endsWith("_e")){
			fileId = TextUtils.substring(fileId, 0, fileId.length() - 2);
			isEncryption = true;
		}

		String alarmPicUrl = null;
		if(fileId.contains("/p/")){
			if(fileId.contains("://"))
				alarmPicUrl = fileId + "_" + deviceSerial + "_" + session;
			else
				alarmPicUrl = "http://" + fileId + "_" + deviceSerial + "_" + session;
		}else{
			String host = null;
			String pic = null;
			int index = TextUtils.indexOf(fileId, "/c/");
			if(index > 1){
				host = TextUtils.substring(fileId, 0, index);
				pic = TextUtils.substring(fileId, index + 3,fileId.length());
			}
			if(host != null && pic != null){
				String sessionEncode = null;
				try {
					sessionEncode = URLEncoder.encode("YOUR_SESSION_PREFIX", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				alarmPicUrl = host + "/api/cloud?method=susdownload&sus=" + pic + "_" + deviceSerial + "_" + session + "&session=" + sessionEncode + session;
				if(!alarmPicUrl.contains("://"))
					alarmPicUrl = "https://" + alarmPicUrl;
			}
		}

		// Stored even when null.
		message.setAlarmPicUrl(alarmPicUrl);
		message.setAlarmIsEncyption(isEncryption);
		// Only the flag is logged, not the URL, which contains the access token.
		LogUtil.infoLog(TAG, "AlarmPicUrl set, isEncryption=" + isEncryption);
	}
	
	/**
	 * 是否有二次扩展的信息
	 * @param message_info
	 * @param message
	 */
	private boolean parseExt(String message_info, CloudMessage message) {
		
		int msgType;

		boolean isHasAlarmPic = false;

		String[] array = message_info.split(",");
		if(array.length >= 5)
			msgType = Integer.parseInt(array[0]);
		else
			return isHasAlarmPic;

		if(msgType == 1){
			array[1].trim().substring(0, 10);
			array[1].trim().substring(11);
			String sourceID = array[2];
			int alarmInType = Integer.parseInt(array[3]);
			int alarmType = Integer.parseInt(array[4]);
		}
		
		return isHasAlarmPic;
	}

}
