// Stand-in for the SDK's video square video bean.
package com.videogo.openapi;

public class EZSquareVideo {
}
