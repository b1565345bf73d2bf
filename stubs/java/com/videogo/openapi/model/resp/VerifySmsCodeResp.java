// Stand-in for the SDK's parser of the cloud's SMS code check answer.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

public class VerifySmsCodeResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        return paserCode(result);
    }
}
