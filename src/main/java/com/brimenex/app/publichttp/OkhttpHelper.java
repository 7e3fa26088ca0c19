package com.brimenex.app.publichttp;

import android.app.Activity;
import android.content.Context;

import com.brimenex.app.mainpage.bean.ReadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import netstate.BuildConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All requests are asynchronous (OkHttp enqueue): each method returns at once and the callback
 * runs later on an OkHttp worker thread, never on the UI thread. A 2xx reply goes to success, any
 * other HTTP status to onFailed with that status code, and a transport error to failed.
 */
public class OkhttpHelper {

    public interface HttpCallback {
        /**
         * 2xx reply; the body is read once with response.body().string().
         */
        void success(Call call, Response response) throws IOException;

        /**
         * Any other HTTP status, e.g. 401 or 500.
         */
        void onFailed(Call call, int httpCode) throws IOException;

        /**
         * No reply: connection refused, timeout, or a call cancelled by cancelTags.
         */
        void failed(Call call, IOException e);
    }

    public interface ImageCallback {
        /**
         * The image is saved at localPath; netUrl is the address it came from.
         */
        void success(Call call, Response response, String localPath, int index, String netUrl) throws IOException;

        void onFailed(Call call, int httpCode) throws IOException;

        void failed(Call call, IOException e);
    }

    /**
     * A single instance means one client. All calls share its dispatcher, and cancelTags searches
     * only that dispatcher.
     */
    private static OkhttpHelper instance;

    private final OkHttpClient client;

    private OkhttpHelper() {
        // Connect may take 15 s. The 30 s read and write limits apply to each wait for data, not
        // to the whole call, so a long download that keeps flowing does not time out.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized so that two threads calling at the same moment cannot build two clients.
     */
    public static synchronized OkhttpHelper getInstance() {
        if (instance == null) {
            instance = new OkhttpHelper();
        }
        return instance;
    }

    public void getDataAsynFromNet(Activity activity, String url, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    public void getDataAsynFromNetTwo(Activity activity, String url, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    public void getDataAsynFromNetThree(Context context, String url, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /**
     * Sends params as a form; a null map sends an empty form.
     */
    public void postDataAsynToNet(Activity activity, String url, Map<String, String> params, HttpCallback callback) {
        // Entries are added in the map's iteration order, and FormBody URL-encodes each key and
        // value.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * Multipart post: the file goes in the part named fileKey, params (may be null) as plain parts.
     */
    public void uploadFile(String url, File file, String fileKey, Map<String, String> params, HttpCallback callback) {
        // The file is read from disk when the request body is written, so it must still exist
        // after this method returns.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * Downloads the page model.getName() into DOWNFILE/chapterId/index.jpeg. The call carries tag,
     * so cancelTags(tag) stops it.
     */
    public void downImg(Context context, final ReadModel model, final String chapterId, final ImageCallback callback, String tag) {
        // model.getName() holds the image address. It is handed back to success as netUrl.
        final String netUrl = model.getName();
        Request request = new Request.Builder().url(netUrl).tag(tag).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped by cancelTags reports a "closed" error.
                callback.failed(call, call.isCanceled() ? new IOException("closed", e) : e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailed(call, response.code());
                        return;
                    }
                    File file;
                    try {
                        // The result of mkdirs is not checked. If the directory cannot be made,
                        // FileOutputStream throws and the call ends in failed.
                        File dir = new File(BuildConfig.DOWNFILE(), chapterId);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Named by page index, for example index 3 gives 3.jpeg. A file already
                        // there is overwritten.
                        file = new File(dir, model.getIndex() + ".jpeg");
                        // This stream is released when response.close() runs in the outer finally.
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            // Closed even when the copy stops partway, so the file handle never
                            // stays open.
                            out.close();
                        }
                    } catch (IOException e) {
                        // A cancel during the copy surfaces here as an IOException. It is wrapped
                        // as "closed", the same as in onFailure.
                        callback.failed(call, call.isCanceled() ? new IOException("closed", e) : e);
                        return;
                    }
                    // Runs only after out is closed, so the file at localPath is complete. The
                    // body has already been consumed and must not be read again.
                    callback.success(call, response, file.getAbsolutePath(), model.getIndex(), netUrl);
                } finally {
                    // Runs on every path, including when a callback throws, so the connection is
                    // always freed.
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels every queued or running call made with this tag.
     */
    public void cancelTags(String tag) {
        // tag must not be null, since the comparison calls tag.equals. Queued and running calls
        // are both searched, so a call is stopped wherever it is.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * callback may be null, in which case the reply is dropped.
     */
    private void enqueue(Request request, final HttpCallback callback) {
        // Both callbacks run on an OkHttp worker thread. Any UI work must be posted to the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.failed(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Even with no callback, the finally still closes the response.
                    if (callback == null) {
                        return;
                    }
                    // success must read the body before it returns, because the response is closed
                    // right after.
                    if (response.isSuccessful()) {
                        callback.success(call, response);
                    } else {
                        callback.onFailed(call, response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
