/*
 * Tests how BonjorBase.parseServiceEvent turns a discovered service name into DeviceInfo. The name
 * is split on "&": the third field is the serial and the fourth maps to a state. WIFI maps to
 * WIFI, plat to PLAT, AlarmReport to REPORT, and any other word to NOTH. A name with too few
 * fields gives no serial, and an empty name gives null.
 */
package com.hikvision.wifi.configuration;

import android.net.nsd.NsdServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BonjorBaseTest {
    /**
     * start and stop are overridden to return true, so only the parsing is exercised. The
     * overrides are package-private, which is why the test sits in the same package.
     */
    private final BonjorBase mBonjour = new BonjorBase() {
        @Override
        boolean start() {
            return true;
        }

        @Override
        boolean stop() {
            return true;
        }
    };

    @Test
    public void serviceNameGivesSerialAndState() {
        assertDevice("x&CS-C6&123456789&WIFI", "123456789", DeviceInfo.DevceState.WIFI);
        assertDevice("x&DS-PWA32&712000009&plat", "712000009", DeviceInfo.DevceState.PLAT);
        assertDevice("x&DS-19A&612000005&AlarmReport", "612000005", DeviceInfo.DevceState.REPORT);
        // ONLINE is not one of the mapped words, so it falls back to NOTH.
        assertDevice("x&CS-C6&123456789&ONLINE", "123456789", DeviceInfo.DevceState.NOTH);
        // 缺少字段时不设置
        assertNull(parse("x&CS-C6").getSerialNo());
        assertNull(parse(""));
    }

    private void assertDevice(String serviceName, String serial, DeviceInfo.DevceState state) {
        DeviceInfo device = parse(serviceName);
        assertEquals(serviceName, serial, device.getSerialNo());
        assertEquals(serviceName, state, device.getState());
    }

    private DeviceInfo parse(String serviceName) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        return mBonjour.parseServiceEvent(info);
    }
}
