// Stand-in for the SDK's favourite square video bean.
package com.videogo.openapi;

public class EZFavoriteSquareVideo {
}
