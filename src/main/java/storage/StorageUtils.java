/*
 * Builds the app's storage paths: fixed relative folders under the external storage root,
 * per-volume app directories, and free-space checks. Most getters add the root only when
 * ExistSDCard reports it as mounted, and create the folder with mkdirs before returning it. The
 * volume listing depends on SDK level: from 19 it uses the Context's external files dirs merged
 * with ExtSdCardPaths, and below 19 it combines getPhoneStorage and getExtStorage. Free-space
 * values come from StatFs block counts.
 */
package storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录类
 *
 */
public final class StorageUtils {

	public static final String HOME_DIR = "yzk/"; // 根目录

	public static final String TEMP_DIR = "yzk/temp/"; // 临时目录
	public static final String OLD_HOME_DIR = "cartoon"; // 旧版的根目录
	public static final String CACHE_DIR = "yzk/Cache/"; // 缓存
	public static final String DOCUMENT_DIR = "yzk/Document/";

	public static final String DOWNLOAD_DIR = "yzk/DownLoad/";
	public static final String PIC_DIR = "yzk/Document/pics/";
	public static final String READ_CACHE = "yzk/Cache/readcache/";

	/**
	 * Unlike the other getters, this one does not create the folder and adds no trailing
	 * separator. Without mounted storage it returns an empty string.
	 */
	public static String getOldHome() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + OLD_HOME_DIR;
		return ret;
	}
	public static String getHomeDir() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + HOME_DIR;
		File dir = new File(ret);
		if (!dir.exists())
			dir.mkdirs();
		return ret;
	}

	public static String getCacheDir() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + CACHE_DIR;
		File dir = new File(ret);
		if (!dir.exists())
			dir.mkdirs();
		return ret;
	}

	public static String getTempDir() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + TEMP_DIR;
		File dir = new File(ret);
		if (!dir.exists())
			dir.mkdirs();
		return ret;
	}
	public static String getDocumentDir() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + DOCUMENT_DIR;
		File dir = new File(ret);
		if (!dir.exists())
			dir.mkdirs();
		return ret;
	}

	/**
	 *
	 * @param isAbs  返回的是绝对路径还是 相对路径 （相关 内置存储）
	 */
	public static String getDownLoadDir(boolean isAbs,Context activity) {
		String ret = "";
		if (ExistSDCard()) {
			ret = getDonwLoadBaseDir(activity)
					+ DOWNLOAD_DIR;
		}
        File dir = new File(ret);
        if (!dir.exists())
            dir.mkdirs();

		// With isAbs false, the relative DOWNLOAD_DIR is returned even though the absolute folder
		// was still created. With isAbs true and no mounted storage, the result is empty.
		return !isAbs ? DOWNLOAD_DIR : ret;
	}

	/**
	 * The Context is unused; the base is always the external storage root plus a separator.
	 */
	public static String getDonwLoadBaseDir(Context activity) {
		String ret = Environment.getExternalStorageDirectory().toString()
				+ File.separator;

		return ret;
	}

	@Deprecated
	public static String getPhoneStorage(Context activity) {
		// From API 19 the path is the Context's first external files dir. Below that it is the
		// shared external storage root.
		if (Build.VERSION.SDK_INT >= 19)
			return getPhoneStorageNewApi(activity);
		String ret = Environment.getExternalStorageDirectory().getAbsolutePath();
		ret += File.separator;
		return ret;
	}

	@TargetApi(19)
	public static String getPhoneStorageNewApi(Context activity) {
		String ret = null;
		File[] extFilesPath = activity.getExternalFilesDirs(null);
		if (extFilesPath != null && extFilesPath.length > 0) {
			try {
				ret = extFilesPath[0].toString();
				ret += File.separator;
			} catch (Exception e) {

				e.printStackTrace();
				return ret;
			}

		}
		return ret;
	}

	@Deprecated
	public static String getExtStorage(Context activity) {
		String ret = null;
		// From API 19 the secondary volume comes from the external cache dirs. Below that, the
		// first mount point found by ExtSdCardPaths is used, or null when there is none.
		if (Build.VERSION.SDK_INT >= 19)
			ret = getSecondaryStorageBase(activity);
		else {
			List<String> ls = ExtSdCardPaths.getExtSDCardPaths();
			if (ls != null && ls.size() > 0) {
				ret = ls.get(0);
				ret += File.separator;
			}
		}
		return ret;
	}

	public static List<String> getStorageList(Context activity) {
		List<String> ret = new ArrayList<String>();
		List<String> ls = null;
		// Only one branch fills a list: from API 19 ls is set, while below it p1 and p2 are added
		// directly and ls stays null.
		if (Build.VERSION.SDK_INT >= 19)
			ls = collectStoragePaths(activity);
		else {
			String p1 = getPhoneStorage(activity);
			String p2 = getExtStorage(activity);
			if (p1 != null)
				ret.add(p1);
			if (p2 != null)
				ret.add(p2);
		}
		if (ls != null && ls.size() > 0) {
			ret.addAll(ls);
		}
		return ret;
	}

	public static String getDownLoadSuffix() {
		String ret = "";
		if (Build.VERSION.SDK_INT < 19)
			ret += DOWNLOAD_DIR;
		return ret;

	}

	@SuppressWarnings("deprecation")
	@TargetApi(19)
	private static List<String> collectStoragePaths(Context activity) {

		// A null Context gives null rather than an empty list, which getStorageList treats as no
		// entries.
		if (activity == null)
			return null;
		List<String> ret = null;
		File[] extFilesPath = activity.getExternalFilesDirs(null);
		if (extFilesPath != null && extFilesPath.length > 0) {
			ret = new ArrayList<String>();
			// Null entries in the array are skipped, and each kept path gets a trailing separator.
			for (int i = 0; i < extFilesPath.length; i++) {
				if (extFilesPath[i] != null) {
					String t = extFilesPath[i].toString();
					t += File.separator;
					ret.add(t);
				}
			}
		}

		List<String> ls = ExtSdCardPaths.getExtSDCardPaths();
		List<String> lnew = new ArrayList<String>();
		// 去掉已作为应用目录前缀出现的挂载点
		if (ls != null && ls.size() > 0) {
			if (ret != null && ret.size() > 0) {
				for (int i = 0; i < ret.size(); i++) {
					for (int j = 0; j < ls.size(); j++) {
						String s1 = ret.get(i);
						String s2 = ls.get(j);
						// A mount point is dropped if it is a strict prefix of an app directory.
						// For example, "/storage/sdcard1" is removed because
						// "/storage/sdcard1/Android/data/pkg/files/" starts with it, so that
						// volume is listed only once.
						if (s1 != null && s2 != null && s1.length() > s2.length()) {
							String tmp = s1.substring(0, s2.length());
							if (tmp.equals(s2)) {
								lnew.add(s2);
							}
						}
					}
				}
				if (lnew.size() > 0)
					ls.removeAll(lnew);
			}

			// 过滤后存在内置存储外的存储列表
			if (ls != null && ls.size() > 0) {
				// 如果创建的ret为空需创建，否则个别无法从context添加存储位置的设备无法添加列表。
				if (ret == null)
					ret = new ArrayList<String>();
				List<String> cs = new ArrayList<String>();
				for (int i = 0; i < ls.size(); i++) {
					cs.add(ls.get(i) + File.separator);
				}
				ret.addAll(cs);
			}
		}
		return ret;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getSecondaryStorageBase(Context activity) {
		String ret = null;
		File[] extCacheDirs = activity.getExternalCacheDirs();
		// Index 1 is the second volume's cache dir; with a single volume or a null entry the
		// result stays null. Cutting five characters from ".../files/../cache" style paths keeps
		// the trailing "/".
		if (extCacheDirs.length > 1) {
			if (extCacheDirs[1] != null) {
				// 去掉末尾的 "cache"
				String s = extCacheDirs[1].toString();
				ret = s.substring(0, s.length() - 5);
			}
		}
		return ret;
	}

	public static String getPicDir() {
		String ret = "";
		if (ExistSDCard())
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + PIC_DIR;
		File dir = new File(ret);
		if (!dir.exists()) {
			// The .nomedia file is made only when the folder is newly created, which stops the
			// media scanner from indexing it. A failure to create it is printed, and the path is
			// still returned.
			dir.mkdirs();
			File nomedia = new File(ret + ".nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String getReadCacheDir(Context ac) {
		String ret = "";
		// Without mounted storage this falls back under the app's external cache dir, or its
		// internal cache dir when that is unavailable, so the result is never empty.
		if (ExistSDCard()) {
			ret = Environment.getExternalStorageDirectory().toString()
					+ File.separator + READ_CACHE;
		} else {
			File cacheBase = ac.getExternalCacheDir();
			if (cacheBase == null)
				cacheBase = ac.getCacheDir();
			ret = cacheBase.toString() + File.separator
					+ READ_CACHE;
		}
		File dir = new File(ret);
		if (!dir.exists())
			dir.mkdirs();
		return ret;
	}

	public static boolean ExistSDCard() {
		// Only the exact MEDIA_MOUNTED state counts; a read-only mount returns false, so most path
		// getters return empty strings.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 取SDCard可用空间
	 *
	 * @return long ， 单位字节
	 */
	public static long getSDFreeSize() {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		// android.os.statfs, 解析文件系统状态
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回 sd可用空间大小，单位字节
		return (freeBlocks * blockSize);

	}

	public static long getStorageFreeSize(String storagePath) {
		long ret = 0;
		if (storagePath == null)
			return ret;
		// 无法读取时返回 10
		ret = 10;
		// If StatFs cannot read the path it throws, and the exception is swallowed so ret keeps
		// 10. For example, 1000 available blocks of 4096 bytes give 4096000.
		try {
			StatFs sf = new StatFs(storagePath);
			long blockSize = sf.getBlockSize();
			long availableBlock = sf.getAvailableBlocks();
			ret = availableBlock * blockSize;
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean isStoredToPathEnough(String path, long needBytesStore) {
		// A null path gives 0 and an unreadable one gives 10, so a need of 1024 bytes fails in
		// both cases.
		return (getStorageFreeSize(path) >= needBytesStore);
	}
}
