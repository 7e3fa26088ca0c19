/*
 * Clears and measures Glide's image cache. clearImageAllCache runs disk clearing, then memory
 * clearing, then deletes the image_manager_disk_cache folder under the external cache directory.
 * The size queries walk the image_manager_disk_cache folder under the internal cache directory.
 * getCacheSize turns the byte total into text with a unit. getCacheSizeNumber goes through
 * getFileOrFilesSize and FormetFileSize to return megabytes. Most failures are caught and printed,
 * so callers get an empty string or zero instead of an exception.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ImageCacheManager {

	private static ImageCacheManager instance;
	
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ImageCacheManager getInstance(){
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}
	
	/**
	 * 清除图片磁盘缓存
	 *
	 * @param context
	 */
	public void clearImageDiskCache(final Context context) {
		try {
			// Glide's disk clearing must not run on the main thread. A call from the main thread
			// hands it to a new thread and returns before clearing ends.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				}).start();
			} else {
				Glide.get(context).clearDiskCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片内存缓存
	 *
	 * @param context
	 */
	public void clearImageMemoryCache(Context context) {
		try {
			//只能在主线程执行
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// Called off the main thread, nothing is cleared and no error is raised.
				Glide.get(context).clearMemory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片所有缓存
	 * @param context
	 */
	public void clearImageAllCache(Context context) {
		if (null == context) {
			return;
		}
		
		// 清除图片磁盘缓存   
		clearImageDiskCache(context);
		//清除图片内存缓存
		clearImageMemoryCache(context);
		// 删除外部缓存目录中的图片缓存文件
		String cachePath =context.getExternalCacheDir()+ "/image_manager_disk_cache";
		// Children are removed first, then the folder itself once it is empty, because isRemoveDir
		// is true.
		deleteRecursively(cachePath, true);
	}
	
	/**
	 * 获取图片磁盘缓存大小
	 * @param context
	 * @return
	 */
	public String getCacheSize(Context context) {
		
		// Stays empty if measuring or formatting throws.
		String cacheSize = "";
		try {
			long imageCache = calcFolderSize((new File(context.getCacheDir() + "/image_manager_disk_cache")));
			cacheSize = formatByteSize(imageCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheSize;
	}
	
	/**
	 * 获取图片磁盘缓存大小，单位MB
	 * @return
	 */
	public double getCacheSizeNumber(Context context) {
		
		double cacheSize = 0;
		try {
			// The result is megabytes with two decimals, e.g. 3,145,728 bytes gives 3.0. It is 0
			// when the lookup fails.
			cacheSize = getFileOrFilesSize(new File(context.getCacheDir() + "/image_manager_disk_cache"), SIZETYPE_MB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheSize;
	}
	
	/** 递归计算文件夹中所有文件的大小 */
	private long calcFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			// If listFiles returns null, as for a missing folder, the loop throws and the catch
			// returns what was summed so far, which is 0 at the top level.
			for (File af : fileList) {
				if (af.isDirectory()) {
					size += calcFolderSize(af);
				} else {
					size += af.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 将字节数转换为文件大小
	 * 
	 * @param photoSize
	 * @return
	 */
	private static String formatByteSize(double photoSize) {
		String photoSizeStr;
		double kiloByte = photoSize/1024;
		
		// Below 1024 bytes the raw double is printed, e.g. 512 bytes gives "512.0Byte".
		if(kiloByte < 1) {
			photoSizeStr = photoSize + "Byte";
			return photoSizeStr;
		}
		double megaByte = kiloByte/1024;
		if(megaByte < 1) {
			// Each tier rounds half up to two places through BigDecimal, e.g. 1536 bytes is 1.5 KB
			// and gives "1.50KB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			photoSizeStr = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			return photoSizeStr;
		}
		double gigaByte = megaByte/1024;
		if(gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			photoSizeStr = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
			return photoSizeStr;
		}
		double TeraBytes = gigaByte/1024;
		if(TeraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			photoSizeStr = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
			return photoSizeStr;
		}
		// Anything of 1024 GB or more is shown in TB.
		BigDecimal result4 = new BigDecimal(TeraBytes);
		photoSizeStr = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
		return photoSizeStr;
	}

	/**
	 * 获取指定文件或指定文件夹所占空间容量(支持任意单位转换byte，kb,mb,gb)
	 * 
	 * @param filePath
	 * @param sizeType
	 * @return double
	 */
	public double getFileOrFilesSize(File filePath, int sizeType) {
		long size = 0;
		double fileSize = 0;
		try {
			if (filePath.isDirectory()) {// 如果是目录则递归计算其内容的总大小
				size = calcDirectorySize(filePath);
			} else {// 如果是文件则直接获取其大小
				size = calcFileSize(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		// If sizing failed, size is still 0, so the result is 0 in the requested unit.
		fileSize = FormetFileSize(size, sizeType);
		return fileSize;
	}

	/**
	 * 计算指定文件的大小，文件不存在时为0
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	private long calcFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			size = fis.available();
			if (fis != null) {
				fis.close();
			}
		} else {
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 递归在文件夹中添加每个文件的大小
	 * 
	 * @param dir
	 * @return
	 * @throws Exception
	 */
	private long calcDirectorySize(File dir) throws Exception {
		long dirSize = 0;
		// Unlike calcFolderSize, a null listing is not caught here. The exception goes up to
		// getFileOrFilesSize, which logs it.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				dirSize += calcDirectorySize(files[i]);
			} else {
				dirSize += calcFileSize(files[i]);
			}
		}
		return dirSize;
	}

	public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

	/**
	 * Converts a byte count into the unit chosen by sizeType by dividing by 1024, 1048576 or
	 * 1073741824, keeping two decimals. An unknown sizeType or any exception gives 0.
	 */
	public double FormetFileSize(long fileS, int sizeType) {
		double fileSizeLong = 0;
		try {
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
			// The decimal separator is forced to '.' so that Double.valueOf can still parse the
			// formatted text in locales that use a comma.
			symbols.setDecimalSeparator('.');
			// "#.00" keeps exactly two decimals and drops a leading zero, e.g. 0.5 formats as
			// ".50", which Double.valueOf reads back as 0.5.
			DecimalFormat df = new DecimalFormat("#.00",symbols);
			switch (sizeType) {
			case SIZETYPE_B:
				fileSizeLong = Double.valueOf(df.format((double) fileS));
				break;
			case SIZETYPE_KB:
				fileSizeLong = Double.valueOf(df
						.format((double) fileS / 1024));
				break;
			case SIZETYPE_MB:
				fileSizeLong = Double.valueOf(df
						.format((double) fileS / 1048576));
				break;
			case SIZETYPE_GB:
				fileSizeLong = Double.valueOf(df
						.format((double) fileS / 1073741824));
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {

		} catch (Exception e) {
		}
		return fileSizeLong;
	}

	// 递归删除文件或文件夹
	private void deleteRecursively(String fileName, boolean isRemoveDir) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		try {
			File tmpFile = new File(fileName);
			if (tmpFile.isDirectory()) {
				File ffs[] = tmpFile.listFiles();
				File children[] = ffs;
				int i = ffs.length;
				for (int j = 0; j < i; j++) {
					File f = children[j];
					deleteRecursively(f.getAbsolutePath(), true);
				}

			}
			if (isRemoveDir) {
				// A file is deleted at once. A directory is deleted only if it is empty after its
				// children were removed, so a child that could not be deleted keeps its parent.
				if (!tmpFile.isDirectory()) {
					tmpFile.delete();
				} else if (tmpFile.listFiles().length == 0) {
					tmpFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		
}
