/*
 * Keeps the in-memory list of EZVIZ alarm messages as a lazily created singleton. Every method
 * that reads or writes mMessageList holds mMessageLock, and bad input is reported through
 * ErrorsManager's last error rather than an exception. Deleting goes to the EZOpenSDK cloud call,
 * while adding, copying and clearing work only on the local list.
 */
package com.hikvision.ivms4520ezviz.manager.alarm;

import com.hikvision.ivms4520ezviz.base.error.ErrorsManager;
import com.hikvision.ivms4520ezviz.base.error.LastErrorCode;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.manager.interfaces.IEZVIZMessageManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

public class EZVIZMessageManager implements IEZVIZMessageManager {
    private static EZVIZMessageManager mSingleton = null;

    /* 萤石消息列表。 */
    private ArrayList<LocalEZVIZMessage> mMessageList = new ArrayList<>();
    /* 消息列表锁。 */
    private final Object mMessageLock = new Object();

    private EZVIZMessageManager() {
    }

    public static synchronized IEZVIZMessageManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new EZVIZMessageManager();
        }

        return mSingleton;
    }

    @Override
    public boolean addMessage(LocalEZVIZMessage message) {
        boolean result = false;

        synchronized (mMessageLock) {
            if (message == null) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                result = mMessageList.add(message);
            }
        }

        return result;
    }

    /**
     * Adds in order and stops at the first element the single add rejects (a null), keeping the
     * earlier ones: [a, null, b] adds a, returns false and skips b. The inner call takes the same
     * monitor again, which Java allows.
     */
    @Override
    public boolean addMessage(List<LocalEZVIZMessage> messages) {
        boolean result = false;

        synchronized (mMessageLock) {
            if (messages == null || messages.isEmpty()) {
                ErrorsManager.getInstance().setLastError(LastErrorCode.ERROR_PARAMETER_ERROR);
            } else {
                for (LocalEZVIZMessage value : messages) {
                    result = addMessage(value);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only asks EZOpenSDK to delete the given alarm IDs; mMessageList is not touched here, so the
     * local copy has to be cleaned separately. On failure the SDK's own error code becomes the
     * last error.
     */
    @Override
    public boolean deleteMessage(List<String> alarmIdList) {
        boolean result = false;

        synchronized (mMessageLock) {
            try {
                EZOpenSDK.getInstance().deleteAlarm(alarmIdList);
                result = true;
            } catch (BaseException e) {
                e.printStackTrace();

                ErrorsManager.getInstance().setLastError(e.getErrorCode());
            }
        }

        return result;
    }

    /**
     * The shallow copy is taken under the lock, so callers can iterate it while other threads keep
     * adding messages.
     */
    @Override
    public List<LocalEZVIZMessage> getAllMsgWithClone() {
        synchronized (mMessageLock) {
            return (List<LocalEZVIZMessage>) mMessageList.clone();
        }
    }

    @Override
    public boolean cleanAllMessage() {
        synchronized (mMessageLock) {
            mMessageList.clear();
        }

        return true;
    }
}
