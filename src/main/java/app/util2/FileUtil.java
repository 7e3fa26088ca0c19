package app.util2;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

import app.util.ImageCacheManager;
import netstate.BuildConfig;

/**
 * Storage sizes in bytes and their display, and deleting downloaded and cached files.
 */
public class FileUtil {

    private static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getTotalBytes(File path) {
        StatFs stat = new StatFs(path.getPath());
        // The long getters keep the product from overflowing on large volumes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    private static long getAvailableBytes(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Internal storage, total.
     */
    public static long getAllCardCount() {
        return getTotalBytes(Environment.getDataDirectory());
    }

    /**
     * SD card, total; 0 when none is mounted.
     */
    public static long getSDCardCount() {
        // Reads the SD card only when it is mounted, since StatFs needs a readable path.
        return isSDCardMounted() ? getTotalBytes(Environment.getExternalStorageDirectory()) : 0;
    }

    /**
     * Internal storage, free.
     */
    public static long getCardAvaliCount() {
        return getAvailableBytes(Environment.getDataDirectory());
    }

    /**
     * SD card, free; 0 when none is mounted.
     */
    public static long getSDCardAvaliCount() {
        return isSDCardMounted() ? getAvailableBytes(Environment.getExternalStorageDirectory()) : 0;
    }

    /**
     * Bytes as B, K, M or G with two decimals, e.g. 1572864 gives "1.50M".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The limits are 1024, 1024² and 1024³, so units step by 1024, not 1000.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        }
        return df.format((double) size / 1073741824) + "G";
    }

    /**
     * Size of a file or of everything in a folder, in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB).
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        return ImageCacheManager.getInstance().getFileOrFilesSize(new File(path), sizeType);
    }

    /**
     * An app download size, e.g. "1.50M".
     */
    public static String getAppSize(int size) {
        // The int is widened to long. Sizes of 2 GB or more cannot arrive here.
        return FormetFileSize(size);
    }

    /**
     * Whether the chapter has a download folder.
     */
    public static boolean fileIsExists(String chapterId) {
        // Each chapter downloads into a folder named by its id under DOWNFILE().
        return new File(BuildConfig.DOWNFILE(), chapterId).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because a folder that is not empty cannot be deleted.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, which is treated as an empty folder.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Deletes everything inside the folder, keeping the folder.
     */
    public static void deleteFilesInDir(String dirPath) {
        // A missing path or a plain file gives null from listFiles, and then nothing is deleted.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
