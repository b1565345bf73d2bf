// Stand-in for the SDK's batch get tokens request builder.
package com.videogo.openapi.model.req;

import com.videogo.openapi.model.BaseRequest;

public class BatchGetTokensReq extends BaseRequest {
}
