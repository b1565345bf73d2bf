/*
 * Declares cleaning, adding and deleting LocalEZVIZChannel entries, and each of these operations
 * reports a boolean.
 */
package com.hikvision.ivms4520ezviz.manager.interfaces;

import com.hikvision.ivms4520ezviz.entity.channel.LocalEZVIZChannel;

public interface IMemoryChannelManager {
    boolean clean();

    boolean addChannel(LocalEZVIZChannel localEZVIZChannel);

    boolean deleteChannel(LocalEZVIZChannel channel);
}
