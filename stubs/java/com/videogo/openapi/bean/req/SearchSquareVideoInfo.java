// Stand-in for the SDK's square video search request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class SearchSquareVideoInfo extends BaseInfo {
}
