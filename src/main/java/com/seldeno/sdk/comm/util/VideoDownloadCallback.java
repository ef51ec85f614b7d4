/*
 * OkHttp callback that streams a video response into a cache file named from its URL and reports
 * progress and outcome to an OnDownloadListener. Network failures and non-2xx replies both end in
 * onDownloadFailed, and success is reported only after the file stream is closed.
 */
package com.seldeno.sdk.comm.util;

import android.app.Activity;
import android.content.Context;

import com.seldeno.sdk.comm.pi.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把视频写入缓存目录，报告进度和结果
 */
public class VideoDownloadCallback implements Callback {

    private final OnDownloadListener listener;
    private final File file;

    public VideoDownloadCallback(OnDownloadListener listener, Activity activity, String url) {
        this.listener = listener;
        this.file = getVideoFile(activity, url);
    }

    /**
     * 视频url对应的缓存文件
     */
    public static File getVideoFile(Context context, String url) {
        // The name depends only on the URL's hash, so the player can rebuild the path from the URL
        // alone; a hash of -1 gives video_ffffffff.mp4.
        return new File(context.getCacheDir(), "video_" + Integer.toHexString(url.hashCode()) + ".mp4");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("video download failed: " + e.toString());
        listener.onDownloadFailed();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                // Throwing sends an HTTP error into the same catch as a network error, and so on
                // to onFailure.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the size is unknown, and then no progress is reported.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow; 4096 of 8192 bytes gives
                        // 50.
                        listener.onDownloading((int) (done * 100 / total));
                    }
                }
            }
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        listener.onDownloadSuccess();
    }
}
