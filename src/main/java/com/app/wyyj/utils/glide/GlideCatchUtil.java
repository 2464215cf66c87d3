/*
 * Reports and clears Glide's disk image cache through one lazily created, synchronized singleton.
 * getCacheSize walks the cache folder recursively and formats the byte total; cleanCatchDisk
 * clears memory on the calling thread and the disk cache on a worker thread it waits for.
 */
package com.app.wyyj.utils.glide;

import com.app.wyyj.MyApplication;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Glide 图片磁盘缓存: 大小和清除
 */
public class GlideCatchUtil {
    private static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) instance = new GlideCatchUtil();
        return instance;
    }

    public String getCacheSize() {
        double size = folderSize(Glide.getPhotoCacheDir(MyApplication.getContext()));
        String[] units = {"B", "KB", "MB", "GB"};
        int u = 0;
        // Divides by 1024 until below 1024 or at GB: 1,572,864 bytes gives 1536 KB, then 1.50MB.
        while (size >= 1024 && u < units.length - 1) {
            size /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[u]);
    }

    /**
     * Glide 要求在子线程清磁盘缓存: 在子线程里清并等它结束
     */
    public boolean cleanCatchDisk() {
        // A one-element array lets the anonymous Runnable hand an error back, since captured
        // locals must be final.
        final Throwable[] error = new Throwable[1];
        try {
            Glide.get(MyApplication.getContext()).clearMemory();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(MyApplication.getContext()).clearDiskCache();
                    } catch (Throwable e) {
                        error[0] = e;
                    }
                }
            });
            t.start();
            // join blocks the caller until clearing ends; an InterruptedException here returns
            // false.
            t.join();
        } catch (Exception e) {
            return false;
        }
        return error[0] == null;
    }

    private long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += folderSize(f);
        return size;
    }
}
