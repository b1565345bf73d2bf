// Stand-in for the SDK's request builder: a request bean's form parameters.
package com.videogo.openapi.model;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.util.LocalInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    public static final String PARAM_ACCESS_TOKEN = "accessToken";

    /** The info's non-null @HttpParam fields, and the access token when the info needs one. */
    public Map<String, String> buidParams(BaseInfo info) {
        Map<String, String> params = new HashMap<String, String>();
        for (Class<?> c = info.getClass(); c != BaseInfo.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                HttpParam httpParam = field.getAnnotation(HttpParam.class);
                if (httpParam == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(info);
                    if (value != null) {
                        params.put(httpParam.name(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (info.isNeedToken()) {
            params.put(PARAM_ACCESS_TOKEN, LocalInfo.getInstance().getAccessToken());
        }
        return params;
    }
}
