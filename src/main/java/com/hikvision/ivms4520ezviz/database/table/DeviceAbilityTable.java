/*
 * Maps DBDeviceAbility objects to and from rows of the deviceability table through a
 * SQLiteDatabase given to the constructor. insert and update both build their values with
 * getDeviceAbilityDbValues, which writes every column except the id, so insert never takes the id
 * from the object and update keys on the id the object already holds. queryDeviceAbility reads
 * rows by serial number through mTableHeader, whose column order must match the cursor indexes
 * used to fill the object. Database errors are caught and printed, so callers see -1, false or
 * null instead of an exception.
 */
package com.hikvision.ivms4520ezviz.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备能力集表
 */
public class DeviceAbilityTable {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "deviceability";

	/**
	 * The row id column: mTableHeader reads it, but getDeviceAbilityDbValues never writes it.
	 */
	public static final String ID = "nDeviceID";
	/**
	 * 设备序列号
	 */
	public static final String DEVICESERIALNO = "deviceSerialNo";

	/**
	 * 无线防区号区间最小值
	 */
	public static final String ZONEMIN = "zoneMin";

	/**
	 * 无线防区号区间最大值
	 */
	public static final String ZONEMAX = "zoneMax";

	/**
	 * 防区对应的子系统个数
	 */
	public static final String SUBSYSTEMNO = "subSystemNo";

	/**
	 * 扩展防区号区间最小值
	 */
	public static final String EXTENDZONEMIN = "extendZoneMin";

	/**
	 * 扩展防区号区间最大值
	 */
	public static final String EXTENDZONEMAX = "extendZoneMax";

	/**
	 * 防区号区间最小值
	 */
	public static final String SUPPORTZONENOMIN = "supportZoneNoMin";

	/**
	 * 防区号区间最大值
	 */
	public static final String SUPPORTZONENOMAX = "supportZoneNoMax";

	/**
	 * 防探测器类型列表
	 */
	public static final String DETECTORTYPE = "detectorType";

	/**
	 * 防区类型列表
	 */
	public static final String ZONETYPE = "zoneType";

	/**
	 * 子系统布撤防类型列表
	 */
	public static final String SUBSYSTEMARMTYPE = "subSystemArmType";

	/**
	 * 是否支持探测器配置
	 */
	public static final String ISSUPPORTDETECTORCFG = "isSupportDetectorCfg";

	/**
	 * 是否支持故障报警模块
	 */
	public static final String ISSUPPORTFAULTALARMCTRL = "isSupportFaultAlarmCtrl";

	/**
	 * 是否支持功能按键配置
	 */
	public static final String ISSUPPORTFUNTIONKEYCFG = "isSupportFunctionKeyCfg";

	/**
	 * 是否支持语音配置
	 */
	public static final String ISSUPPORTSOUNDCFG = "isSupportSoundCfg";

	/**
	 * Projection for queryDeviceAbility; position i here is the index passed to cursor.getInt or
	 * getString there, so reordering or inserting a column shifts every read after it.
	 */
	private static final String[] mTableHeader = { ID, DEVICESERIALNO, ZONEMIN, ZONEMAX, SUBSYSTEMNO, EXTENDZONEMIN,
			EXTENDZONEMAX, SUPPORTZONENOMIN, SUPPORTZONENOMAX, DETECTORTYPE, ZONETYPE, SUBSYSTEMARMTYPE,
			ISSUPPORTDETECTORCFG, ISSUPPORTFAULTALARMCTRL, ISSUPPORTFUNTIONKEYCFG, ISSUPPORTSOUNDCFG };

	/**
	 * 数据操作
	 */
	private SQLiteDatabase mDb = null;

	/**
	 * Every method uses this database as given; none of them opens, checks or closes it.
	 */
	public DeviceAbilityTable (SQLiteDatabase db) {
		this.mDb = db;
	}

