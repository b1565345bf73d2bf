// Stand-in for the SDK's get square column request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetSquareColumnReq extends BaseRequest {
}
