package app.util2;

import java.io.File;

import netstate.BuildConfig;

public class FileUtil2 {

    /**
     * Whether the chapter has a download folder.
     */
    public static boolean fileIsExists(String chapterId) {
        return new File(BuildConfig.DOWNFILE(), chapterId).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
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
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
