// Stand-in for the SDK's public constants (platform, alarm, message, pan-tilt and SMS kinds).
package com.videogo.openapi;

/**
 * Groups enums whose constants carry fixed int or string codes. EZPTZCommand's codes 0 to 3 also
 * serve as indexes into the limit-error table in EZCloudWorld.movePtz.
 */
public class EZConstants {
    public enum EZPlatformType {
        EZPlatformTypeNULL
    }

    public enum EZAlarmStatus {
        EZAlarmStatusUnRead(0),
        EZAlarmStatusRead(1);

        private final int mAlarmStatus;

        EZAlarmStatus(int alarmStatus) {
            mAlarmStatus = alarmStatus;
        }

        public int getAlarmStatus() {
            return mAlarmStatus;
        }
    }

    public enum EZAlarmType {
        EZAlarmTypeAll(-1);

        private final int mTypeId;

        EZAlarmType(int typeId) {
            mTypeId = typeId;
        }

        public int getTypeId() {
            return mTypeId;
        }
    }

    public enum EZMessageStatus {
        EZMessageStatusRead
    }

    public enum EZMessageType {
        EZMessageTypeAlarm(1);

        private final int mMessageType;

        EZMessageType(int messageType) {
            mMessageType = messageType;
        }

        public int getMessageType() {
            return mMessageType;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp(0),
        EZPTZCommandDown(1),
        EZPTZCommandLeft(2),
        EZPTZCommandRight(3);

        private final int mCommand;

        EZPTZCommand(int command) {
            mCommand = command;
        }

        public int getCommand() {
            return mCommand;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART("START"),
        EZPTZActionSTOP("STOP");

        private final String mAction;

        EZPTZAction(String action) {
            mAction = action;
        }

        public String getAction() {
            return mAction;
        }
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandCenter(4);

        private final int mCommand;

        EZPTZDisplayCommand(int command) {
            mCommand = command;
        }

        public int getCommand() {
            return mCommand;
        }
    }

    public enum EZSMSType {
        EZSMSTypeSecure(1);

        private final int mSmsType;

        EZSMSType(int smsType) {
            mSmsType = smsType;
        }

        public int getSmsType() {
            return mSmsType;
        }
    }

    /** 清晰度：0 流畅，1 均衡，2 高清 */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int mVideoLevel;

        EZVideoLevel(int videoLevel) {
            mVideoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return mVideoLevel;
        }
    }
}
