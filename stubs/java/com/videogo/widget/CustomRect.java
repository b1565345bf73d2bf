// Stand-in for the SDK's rectangle of a zoomed display region.
package com.videogo.widget;

public class CustomRect {
}
