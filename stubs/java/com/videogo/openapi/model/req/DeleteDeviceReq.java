// Stand-in for the SDK's delete device request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class DeleteDeviceReq extends BaseRequest {
}
