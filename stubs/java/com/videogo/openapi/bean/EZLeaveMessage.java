// Stand-in for the SDK's voice message (the cloud's time strings and their parsed times) bean.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZLeaveMessage {
    // filled from the cloud's JSON under these names
    private String createTime;
    private String updateTime;
    private Calendar mCreateTime;
    private Calendar mUpdateTime;

    public String getInternalCreateTime() {
        return createTime;
    }

    public String getInternalUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(Calendar createTime) {
        mCreateTime = createTime;
    }

    public void setUpdateTime(Calendar updateTime) {
        mUpdateTime = updateTime;
    }
}
