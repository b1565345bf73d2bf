// Stand-in for the SDK's parser of the cloud's stream tokens answer.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchGetTokensResp extends BaseResponse {
    @Override
    public Object paser(String result) throws BaseException, JSONException {
        paserCode(result);
        JSONArray array = new JSONObject(result).getJSONObject("result").getJSONArray("data");
        List<String> tokens = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            tokens.add(array.getString(i));
        }
        return tokens;
    }
}
