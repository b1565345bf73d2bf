// Stand-in for the mobile utility library's password-strength check.
package com.hik.mobileutility;

public class MobileUtility {
    private static MobileUtility sInstance;

    public static synchronized MobileUtility getInstance() {
        if (sInstance == null) {
            sInstance = new MobileUtility();
        }
        return sInstance;
    }

    /**
     * 密码等级：0 无效（空、少于 8 位或多于 16 位、含用户名、含非可见 ASCII 字符），
     * 否则按所含字符种类（数字、小写、大写、符号）：1 种为弱，2 种为中，3 种及以上为强
     */
    public int checkPasswordLevel(String password, String userName) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            return 0;
        }
        if (userName != null && !userName.isEmpty()
                && password.toLowerCase().contains(userName.toLowerCase())) {
            return 0;
        }
        boolean digit = false, lower = false, upper = false, symbol = false;
        for (char c : password.toCharArray()) {
            if (c < 0x21 || c > 0x7E) {
                return 0;
            }
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                symbol = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (symbol ? 1 : 0);
        return Math.min(kinds, 3);
    }
}
