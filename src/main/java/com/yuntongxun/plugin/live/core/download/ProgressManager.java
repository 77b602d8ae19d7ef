/*
 * Reports download progress for addresses registered with addResponseListener. Clients built from
 * withDefault wrap each response body whose request URL string matches a registration. The
 * wrapping source counts the bytes read and posts throttled updates to the main thread through one
 * shared RLProgressInfo. The registration is removed when the body reaches end of stream or when
 * notifyOnErorr is called.
 */
package com.yuntongxun.plugin.live.core.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yuntongxun.plugin.live.core.download.body.RLProgressInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：按下载地址登记监听，withDefault 的客户端读取响应体时在主线程通知进度；下载读完或失败后登记移除。
 */
public class ProgressManager {

    /** 两次进度通知的最小间隔 */
    private static final long REFRESH_INTERVAL = 150;

    /**
     * A single shared instance, so registrations and the interceptor see the same map.
     */
    private static final ProgressManager INSTANCE = new ProgressManager();

    /**
     * Keyed by the exact URL string. It must equal request.url().toString() of the download, or no
     * progress is attached.
     */
    private final Map<String, List<ProgressListener>> mListeners = new ConcurrentHashMap<>();
    /**
     * Every listener callback is posted here, so the callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    private ProgressManager() {
    }

    public void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> list = mListeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(url, list);
        }
        // The same listener registered twice for one address is kept once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * 带进度拦截的 OkHttp 客户端构建器
     */
    public OkHttpClient.Builder withDefault() {
        // Only clients built from this builder report progress, and the interceptor sees the
        // request as it goes over the network.
        return new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String key = chain.request().url().toString();
            List<ProgressListener> listeners = mListeners.get(key);
            if (listeners == null || response.body() == null) {
                return response;
            }
            // The body keeps a reference to the list object itself. Listeners added to it later,
            // before it is removed, still receive updates.
            return response.newBuilder().body(new ProgressResponseBody(key, response.body(), listeners)).build();
        });
    }

    /**
     * 通知该地址的监听下载失败并移除其登记，id 为地址的 hashCode
     */
    public void notifyOnErorr(String url, Exception e) {
        // The registration is removed first, so a later addResponseListener for this address
        // starts a fresh list.
        List<ProgressListener> listeners = mListeners.remove(url);
        if (listeners == null) {
            return;
        }
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            mHandler.post(() -> listener.onError(url.hashCode(), e));
        }
    }

    private class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mDelegate;
        private final List<ProgressListener> mBodyListeners;
        private final RLProgressInfo mInfo;
        private BufferedSource mSource;

        ProgressResponseBody(String key, ResponseBody delegate, List<ProgressListener> listeners) {
            mDelegate = delegate;
            mBodyListeners = listeners;
            mInfo = new RLProgressInfo(key);
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() {
            return mDelegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is wrapped once and reused, so repeated source() calls share one byte
            // count.
            if (mSource == null) {
                mSource = Okio.buffer(progress(mDelegate.source()));
            }
            return mSource;
        }

        private Source progress(Source source) {
            return new ForwardingSource(source) {
                private long total;
                private long lastTime = SystemClock.elapsedRealtime();
                private long lastBytes;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // A result of −1 means end of stream; total is then left unchanged.
                    long read = super.read(sink, byteCount);
                    boolean finish = read == -1;
                    if (!finish) {
                        total += read;
                    } else {
                        // 读完后该地址不再有进度，登记的监听（及其页面）随之释放
                        mListeners.remove(mInfo.getKey(), mBodyListeners);
                    }
                    long now = SystemClock.elapsedRealtime();
                    // Updates go out at most once every 150 ms, plus a final one at end of stream.
                    if (finish || now - lastTime >= REFRESH_INTERVAL) {
                        // Speed is the bytes since the last update per elapsed second. For
                        // example, 30,000 bytes over 150 ms gives 200,000 B/s. A floor of 1 ms
                        // avoids dividing by zero.
                        long elapsed = Math.max(1, now - lastTime);
                        long speed = (total - lastBytes) * 1000 / elapsed;
                        lastTime = now;
                        lastBytes = total;
                        // A snapshot is taken for the posted lambda, because total keeps growing
                        // on the reading thread.
                        long current = total;
                        mHandler.post(() -> {
                            // The same RLProgressInfo is updated and passed on every call. A
                            // listener that keeps it sees later values, not a snapshot.
                            // contentLength comes from the wrapped body as is.
                            mInfo.update(current, contentLength(), speed, finish);
                            for (ProgressListener listener : mBodyListeners) {
                                listener.onProgress(mInfo);
                            }
                        });
                    }
                    return read;
                }
            };
        }
    }
}
