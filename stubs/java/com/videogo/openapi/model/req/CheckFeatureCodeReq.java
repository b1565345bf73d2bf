// Stand-in for the SDK's check feature code request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class CheckFeatureCodeReq extends BaseRequest {
}
