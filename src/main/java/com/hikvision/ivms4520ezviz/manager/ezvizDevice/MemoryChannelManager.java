/*
 * Tracks channels kept for in-memory streaming as a singleton, using the list object itself as the
 * lock. Channels leave either through clean, which stops each one's bad real play via
 * LiveViewBusiness before clearing, or through deleteChannel, which only drops the entry.
 */
package com.hikvision.ivms4520ezviz.manager.ezvizDevice;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.play.LiveViewBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.interfaces.IMemoryChannelManager;

import java.util.ArrayList;

public class MemoryChannelManager implements IMemoryChannelManager {
    private static MemoryChannelManager mSingleton = null;

    /* 云视通内存取流通道列表。 */
    private final ArrayList<LocalEZVIZChannel> mMemoryChannelList = new ArrayList<>();

    public static synchronized IMemoryChannelManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new MemoryChannelManager();
        }

        return mSingleton;
    }

    @Override
    public boolean clean() {
        synchronized (mMemoryChannelList) {
            for (LocalEZVIZChannel channel : mMemoryChannelList) {
                LiveViewBusiness.getInstance().stopBadRealPlay(channel);
            }
            mMemoryChannelList.clear();
        }

        return true;
    }

    /**
     * When the channel is already present its bad real play is stopped and it is then added again,
     * so the list can hold the same channel twice; each deleteChannel call removes one occurrence.
     */
    @Override
    public boolean addChannel(LocalEZVIZChannel channel) {
        boolean result = false;
        synchronized (mMemoryChannelList) {
            if (channel == null) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                if (mMemoryChannelList.contains(channel)) {
                    LiveViewBusiness.getInstance().stopBadRealPlay(channel);
                }
                mMemoryChannelList.add(channel);

                result = true;
            }
            return result;
        }
    }

    /**
     * Returns true for any non-null channel, even one that is not in the list.
     */
    @Override
    public boolean deleteChannel(LocalEZVIZChannel channel) {
        boolean result = false;

        synchronized (mMemoryChannelList) {
            if (channel != null) {
                mMemoryChannelList.remove(channel);
                result = true;
            }
        }

        return result;
    }
}
