// Stand-in for the SDK's get cloud file list request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetCloudFileListReq extends BaseRequest {
}
