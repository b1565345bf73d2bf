// Stand-in for the SDK's get device picture request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetDevicePictureReq extends BaseRequest {
}
