// Stand-in for the SDK's regist request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class RegistReq extends BaseRequest {
}
