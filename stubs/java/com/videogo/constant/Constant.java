// Stand-in for the SDK's constants that size its worker pools.
package com.videogo.constant;

public class Constant {
    public static int CPU_NUMS = Runtime.getRuntime().availableProcessors();
    public static int POOL_SIZE = 2;
}
