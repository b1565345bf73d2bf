// Stand-in for the image loader's cache file naming: the MD5 of the image URI.
package com.videogo.universalimageloader.cache.disc.naming;

import com.videogo.util.MD5Util;

public class Md5FileNameGenerator {
    public String generate(String imageUri) {
        return MD5Util.getMD5String(imageUri);
    }
}
