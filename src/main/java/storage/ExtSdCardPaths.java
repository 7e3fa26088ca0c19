/*
 * Finds writable storage directories from the primary external storage directory plus mount points
 * parsed from the output of the "mount" command. Lines that mention fat, fuse or storage are kept
 * unless they also contain words such as secure, asec, obb or data. Each candidate must be an
 * existing writable directory other than the primary one. If reading the command output fails, the
 * error is printed and the paths gathered so far are returned.
 */
package storage;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ExtSdCardPaths {
	private ExtSdCardPaths() {
	}

	public static List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<String>();
		String extFileStatus = Environment.getExternalStorageState();
		File extFile = Environment.getExternalStorageDirectory();
		if (extFileStatus.endsWith("unmounted") && extFile.exists()
				&& extFile.isDirectory() && extFile.canWrite()) {
			paths.add(extFile.getAbsolutePath());
		}

		try {
			String result = "", line = "";
			String[] str;
			Runtime runtime = Runtime.getRuntime();// 获取Runtime实例
			Process proc = runtime.exec("mount");// 执行linux命令行
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				if (line.contains("fat") || line.contains("fuse")
						|| line.contains("storage")) {
					if(line.contains("secure")
							|| line.contains("asec")
							|| line.contains("firmware")
							|| line.contains("shell")
							|| line.contains("obb")
							|| line.contains("legacy")
							|| line.contains("data")){
						continue;
					}
					// For a line like "/dev/x /storage/sdcard1 vfat rw", splitting on single
					// spaces gives str[1] = "/storage/sdcard1". Lines with fewer than two fields
					// are skipped.
					str = line.split(" ");
					if (1 < str.length) {
						result = str[1];
						if (result.contains("/")) {
							if(result.contains("data")||result.contains("Data"))
								continue;
							File f = new File(result);
							if (f.exists() && f.isDirectory() && f.canWrite()) {
								if (!result.equals(extFile.getAbsolutePath())) {
									paths.add(result);
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return paths;
	}
}
