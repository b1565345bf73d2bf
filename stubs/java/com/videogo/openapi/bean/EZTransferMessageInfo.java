// Stand-in for the SDK's transfer message bean.
package com.videogo.openapi.bean;

public class EZTransferMessageInfo {
}
