// Stand-in for the SDK's parser of the cloud's square video list answer.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

public class GetSquareVideoListResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        return paserList(result, SquareVideoInfo.class);
    }
}
