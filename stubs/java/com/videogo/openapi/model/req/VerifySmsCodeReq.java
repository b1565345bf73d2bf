// Stand-in for the SDK's verify sms code request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class VerifySmsCodeReq extends BaseRequest {
}
