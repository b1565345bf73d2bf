// Stand-in for the SDK's get sms code request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class GetSmsCodeReq extends BaseRequest {
}
