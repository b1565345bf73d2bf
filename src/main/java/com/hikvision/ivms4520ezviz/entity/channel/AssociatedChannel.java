/*
 * Holds a device serial and a channel number, and on demand checks whether the device registered
 * with EZVIZDeviceManager still exposes a channel with that number. Nothing is cached, so each
 * check reflects the manager's current device list.
 */
package com.hikvision.ivms4520ezviz.entity.channel;

import com.hikvision.ivms4520ezviz.entity.device.LocalEZVIZDevice;
import com.hikvision.ivms4520ezviz.manager.ezvizDevice.EZVIZDeviceManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 防区关联的通道
 */
public class AssociatedChannel implements Serializable {
	private String mDeviceSerial;// 设备序列号
	private int mChannelNo;// 通道号

	/**
	 *@return 设备序列号
	 */
	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	/**
	 *@param mDeviceSerial 设备序列号
	 */
	public void setDeviceSerial(String mDeviceSerial) {
		this.mDeviceSerial = mDeviceSerial;
	}

	/**
	 *@return 通道号
	 */
	public int getChannelNo() {
		return mChannelNo;
	}

	/**
	 *@param mChannelNo 通道号
	 */
	public void setChannelNo(int mChannelNo) {
		this.mChannelNo = mChannelNo;
	}

	/**
	 * 判断关联的设备是否存在
	 *@return 关联的设备是否存在
	 */
	public boolean deviceExist() {
		boolean result = false;

		// Returns false without any lookup when the serial is null, empty or whitespace, and also
		// when the device is unknown or has no channels. Otherwise it scans a locked copy of the
		// device's channel list. Example: channel 3 against device channels 1 and 3 gives true,
		// while channels 1 and 2 give false.
		if (StringUtils.isNotBlank(mDeviceSerial)) {
			LocalEZVIZDevice device = EZVIZDeviceManager.getInstance().queryDeviceWithDeviceSerial(mDeviceSerial);

			// 设备存在的情况下，判断关联的通道是否存在
			if (device != null) {
				ArrayList<LocalEZVIZChannel> ezvizChannelList = device.getEZVIZChannelListWithClone();

				// 设备下面有通道的情况下，判断关联的通道是否在通道列表中
				if (ezvizChannelList.size() > 0) {
					for (LocalEZVIZChannel ezvizChannel : ezvizChannelList) {
						int channelNo = ezvizChannel.getChannelNo();

						if (channelNo == mChannelNo) {
							result = true;
							break;
						}
					}
				}
			}

		}

		return result;
	}

}
