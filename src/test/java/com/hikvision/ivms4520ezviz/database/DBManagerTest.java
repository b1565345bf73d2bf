/*
 * Tests DBManager's ability table through IDBManager: rows are inserted per serial, read back by
 * serial, and updated from a bean whose id picks the row. Each test closes and reopens the
 * singleton's database on the current Robolectric application before using it.
 */
package com.hikvision.ivms4520ezviz.database;

import android.app.Application;

import com.hikvision.ivms4520ezviz.database.bean.DBDeviceAbility;
import com.hikvision.ivms4520ezviz.database.interfaces.IDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The alarm host's ability rows that AlarmHostBusiness reads back instead of asking the device again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    /**
     * Every row gets two subsystems and sound config 1; only the serial, zone maximum and zone
     * type vary.
     */
    private static DBDeviceAbility ability(String serial, int zoneMax, String zoneType) {
        DBDeviceAbility ability = new DBDeviceAbility();
        ability.setSerialNo(serial);
        ability.setZoneMax(zoneMax);
        ability.setSubSystemNum(2);
        ability.setZoneType(zoneType);
        ability.setIsSupportSoundCfg(1);
        return ability;
    }

    @Test
    public void abilityRowsAreStoredPerSerialAndUpdatedById() {
        IDBManager db = DBManager.getInstance();
        // The singleton may still hold the previous test's connection, so it is closed and
        // reopened against this test's application.
        db.closeDB();
        db.openDB(RuntimeEnvironment.getApplication());

        // A positive id marks a stored row; it is kept so that the row can later be updated from a
        // fresh bean.
        long id = db.insertDeviceAbility(ability("712000007", 32, "instant,delay"));
        assertTrue(id > 0);
        db.insertDeviceAbility(ability("612000006", 8, "instant"));

        DBDeviceAbility read = db.queryDeviceAbilityByDeviceSerial("712000007");
        assertEquals(32, read.getZoneMax());
        assertEquals("instant,delay", read.getZoneType());
        assertEquals(1, read.getIsSupportSoundCfg());
        // The bean read back carries its id, so updating it changes the stored zone maximum from
        // 32 to 24.
        read.setZoneMax(24);
        assertTrue(db.updateDeviceAbility(read));
        assertEquals(24, db.queryDeviceAbilityByDeviceSerial("712000007").getZoneMax());

        // A new bean with the same serial and the saved id replaces the row: the zone maximum
        // becomes 16, while 612000006 keeps its 8.
        DBDeviceAbility changed = ability("712000007", 16, "instant");
        changed.setDBDeviceAbilityId(id);
        assertTrue(db.updateDeviceAbility(changed));
        assertEquals(16, db.queryDeviceAbilityByDeviceSerial("712000007").getZoneMax());
        assertEquals(8, db.queryDeviceAbilityByDeviceSerial("612000006").getZoneMax());
    }

    @Test
    public void blankSerialsAndMissingRowsGiveNothing() {
        IDBManager db = DBManager.getInstance();
        db.closeDB();
        db.openDB(RuntimeEnvironment.getApplication());

        // A blank serial and an unknown one both read as null; a null bean gives -1 on insert and
        // false on update instead of throwing.
        assertNull(db.queryDeviceAbilityByDeviceSerial(" "));
        assertNull(db.queryDeviceAbilityByDeviceSerial("999999999"));
        assertEquals(-1, db.insertDeviceAbility(null));
        assertFalse(db.updateDeviceAbility(null));
    }
}
