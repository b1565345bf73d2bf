// Stand-in for the SDK's parser of the cloud's device picture answer.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevicePictureResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        paserCode(result);
        return new JSONObject(result).getJSONObject("result").getString("data");
    }
}
