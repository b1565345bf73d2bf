// Stand-in for the SDK's parser of the cloud's delete-alarms answer.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;

public class EZAlarmDeleteMultipleAlarmsResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        return paserCode(result);
    }
}
