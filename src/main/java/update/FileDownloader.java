/*
 * Downloads a URL to a local file on a background thread and reports prepare, progress, finish and
 * error to a DownloadListener2 through a Handler. The no-argument Handler binds to the looper of
 * the thread that constructs the FileDownloader, so the callbacks run on that thread.
 * startDownLoad resets the counters and spawns the worker thread. cancelDownLoad only sets a flag,
 * which the worker checks after each chunk. It then stops the loop and deletes the partial file.
 */
package update;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
	private Thread downloadThread;
	private String url;

	private String filePath;
	/**
	 * Written by the download thread and read later in handleMessage, so a progress callback
	 * reports the counts at delivery time, not at the time the message was sent.
	 */
	int totalSize = 0, downloadedSize = 0;
	private DownloadListener2 listener;
	private boolean cancelled = false;

	private static final int MSG_PREPARE = 0;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_FINISHED = 2;
	private static final int MSG_ERROR = 3;

	/**
	 * @param url
	 *            url
	 * @param filePath where the file is stored
	 */
	public void startDownLoad(String url, String filePath,
			DownloadListener2 listener) {
		this.url = url;
		this.filePath = filePath;
		cancelled = false;
		this.listener = listener;
		totalSize = 0;
		downloadedSize = 0;

		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		});

		downloadThread.start();
	}

	public void cancelDownLoad() {
		cancelled = true;
	}

	private void downloadFile() {
		try {
			URL fileUrl = new URL(url);
			URLConnection conn = fileUrl.openConnection();
			InputStream input = conn.getInputStream();
			totalSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown. Such responses, and empty
			// ones, end as an error before any output file is created.
			if (totalSize < 1 || input == null) {
				notifyState(MSG_ERROR);
				return;
			}

			notifyState(MSG_PREPARE);

			FileOutputStream output = new FileOutputStream(filePath);

			byte[] buffer = new byte[1024];
			int numRead = 0;
			while (true) {
				numRead = input.read(buffer);
				if (numRead == -1) {
					break;
				}
				output.write(buffer, 0, numRead);
				output.flush();
				downloadedSize += numRead;
				notifyState(MSG_PROGRESS);
				// Checked only after a chunk has been written, so a cancel takes effect at most
				// one 1024-byte read later.
				if (cancelled) {
					break;
				}
			}

			// On cancel neither a finished nor an error message is sent; the partial file is
			// removed instead.
			if (cancelled) {
				input.close();
				output.close();
				deleteFile();
			} else {
				notifyState(MSG_FINISHED);

				input.close();
				output.close();
			}
		} catch (Exception e) {
			notifyState(MSG_ERROR);
			e.printStackTrace();
		}
	}

	private void deleteFile() {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	private void notifyState(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * @param listener
	 *            {@link DownloadListener2}
	 */
	public void setDonwLoadListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	public interface DownloadListener2 {
		void onDownLoadWork(int total, int totalDown);

		void onDownLoadPrepare(int total);

		void onDownLoadOK();

		void onDownLoadError();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PREPARE:
				if (listener != null) {
					listener.onDownLoadPrepare(totalSize);
				}
				break;
			case MSG_FINISHED:
				if (listener != null) {
					listener.onDownLoadOK();
				}
				break;
			case MSG_ERROR:
				downloadedSize = 0;
				if (listener != null) {
					listener.onDownLoadError();
				}
				break;
			case MSG_PROGRESS:
				if (listener != null) {
					listener.onDownLoadWork(totalSize, downloadedSize);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
