/*
 * Turns service-discovery results into DeviceInfo records for subclasses, which supply start and
 * stop. One parseServiceEvent overload reads Android's NsdServiceInfo; the other takes a
 * javax.jmdns argument and fills port and address through parseServiceInfo. Both take the service
 * name as the device name and read its '&'-separated fields as type, serial number and a state
 * mapped by getState.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.ServiceInfo;
import javax.jmdns.e;

@SuppressLint("NewApi")
public abstract class BonjorBase {
	private static final String TAG = "BonjorBase";

	abstract boolean start();

	abstract boolean stop();

	/**
	 * Returns null for an empty service name; a missing host leaves the ip unset.
	 */
	protected DeviceInfo parseServiceEvent(NsdServiceInfo info) {
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:" + info.toString());
		if (TextUtils.isEmpty(info.getServiceName()))
			return null;
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setName(info.getServiceName());
		deviceInfo.setPort(info.getPort());
		InetAddress address = info.getHost();
		if (null != address) {
			deviceInfo.setIp(address.getHostAddress());
			Log.d(TAG, "parseServiceEvent setIp:" + address.getHostAddress());
		}

		// Index 0 is skipped: 'A&B&C&WIFI' gives type B, serial C and state WIFI, while a name
		// without '&' sets only name, port and ip.
		String[] infos = info.getServiceName().split("&");
		if (infos.length >= 2) {
			// device type
			deviceInfo.setType(infos[1]);
		}
		if (infos.length >= 3) {
			// device serialNo
			deviceInfo.setSerialNo(infos[2]);
		}
		if (infos.length >= 4) {
			// device state
			deviceInfo.setState(getState(infos[3]));
		}
		return deviceInfo;
	}
	
	/**
	 * Unlike the NSD overload, this one does not check for an empty name and never returns null.
	 */
	protected DeviceInfo parseServiceEvent(e event) {
		ServiceInfo info = event.d();
		Log.i(TAG, "bonjour find" + event.c() + "\n" + info.s() + "\n"
				+ info.q() + "\n" + info.o() + "\n" + info.k() + "\n"
				+ info.l() + "\n" + info.r() + "\n" + info.d() + "\n"
				+ new String(info.n()) + "\n");
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setName(event.c());
		parseServiceInfo(info, deviceInfo);

		String[] infos = event.c().split("&");
		if (infos.length >= 2) {
			// device type
			deviceInfo.setType(infos[1]);
		}
		if (infos.length >= 3) {
			// device serialNo
			deviceInfo.setSerialNo(infos[2]);
		}
		if (infos.length >= 4) {
			deviceInfo.setState(getState(infos[3]));
		}
		return deviceInfo;
	}

	protected void parseServiceInfo(ServiceInfo info, DeviceInfo deviceInfo) {
		if (null == info || null == deviceInfo)
			return;
		deviceInfo.setPort(info.k());
		InetAddress address = info.f();
		InetAddress inetAddress = info.g();
		InetAddress[] inetAddresses = info.h();
		Inet4Address[] inet4Addresses = info.i();
		Inet6Address[] inet6Addresses = info.j();
		// The first non-empty source wins: IPv4 entry, then IPv6 entry, then the general array,
		// then info.g() and info.f(); if all are empty, the ip stays unset.
		if (inet4Addresses != null && inet4Addresses.length > 0) {
			deviceInfo.setIp(inet4Addresses[0].getHostAddress());
			Log.i(TAG, "inet4Address:" + inet4Addresses[0].getHostAddress());
		} else if (inet6Addresses != null && inet6Addresses.length > 0) {
			deviceInfo.setIp(inet6Addresses[0].getHostAddress());
			Log.i(TAG, "inet6Address:" + inet6Addresses[0].getHostAddress());
		} else if (inetAddresses != null && inetAddresses.length > 0) {
			deviceInfo.setIp(inetAddresses[0].getHostAddress());
			Log.i(TAG, "inetAddresses:" + inetAddresses[0].getHostAddress());
		} else if (inetAddress != null) {
			deviceInfo.setIp(inetAddress.getHostAddress());
			Log.i(TAG, "inetAddress:" + inetAddress.getHostAddress());
		} else if (address != null) {
			deviceInfo.setIp(address.getHostAddress());
			Log.i(TAG, "address:" + address.getHostAddress());
		}
	}

	/**
	 * Matching ignores case, ALARMREPORT maps to REPORT, and any other text yields NOTH.
	 */
	private DeviceInfo.DevceState getState(String status) {
		DeviceInfo.DevceState state = DeviceInfo.DevceState.NOTH;
		if (status.equalsIgnoreCase("NOTH")) {
			state = DeviceInfo.DevceState.NOTH;
		} else if (status.equalsIgnoreCase("WIFI")) {
			state = DeviceInfo.DevceState.WIFI;
		} else if (status.equalsIgnoreCase("PLAT")) {
			state = DeviceInfo.DevceState.PLAT;
		} else if (status.equalsIgnoreCase("ALARMREPORT")) {
			state = DeviceInfo.DevceState.REPORT;
		}

		return state;
	}
	
	/**
	 * API level 16 is where android.net.nsd was added.
	 */
	protected boolean isSupportNSD() {
		return Build.VERSION.SDK_INT >= 16;
	}
}
