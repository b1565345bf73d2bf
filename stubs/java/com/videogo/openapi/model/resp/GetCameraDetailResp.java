// Stand-in for the SDK's parser of the cloud's camera detail answer.
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraDetailResp extends BaseResponse {
    private final DeviceInfoEx mDeviceInfo;
    private final CameraInfoEx mCameraInfo;
    private final DeviceInfoEx mSubDeviceInfo;

    /** The answer's deviceInfo, cameraInfo and, when present, subDeviceInfo are copied into these. */
    public GetCameraDetailResp(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, DeviceInfoEx subDeviceInfo) {
        mDeviceInfo = deviceInfo;
        mCameraInfo = cameraInfo;
        mSubDeviceInfo = subDeviceInfo;
    }

    @Override
    public Object paser(String result) throws BaseException, JSONException {
        JSONObject data = paserData(result);
        ReflectionUtils.convJSONToObject(data.getJSONObject("deviceInfo"), mDeviceInfo);
        ReflectionUtils.convJSONToObject(data.getJSONObject("cameraInfo"), mCameraInfo);
        if (data.has("subDeviceInfo")) {
            ReflectionUtils.convJSONToObject(data.getJSONObject("subDeviceInfo"), mSubDeviceInfo);
        }
        return mDeviceInfo;
    }
}
