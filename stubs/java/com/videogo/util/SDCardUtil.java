// Stand-in for the SDK's external storage helper.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {
    /** 外部存储已挂载可读写 */
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储的剩余空间（字节） */
    public static long getSDCardRemainSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
