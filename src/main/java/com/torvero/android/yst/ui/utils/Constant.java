/*
 * Builds the image folder path under the storage root that Const.getSDCardPath returns, creates
 * the folder if it is missing, and returns its absolute path.
 */
package com.torvero.android.yst.ui.utils;

import android.content.Context;

import com.torvero.yst.api.Const;

import java.io.File;

public class Constant
{
    
    public static String getImgRoot(Context context)
    {
        String path = Const.getSDCardPath(context);
        File f = new File(path + File.separator + imgDir);
        if (!f.exists())
        {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }
    
    /**
     * 图片的根目录
     */
    private static final String imgDir = "有客";
    
}
