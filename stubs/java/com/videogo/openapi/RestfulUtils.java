// Stand-in for the SDK's REST client of the cloud API: builds each request and parses the answer, over HttpUtils.
package com.videogo.openapi;

import android.content.Context;

import com.videogo.constant.UrlManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.HttpUtils;

import java.util.Map;

import org.json.JSONException;

public class RestfulUtils {
    private static final int ERROR_PARSE = 400030;

    private static RestfulUtils mRestfulUtils = null;

    public static void init(Context context) {
        if (mRestfulUtils == null) {
            mRestfulUtils = new RestfulUtils();
        }
    }

    public static RestfulUtils getInstance() {
        return mRestfulUtils;
    }

    /** Posts the info's parameters to the path on the server; failures raise BaseException (undeclared). */
    public Object post(BaseInfo info, String path, BaseResponse parser) {
        return postData(new BaseRequest().buidParams(info), path, parser);
    }

    /**
     * Posts the info's parameters to the url, a full URL when absoluteUrl, else a path on the server; the
     * access token is sent only when withToken, and extraParams (may be null) are added to the form.
     */
    public Object post(BaseInfo info, String url, BaseResponse parser, boolean absoluteUrl, boolean withToken,
                       Map<String, String> extraParams) {
        Map<String, String> params = new BaseRequest().buidParams(info);
        if (!withToken) {
            params.remove(BaseRequest.PARAM_ACCESS_TOKEN);
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        return absoluteUrl ? postDataDirectUrl(params, url, parser) : postData(params, url, parser);
    }

    public Object postData(Map<String, String> params, String path, BaseResponse parser) {
        return postDataDirectUrl(params, UrlManager.getInstance().getUrl(path), parser);
    }

    public Object postDataDirectUrl(Map<String, String> params, String url, BaseResponse parser) {
        String body = HttpUtils.getInstance().post(url, params);
        try {
            return parser.paser(body);
        } catch (JSONException e) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, ERROR_PARSE);
            throw RestfulUtils.<RuntimeException>throwUnchecked(new BaseException("JSON error", errorInfo));
        } catch (BaseException e) {
            throw RestfulUtils.<RuntimeException>throwUnchecked(e);
        }
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
