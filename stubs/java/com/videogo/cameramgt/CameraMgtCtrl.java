// Stand-in for the SDK's camera management calls to the cloud.
package com.videogo.cameramgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZCloudWorld;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.List;

import org.json.JSONException;

public class CameraMgtCtrl {
    /** The cloud recordings that the request asks for. */
    @SuppressWarnings("unchecked")
    public static List<CloudFileEx> getCloudFileExList(GetCloudFileList request) throws BaseException {
        return (List<CloudFileEx>) RestfulUtils.getInstance().post(request, "/api/cloud/list", new BaseResponse() {
            @Override
            public Object paser(String result) throws BaseException, JSONException {
                return paserList(result, CloudFileEx.class);
            }
        });
    }

    /** 从云端取摄像头详情放进 CameraManager（清晰度从均衡开始）；摄像头不存在时抛出错误 */
    public static void getCameraDetail(String cameraId) throws BaseException {
        // The device comes from the in-memory EZCloudWorld rather than from a request to the EZVIZ
        // cloud, and the false flag lets an offline device through.
        EZCloudWorld.Device device = EZCloudWorld.getInstance().checkCamera(cameraId, false);
        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setCameraId(cameraId);
        cameraInfo.setDeviceSN(device.serial);
        cameraInfo.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());
        cameraInfo.setCapability(device.capability);
        CameraManager.getInstance().addAddedCamera(cameraInfo, false);
    }
}
