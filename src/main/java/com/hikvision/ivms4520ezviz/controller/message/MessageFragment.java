/*
 * Shows the alarm message list and handles reading, opening and deleting its entries. onCreateView
 * builds a view handler and a controller, wires a listener into each, then initData gives
 * mMessageList to the adapter. Page requests from the view go to the controller through
 * getAlarmMessageList. The controller's results come back through the listener set in
 * setControllerListener, which edits mMessageList in place and pushes it back to the view. A
 * delete goes through a confirmation dialog, then the controller, then is removed from the list.
 * Unread counts reach the main view only after setMainViewHandler has been called.
 */
package com.hikvision.ivms4520ezviz.controller.message;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.business.alarm.Notifier;
import com.hikvision.ivms4520ezviz.controller.message.messageDetail.MessageDetailInfoActivity;
import com.hikvision.ivms4520ezviz.entity.alarm.LocalEZVIZMessage;
import com.hikvision.ivms4520ezviz.manager.alarm.EZVIZMessageManager;
import com.hikvision.ivms4520ezviz.view.component.CustomToast;
import com.hikvision.ivms4520ezviz.view.main.MainViewHandler;
import com.hikvision.ivms4520ezviz.view.message.MessageViewHandler;
import com.hikvision.ivms4520ezviz.view.message.MessageViewHandlerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 告警消息界面
 * </p>
 */
public class MessageFragment extends Fragment {

    /**
     * Set only through setMainViewHandler; while it is null, unread counts from the controller are
     * dropped.
     */
    private MainViewHandler mMainViewHandler;
    private MessageViewHandler mMessageViewHandler;
    private MessageController mMessageController;

    private Context mContext;

