/*
 * Creates and opens the app's SQLite database file, and on first creation builds the deviceability
 * table. Errors while creating the table are printed and do not stop onCreate.
 */
package com.hikvision.ivms4520ezviz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

	// 数据库名
	private static final String DATABASE_NAME = "4550_database";
	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context)
	{
		// SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade
		// when the stored version is below DATABASE_VERSION.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createDeviceAbilityTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/** 创建表 */
	private boolean createDeviceAbilityTable(SQLiteDatabase db)
	{
		boolean result = false;
		
		try
		{
			// nDeviceID is an autoincrement primary key, and deviceSerialNo must be non-null;
			// every other column may be null.
			db.execSQL("CREATE TABLE deviceability (nDeviceID INTEGER primary key autoincrement, deviceSerialNo text not null,"
					+ "zoneMin INTEGER, zoneMax INTEGER, subSystemNo INTEGER, extendZoneMin INTEGER, extendZoneMax INTEGER, supportZoneNoMin INTEGER, "
					+ "supportZoneNoMax INTEGER, detectorType text, zoneType text, subSystemArmType text, isSupportDetectorCfg INTEGER,"
					+ " isSupportFaultAlarmCtrl INTEGER, isSupportFunctionKeyCfg INTEGER ,isSupportSoundCfg INTEGER" + ");");
			result = true;
		} catch (Exception e)
		{
			// The exception is printed and the method returns false; onCreate does not check this
			// result.
			e.printStackTrace();
		}
		
		return result;
	}
}
