// Stand-in for the SDK's video square channel bean.
package com.videogo.openapi;

public class EZSquareChannel {
}
