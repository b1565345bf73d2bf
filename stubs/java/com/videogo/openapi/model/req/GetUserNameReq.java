// Stand-in for the SDK's get user name request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetUserNameReq extends BaseRequest {
}
