// Stand-in for the SDK's set video level request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class SetVideoLevelReq extends BaseRequest {
}
