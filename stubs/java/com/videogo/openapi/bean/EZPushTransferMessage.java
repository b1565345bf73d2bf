// Stand-in for the SDK's transfer push message bean.
package com.videogo.openapi.bean;

public class EZPushTransferMessage extends EZPushBaseMessage {
    private int subType;

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
