// Stand-in for the SDK's base of the cloud answer parsers: {"result":{"code":200,"msg":..,"data":..}}.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    public abstract Object paser(String result) throws BaseException, JSONException;

    /** True for code 200; any other code raises BaseException (undeclared) with the code's ErrorInfo. */
    protected boolean paserCode(String result) {
        try {
            return EzvizAPI.parserTransferApiCode(result);
        } catch (BaseException e) {
            throw BaseResponse.<RuntimeException>throwUnchecked(e);
        }
    }

    /** The answer's data object. */
    protected JSONObject paserData(String result) throws JSONException {
        paserCode(result);
        return new JSONObject(result).getJSONObject("result").getJSONObject("data");
    }

    /** The answer's data object copied into the target. */
    protected <T> T paserObject(String result, T target) throws JSONException {
        ReflectionUtils.convJSONToObject(paserData(result), target);
        return target;
    }

    /** The answer's data array, each item copied into a new bean of the type. */
    protected <T> List<T> paserList(String result, Class<T> type) throws JSONException {
        paserCode(result);
        JSONArray array = new JSONObject(result).getJSONObject("result").getJSONArray("data");
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            try {
                T item = type.newInstance();
                ReflectionUtils.convJSONToObject(array.getJSONObject(i), item);
                list.add(item);
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
