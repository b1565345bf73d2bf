/*
 * From the settings of zone 0 on host 612000006, opens the channel picker and finds the Backyard
 * device group by its shown name. It expands that group and taps its second channel, then reads
 * zone 0's linked channel back from the host through HCNetSDK.
 */
package com.hikvision.ivms4520ezviz.controller.alarmarea.alarmAreaSetting;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.AlarmHostApp;
import com.hikvision.ivms4520ezviz.AppFlow;
import com.hikvision.ivms4520ezviz.R;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST;
import com.hikvision.netsdk.NET_DVR_MULTI_ALARMIN_COND;
import com.hikvision.netsdk.NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Linking a camera channel to a zone from the zone settings: the channel tapped in the device list is linked on the
 * alarm host.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociationChannelSettingActivityTest {

    @Test
    public void linksTheTappedChannelToTheZone() throws InterruptedException {
        Activity setting = AlarmHostApp.openZoneSetting("612000006", 0);
        setting.findViewById(R.id.association_channel_setting).performClick();
        Activity channels = AppFlow.start(AppFlow.nextStarted(1000));
        ExpandableListView list = (ExpandableListView) channels.findViewById(R.id.content_listview);
        int group = 0;
        // Group views are built from the adapter and matched by their name text; the loop has no
        // upper bound, so the list must contain a Backyard group.
        while (!"Backyard".equals(((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)
                .findViewById(R.id.country_name_textview)).getText().toString())) {
            group++;
        }
        list.expandGroup(group);
        // Child 1 is the group's second channel, and a child click needs its flat position in the
        // expanded list.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, 1, false, null, list), flat, 1);
        assertTrue(AppFlow.waitFor(channels::isFinishing, 5000));

        NET_DVR_MULTI_ALARMIN_COND cond = new NET_DVR_MULTI_ALARMIN_COND();
        // All zone slots start at -1 and only the first slot is set, to zone 0.
        Arrays.fill(cond.iZoneNo, -1);
        cond.iZoneNo[0] = 0;
        NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST links = new NET_DVR_ALARMIN_ASSOCIATED_CHAN_CFG_LIST();
        // Reads the links with command 2229; the call must succeed.
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetSTDConfig(AlarmHostApp.userId(), 2229, cond, null, links));
        NET_DVR_SINGLE_ASSOCIATED_CHAN_CFG link = links.struAssociatedChanCfg[0].struSingleChanCfg[0];
        assertEquals("512000004", new String(link.byDevSerialNo).trim());
        // Backyard's serial is 512000004, and child index 1 is stored as channel 2.
        assertEquals(2, link.dwChannel);
    }
}
