/*
 * Maps a teacher level to the drawable id of its rank badge.
 */
package com.app.wyyj.utils;

import com.app.wyyj.R;

/**
 * 老师级别对应的徽章图片
 */
public class TeacherLevelImgUtils {

    /**
     * 1-5 级返回对应图片, 其他返回 -1
     */
    public static int getLeavelImgResID(int level) {
        switch (level) {
            case 1:
                return R.mipmap.rank_one;
            case 2:
                return R.mipmap.rank_tow;
            case 3:
                return R.mipmap.rank_three;
            case 4:
                return R.mipmap.rank_four;
            case 5:
                return R.mipmap.rank_five;
            default:
                // -1 is not an image, so a caller has to check for it before showing the result.
                return -1;
        }
    }
}
