/*
 * A non-cancelable dialog that, on first gaining window focus, downloads an APK from APP_URL into
 * the cache directory with FileDownloader. It mirrors the progress in a bar and a text, and
 * launches the system package installer when the download is done. The downloader field doubles as
 * a guard, so later focus changes don't restart the download. On error the dialog closes and shows
 * a toast.
 */
package update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brimenex.app.R;

import java.io.File;

import app.util2.FileUtil;
import storage.StorageUtils;
import ui.photo.FullWidthDialog;

public class UpdateDialog extends FullWidthDialog {
	public String APP_URL = "";
	private FileDownloader downloader;
	private String apkPath;
	private ProgressBar progressBar;
	private TextView progressText;

	public UpdateDialog(Activity context, String APP_URL) {
		super(context, R.style.half_transbac);
		this.APP_URL = APP_URL;
		setContentView(R.layout.dialog_appdown);
		setCancelable(false);
		initViews();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressText = (TextView) findViewById(R.id.txt_downcount);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can be gained many times. downloader is non-null after the first start, so only
		// the first gain of focus begins a download.
		if (!hasFocus || downloader != null) {
			return;
		}

		apkPath = StorageUtils.getCacheDir() + "yzk.apk";

		File file = new File(apkPath);
		if (file.exists()) {
			file.delete();
		}
		downloader = new FileDownloader();
		downloader.startDownLoad(APP_URL, apkPath,
				new FileDownloader.DownloadListener2() {

					@Override
					public void onDownLoadWork(int total, int totalDown) {
						progressText.setText(FileUtil.getAppSize(totalDown)
								+ "/" + FileUtil.getAppSize(total));
						// Progress is counted in bytes, matching the maximum set to the content
						// length in onDownLoadPrepare.
						progressBar.setProgress(totalDown);
					}

					/**
					 * 准备下载
					 * 
					 * @param total
					 */
					@Override
					public void onDownLoadPrepare(int total) {
						progressBar.setMax(total);
						progressText.setText("0/" + FileUtil.getAppSize(total));
					}

					@Override
					public void onDownLoadOK() {
						installApk(getActivity(), apkPath);
						dismiss();
					}

					@Override
					public void onDownLoadError() {
						dismiss();
						Toast.makeText(getActivity(), "down error", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void installApk(Context context, String filePath) {
		// A file Uri built directly from the cache path is handed to the installer through
		// ACTION_VIEW with the APK MIME type.
		Uri data = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
		dismiss();
	}

}
