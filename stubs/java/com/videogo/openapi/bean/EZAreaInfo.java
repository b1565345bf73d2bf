// Stand-in for the SDK's area (region) bean.
package com.videogo.openapi.bean;

public class EZAreaInfo {
}
