/*
 * Keeps the channels used in playback in one shared list behind a lazily built singleton. When a
 * channel is added again or the list is cleaned, PlayBackBusiness is first asked to stop that
 * channel. Every method locks on the list itself, so add, delete and clean never interleave.
 */
package com.hikvision.ivms4520ezviz.manager.ezvizDevice;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.business.play.PlayBackBusiness;
import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;
import com.hikvision.ivms4520ezviz.manager.interfaces.IMemoryChannelManager;

import java.util.ArrayList;

public class PlayBackMemoryChannelManager implements IMemoryChannelManager {

    private static PlayBackMemoryChannelManager mSingleton = null;
    /**
     * Final so it can serve as the lock object. It can hold the same channel twice, because
     * addChannel appends even when the channel is already present.
     */
    private final ArrayList<LocalEZVIZChannel> mMemoryChannelList = new ArrayList<LocalEZVIZChannel>();

    /**
     * 回放逻辑层单例
     */
    public static synchronized IMemoryChannelManager getInstance() {
        // The class-level lock stops two first callers from both seeing null and each building an
        // instance.
        if (null == mSingleton) {
            mSingleton = new PlayBackMemoryChannelManager();
        }

        return mSingleton;
    }

    @Override
    public boolean clean() {
        synchronized (mMemoryChannelList) {
            // Each channel is stopped while the lock is held, before the list is emptied. An empty
            // list simply returns true.
            for (LocalEZVIZChannel localEZVIZChannel : mMemoryChannelList) {
                PlayBackBusiness.getInstance().stopBadRealPlay(localEZVIZChannel);
            }
            mMemoryChannelList.clear();
            return true;
        }
    }

    @Override
    public boolean addChannel(LocalEZVIZChannel localEZVIZChannel) {
        synchronized (mMemoryChannelList) {
            if (localEZVIZChannel == null) {
                //参数错误
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
                return false;
            }

            // Matching uses equals. The held entry is stopped but kept, and the new one is
            // appended after it.
            if (mMemoryChannelList.contains(localEZVIZChannel)) {
                PlayBackBusiness.getInstance().stopBadRealPlay(localEZVIZChannel);
            }
            mMemoryChannelList.add(localEZVIZChannel);

            return true;
        }
    }

    @Override
    public boolean deleteChannel(LocalEZVIZChannel localEZVIZChannel) {
        synchronized (mMemoryChannelList) {
            if (localEZVIZChannel != null) {
                // ArrayList.remove drops only the first equal entry. True is returned even when
                // nothing matched.
                mMemoryChannelList.remove(localEZVIZChannel);
                return true;
            } else {
                return false;
            }
        }
    }
}
