package com.hikvision.ivms4520ezviz.entity.device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The device type that the list acts on (alarm host or camera) comes from the model prefix of the full serial.
 */
public class LocalEZVIZDeviceTest {

    @Test
    public void deviceTypeFollowsModelPrefix() {
        String[] fullSerials = {"DS-19S08-EV612000006", "DS-RS16612000010", "DS-19A08-BN612000005",
                "DS-PWA32-WL712000007", "CS-C6-1080P512000001", "ds-pwa32-wl712000007"};
        int[] types = {1, 1, 2, 3, 0, 0};
        LocalEZVIZDevice device = new LocalEZVIZDevice();
        for (int i = 0; i < fullSerials.length; i++) {
            device.setDeviceFullSerial(fullSerials[i]);
            assertEquals(fullSerials[i], types[i], device.getDeviceType());
        }
        // 序列号为空时保留原类型
        device.setDeviceFullSerial("DS-PWA32-WL712000007");
        device.setDeviceFullSerial(" ");
        assertEquals(3, device.getDeviceType());
    }
}
