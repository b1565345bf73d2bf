// Stand-in for the SDK's registration request bean (its fields are the form parameters).
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class RegistInfo extends BaseInfo {
}
