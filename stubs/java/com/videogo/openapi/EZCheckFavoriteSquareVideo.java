// Stand-in for the SDK's favourite check result bean.
package com.videogo.openapi;

public class EZCheckFavoriteSquareVideo {
}
