// Stand-in for the SDK's parser of answers of the cloud's /api paths.
package com.videogo.openapi.model;

public abstract class ApiResponse extends BaseResponse {
}