	/**
	 * 添加设备能力集信息
	 *
	 * @param deviceAbility    设备能力集DBDeviceAbility对象
	 * @return long            返回失败结果为-1，否则返回添加成功时的行id
	 */
	public long insert(DBDeviceAbility deviceAbility) {
		// Built before the try, so an exception here, such as from a null argument, reaches the
		// caller instead of becoming -1.
		ContentValues contentValues = getDeviceAbilityDbValues(deviceAbility);
		try {
			// SQLiteDatabase.insert itself returns -1 on failure, so -1 means failure whether or
			// not an exception was thrown.
			return mDb.insert(TABLE_NAME, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 更新设备能力集信息
	 *
	 * @param deviceAbility    DBDeviceAbility对象
	 * @return boolean         true：更新成功，false：更新失败
	 */
	public boolean update(DBDeviceAbility deviceAbility) {
		ContentValues contentValues = getDeviceAbilityDbValues(deviceAbility);
		int iRet = -1;
		try {
			// The long id is joined into the clause, giving for example "nDeviceID=7". The serial
			// number is written but not matched, so changing it on a queried object rewrites the
			// same row.
			iRet = mDb.update(TABLE_NAME, contentValues, ID + "=" + deviceAbility.getDBDeviceAbilityId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// update returns the changed row count, so a call that matched no row yields false,
		// as does an exception.
		return iRet > 0 ? true : false;
	}

	/**
	 * 通过设备序列号查询设备能力集
	 *
	 * @param mDeviceSerial    设备序列号
	 * @return DBDeviceAbility 设备能力集DBDeviceAbility对象
	 */
	public DBDeviceAbility queryDeviceAbility(String mDeviceSerial) {

		// isBlank covers null, empty and whitespace-only serials.
		if (StringUtils.isBlank(mDeviceSerial)) {
			return null;
		}

		Cursor cursor = null;
		try {
			// The serial is bound through "?" and compared as text; no ordering is given, so row
			// order is whatever the database returns.
			cursor = mDb.query(TABLE_NAME, mTableHeader, DEVICESERIALNO + "=?", new String[] { mDeviceSerial }, null,
					null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}

		if (null == cursor) {
			return null;
		}

		DBDeviceAbility info = null;
		// Each matching row replaces the previous object, so with duplicate serials the last row
		// the cursor returns wins. Column 0 gives the row id that update matches on.
		if (cursor.moveToFirst()) {
			do {
				info = new DBDeviceAbility();

				info.setDBDeviceAbilityId(cursor.getLong(0));
				info.setSerialNo(cursor.getString(1));
				info.setZoneMin(cursor.getInt(2));
				info.setZoneMax(cursor.getInt(3));
				info.setSubSystemNum(cursor.getInt(4));
				info.setExtendZoneMin(cursor.getInt(5));
				info.setExtendZoneMax(cursor.getInt(6));
				info.setSupportZoneNoMin(cursor.getInt(7));
				info.setSupportZoneNoMax(cursor.getInt(8));
				info.setDetectorType(cursor.getString(9));
				info.setZoneType(cursor.getString(10));
				info.setSubSystemArmType(cursor.getString(11));
				info.setIsSupportDetectorCfg(cursor.getInt(12));
				info.setIsSupportFaultAlarmCtrl(cursor.getInt(13));
				info.setIsSupportFunctionKeyCfg(cursor.getInt(14));
				info.setIsSupportSoundCfg(cursor.getInt(15));
			} while (cursor.moveToNext());
		} else {
			// No matching row and a failed query both give null, so callers cannot tell the two
			// apart.
			info = null;
		}

		cursor.close();
		return info;
	}

	private ContentValues getDeviceAbilityDbValues(DBDeviceAbility deviceAbility) {
		ContentValues vals = new ContentValues();
		vals.put(DEVICESERIALNO, deviceAbility.getSerialNo());
		vals.put(ZONEMIN, deviceAbility.getZoneMin());
		vals.put(ZONEMAX, deviceAbility.getZoneMax());
		vals.put(SUBSYSTEMNO, deviceAbility.getSubSystemNum());
		vals.put(EXTENDZONEMIN, deviceAbility.getExtendZoneMin());
		vals.put(EXTENDZONEMAX, deviceAbility.getExtendZoneMax());
		vals.put(SUPPORTZONENOMIN, deviceAbility.getSupportZoneNoMin());
		vals.put(SUPPORTZONENOMAX, deviceAbility.getSupportZoneNoMax());
		vals.put(DETECTORTYPE, deviceAbility.getDetectorType());
		vals.put(ZONETYPE, deviceAbility.getZoneType());
		vals.put(SUBSYSTEMARMTYPE, deviceAbility.getSubSystemArmType());
		vals.put(ISSUPPORTDETECTORCFG, deviceAbility.getIsSupportDetectorCfg());
		vals.put(ISSUPPORTFAULTALARMCTRL, deviceAbility.getIsSupportFaultAlarmCtrl());
		vals.put(ISSUPPORTFUNTIONKEYCFG, deviceAbility.getIsSupportFunctionKeyCfg());
		vals.put(ISSUPPORTSOUNDCFG, deviceAbility.getIsSupportSoundCfg());

		return vals;
	}

}
