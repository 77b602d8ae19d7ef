/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and runs blocking calls on the
 * caller's thread. get returns the body text of a successful response or throws IOException.
 * synDownloadFile streams a response into a file and reports loading, success or failure through
 * SwpCallBack on that same thread instead of throwing.
 */
package com.quaretix.common.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步 http 请求（在非 UI 线程调用）
 */
public class HttpService {

    public interface SwpCallBack {
        void success(String result);

        void loading(int percent);

        void failed(String errorinfo, Exception e);
    }

    private static HttpService instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public String get(String url) throws IOException {
        // try-with-resources closes the Response and releases its connection, even when the status
        // check throws.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    /**
     * 下载文件到 dir/fileName，返回时下载已结束
     */
    public void synDownloadFile(String url, String dir, String fileName, SwpCallBack callBack) {
        File file = new File(dir, fileName);
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " " + url);
            }
            // The directory is created only after a successful status, so a rejected request
            // creates nothing on disk.
            new File(dir).mkdirs();
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; percent then stays 0 and
            // loading(0) fires once.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // With total 20000, percent is 40 after 8192 bytes, 81 after 16384 and 100 at
                    // 20000; done is a long, so done * 100 does not overflow for large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reporting only on change keeps loading from firing for every 8 KB read that
                    // leaves the percentage unchanged.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callBack.loading(percent);
                    }
                }
            }
            callBack.success(file.getAbsolutePath());
        } catch (IOException e) {
            // Both a non-success status and any stream or file error end up here.
            callBack.failed(e.getMessage(), e);
        }
    }
}
