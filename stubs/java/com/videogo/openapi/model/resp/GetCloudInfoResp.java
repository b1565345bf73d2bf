// Stand-in for the SDK's parser of the cloud's stream server answer.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

public class GetCloudInfoResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        return paserObject(result, new StreamServerData());
    }
}
