/*
 * Process-wide singleton for the SQLite database that holds device ability records. openDB creates
 * the helper, the writable database and the table wrapper once, and closeDB closes the helper and
 * clears the open flag. The record methods are synchronized on the instance, so they take turns on
 * the shared table object, and they expect openDB to have run first.
 */
package com.hikvision.ivms4520ezviz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;
import com.hikvision.ivms4520ezviz.database.interfaces.IDBManager;
import com.hikvision.ivms4520ezviz.database.table.DeviceAbilityTable;

public class DBManager implements IDBManager
{
	/**
	 * Volatile, so the double-checked creation in getInstance never exposes a partly built
	 * instance to another thread.
	 */
	private static volatile IDBManager mSingleton;
	
	private  DatabaseHelper mDatabaseHelper;
	
	private SQLiteDatabase mDB;

	private boolean mIsDBOpened = false;
	
	private Context mContext;
	
	private DeviceAbilityTable mDeviceAbilityTable;
	

	private DBManager()
	{
		
	}
	
	public static IDBManager getInstance()
	{
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads that both passed the outer one from creating two instances.
		if(null == mSingleton)
		{
			synchronized (DBManager.class)
			{
				if(null == mSingleton)
				{
					mSingleton = new DBManager();
				}
			}
		}
		
		return mSingleton;
	}
	
	public synchronized boolean openDB(Context context)
	{
		// Only the first call, or the first after closeDB, builds the helper, database and table;
		// later calls do nothing and still return true.
		if(!isDBOpened())
		{
			mContext = context;
			mDatabaseHelper= new DatabaseHelper(mContext);
			mDB = mDatabaseHelper.getWritableDatabase();
			setDBOpened(true);
			//初始化所有TABLE
			mDeviceAbilityTable = new DeviceAbilityTable(mDB);
		}
		
		return true;
	}

	
	public synchronized void closeDB()
	{
		if(isDBOpened())
		{
			mDatabaseHelper.close();
			// Clearing the flag makes the next openDB build a new helper, database and table.
			setDBOpened(false);
		}
	}

	
	public synchronized long insertDeviceAbility(DBDeviceAbility deviceAbility)
	{
		// Returns -1 for null input or a failed insert; otherwise it returns the database row ID
		// of the new record.
		long result = -1;
		
		if(deviceAbility == null)
		{
			return result;
		}
		
		long insertResult = mDeviceAbilityTable.insert(deviceAbility);
		if(-1 != insertResult)
		{
			//如果插入数据成功则返回插入成功的设备对象的数据库ID
			result = insertResult;
		}
		
		return result;
	}

	
	public synchronized DBDeviceAbility queryDeviceAbilityByDeviceSerial(String deviceSerialNo)
	{

		return mDeviceAbilityTable.queryDeviceAbility(deviceSerialNo);
	}

	
	public synchronized boolean updateDeviceAbility(DBDeviceAbility deviceAbility)
	{
		// Null input returns false without touching the table.
		if(deviceAbility == null)
		{
			return false;
		}
		
		return mDeviceAbilityTable.update(deviceAbility);
		
	}
	
	
	
	private boolean isDBOpened()
	{
		return mIsDBOpened;
	}
	
	private void setDBOpened(boolean opened)
	{
		mIsDBOpened = opened;
	}

}