    /**
     * Created once in initData and given to the adapter, then changed in place by the read and
     * delete callbacks and handed back through updateAdapter.
     */
    private List<LocalEZVIZMessage> mMessageList;
    /**
     * Never changed in this class; the delete, empty-list and auto-refresh branches act only while
     * it is 1.
     */
    private int mDataType = 1;
    private AlertDialog mAlertDialog;
    /**
     * Written on a long press and read later when a context menu item is chosen, so the menu acts
     * on the row that was long pressed.
     */
    private int mMenuPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_layout, container, false);

        mContext = getActivity();
        // Notifications are cleared both here and on every resume.
        Notifier.clearAllNotification(mContext);
        mMessageViewHandler = new MessageViewHandler(view);
        mMessageController = new MessageController(mContext);

        setViewHandlerListener();
        setControllerListener();

        initData();

        return view;
    }

    private void setControllerListener() {
        mMessageController.setControllerListener(new MessageControllerListener() {
            @Override
            public void getAlarmMessageOnPostExecute(boolean success, boolean isRefresh, int errorCode) {
                // Passes a cloned snapshot of all stored messages together with the fragment's own
                // list, so the view handler can build the shown list from both using the success
                // and refresh flags.
                List<LocalEZVIZMessage> allMessages = EZVIZMessageManager.getInstance().getAllMsgWithClone();
                mMessageViewHandler.updateAlarmMessageOnPostExecute(allMessages, mMessageList, success, isRefresh, errorCode);

                // Only a successful load asks the controller to show messages again; a failed one
                // does not.
                if (success && null != mMessageController) {
                    mMessageController.requestShowMessage();
                }
            }

            @Override
            public void requestSetAlarmRead(List<String> alarmIds) {
                // Each given id is compared with every message in the list, and every match is set
                // to read (1); ids with no match change nothing.
                for (String scheduleId : alarmIds) {
                    if (mMessageList != null && mMessageList.size() > 0) {
                        for (LocalEZVIZMessage message : mMessageList) {
                            if (message.getAlarmId().equals(scheduleId)) {
                                message.setIsRead(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void requestCheckAlarmInfoOnPostExecute(Boolean result) {
                // Only a true result refreshes the adapter and asks the controller to show
                // messages again.
                if (result) {
                    mMessageViewHandler.notifyAdapterDataSetChanged();
                    mMessageController.requestShowMessage();
                }
            }

            @Override
            public void deleteAlarmMessageOnPostExcute(Object result) {
                // The confirmation dialog is closed first, even when the result is null.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

                // A null result skips the list update and the success toast. A single message is
                // removed directly, and only while mDataType is 1. A list is read as alarm id
                // strings, and each id goes through deleteAlarmFromList.
                if (result != null) {
                    if (result instanceof LocalEZVIZMessage) {
                        LocalEZVIZMessage message = (LocalEZVIZMessage) result;
                        if (mDataType == 1) {
                            mMessageList.remove(message);
                        }
                    } else if (result instanceof List) {
                        List<String> alarmIds = (List<String>) result;
                        for (String id : alarmIds) {
                            deleteAlarmFromList(id);
                        }
                    }

                    if (mDataType == 1) {
                        // When the last message is gone, the empty layout is shown and a refresh
                        // is started.
                        if (mMessageList.size() == 0) {
                            mMessageViewHandler.setNoMessageLayoutShow();
                            mMessageViewHandler.refreshButtonClicked();
                        }
                    }

                    mMessageViewHandler.updateAdapter(mMessageList);
                    mMessageController.requestShowMessage();
                    CustomToast.showToast(mContext, R.string.kDeleSuccess);
                }
            }

            @Override
            public void getUnreadMessageTaskOnPostExecute(Integer count) {
                if (mMainViewHandler != null) {
                    mMainViewHandler.setShowMessageView(count);
                }
            }
        });
    }

    private void setViewHandlerListener() {
        mMessageViewHandler.setViewHandlerListener(new MessageViewHandlerListener() {
            @Override
            public void requestGetAlarmMessageList(boolean isAddFooter, boolean isRefresh, int currentNum) {
                getAlarmMessageList(isAddFooter, isRefresh, currentNum);
            }

            @Override
            public void requestOnItemLongClickAction(int position) {
                // Only records the position; the menu action itself runs in onContextItemSelected.
                mMenuPosition = position;
            }

            @Override
            public void requestOnItemClickAction(LocalEZVIZMessage message) {
                // The message is marked as checked before the detail screen opens. The detail
                // activity reads it back from the same extra key with getParcelableExtra.
                mMessageController.requestSetAlarmInfoCheckedState(message);

                Intent intent = new Intent(mContext, MessageDetailInfoActivity.class);
                intent.putExtra("com.videogo.EXTRA_ALARM_INFO", message);
                startActivity(intent);
            }

            @Override
            public void requestDeleteMessage(LocalEZVIZMessage message) {
                deleteMessage(message);
            }
        });
    }

    /**
     * param is an Object so that both a single message and a list of ids can be sent to the
     * controller; here it is only called with a message. The positive button carries the cancel
     * label and just closes the dialog. The negative button carries the delete label and sends the
     * request. The dialog is kept in mAlertDialog so the delete callback can dismiss it.
     */
    private void deleteMessage(final Object param) {
        mAlertDialog = new AlertDialog.Builder(mContext).setMessage(R.string.kConformDelete)
                .setPositiveButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.kDelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageController.requestDeleteAlarmMessage(param);
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Notifier.clearAllNotification(mContext);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        mMessageViewHandler.onContextItemSelected(item, mMenuPosition);
        return super.onContextItemSelected(item);
    }

    /**
     * Does nothing until onCreateView has created the view handler, and only refreshes while
     * mDataType is 1.
     */
    public void autoRefreshList() {
        if (mMessageViewHandler != null) {
            if (mDataType == 1) {
                mMessageViewHandler.refreshButtonClicked();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMessageViewHandler.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMessageViewHandler.onDestroy();
    }

    private void initData() {
        mMessageViewHandler.setTitle(mContext.getResources().getString(R.string.kMainTagMessage));

        if (null == mMessageList) {
            mMessageList = new ArrayList<>();
        }

        mMessageViewHandler.setAdapter(mMessageList, mDataType);
        mMessageViewHandler.onResume(mDataType);
    }

    /**
     * 获取告警消息列表
     *
     * @param isAddFoot 是否显示底部
     * @param isRefresh 是否刷新
     * @param currentNum 当前条目数
     */
    private void getAlarmMessageList(boolean isAddFoot, boolean isRefresh, int currentNum) {
        if (isAddFoot) {
            // The page size is fixed at 15. A refresh asks for page 0; otherwise the index comes
            // from the loaded count by integer division, so with 37 items loaded, 37 / 15 = 2 and
            // page 2 is requested.
            int pageIndex = isRefresh ? 0 : currentNum / 15;
            mMessageController.requestGetAlarmMessage(isRefresh, 15, pageIndex);
        } else {
            // Without a footer, no request is sent; the list view is only put in its refreshing
            // state.
            mMessageViewHandler.setMessageListViewRefreshing();
        }
    }

    /**
     * <p>
     * 从列表中删除告警消息
     * </p>
     *
     * @param alarmId 告警消息的主键
     */
    private void deleteAlarmFromList(String alarmId) {
        if (mMessageList != null && mMessageList.size() > 0) {
            // Compares the alarm id of each message with alarmId and removes each message that
            // matches from mMessageList.
            for (int i = 0; i < mMessageList.size(); i++) {
                LocalEZVIZMessage message = mMessageList.get(i);
                if (message.getAlarmId().equals(alarmId)) {
                    mMessageList.remove(message);
                }
            }
        }
    }

    public void setMainViewHandler(MainViewHandler viewHandler) {
        mMainViewHandler = viewHandler;
    }
}
