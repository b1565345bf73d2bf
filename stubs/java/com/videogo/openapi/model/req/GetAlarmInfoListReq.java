// Stand-in for the SDK's get alarm info list request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetAlarmInfoListReq extends BaseRequest {
}
