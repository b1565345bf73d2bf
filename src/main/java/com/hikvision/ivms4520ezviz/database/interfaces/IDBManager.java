package com.hikvision.ivms4520ezviz.database.interfaces;

import android.content.Context;

import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;

/**
 * 数据库管理器接口
 *
 */
public interface IDBManager {

	/**
	 * 打开数据库
	 *
	 * @param mContext
	 * @return boolean true:成功，false:失败
	 */
	public boolean openDB(Context mContext);

	/**
	 * 关闭数据库
	 */
	public void closeDB();

	/**
	 * 通过设备序列号查询设备能力集
	 *
	 * @param serialNo    设备序列号
	 * @return DBDeviceAbility     设备能力集
	 */
	public DBDeviceAbility queryDeviceAbilityByDeviceSerial(String serialNo);

	/**
	 * 添加设备能力集
	 *
	 * @param deviceAbility     设备能力集
	 * @return long             返回设备能力集表中的id
	 */
	public long insertDeviceAbility(DBDeviceAbility deviceAbility);

	/**
	 * 更新设备能力集
	 *
	 * @param deviceAbility     设备能力集
	 * @return boolean          true:更新成功，false:更新失败
	 */
	public boolean updateDeviceAbility(DBDeviceAbility deviceAbility);
}
