/*
 * Requests synthesized speech for a text by HTTP POST and plays it while the response streams in.
 * startTts stops any earlier worker, then starts a WorkingThread that builds a JSON body from a
 * sorted parameter map, opens the response stream and reads length-framed packages. Each package
 * is decoded to PCM and handed to a player, and the first few may be held back before playback
 * starts. The server address and the timing fields are static, so every controller shares them,
 * and setServerUrl must run before startTts. Failures go to TTSExceptionHandler callbacks, or to
 * the log when no handler was given.
 */
package com.tencent.tts;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.asr.net.constant.ServerConst;
import com.tencent.tts.opus.QCloudTTSOpusDecoder;
import com.tencent.tts.opus.QCloudTTSOpusPlayer;
import com.tencent.tts.opus.QCloudTTSOpusPlayerListener;
import com.tencent.utils.TTSUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class TTSController {
    private static final String TAG = "TTSController";

    /**
     * Static, so a setServerUrl call on any instance changes the address for every later request.
     */
    private static boolean serverProtocolHttps = false;
    private static String requestDomain;
    private static String requestPath;

    /**
     * Gives the time from the worker starting its request to reading the first package header. It
     * is meaningful only after a first package has arrived; before that it reflects an earlier
     * request or the fields' default zeros.
     */
    public static long getsTimeCost() {
        return sTimeEnd - sTimeStart;
    }

    public static long sTimeStart;
    public static long sTimeEnd;

    public static long sTimeCost;
    /**
     * Joins the three parts with no separator, so the domain and path values must carry their own
     * slashes.
     */
    private static String getRequestUrl() {
        String protocol = serverProtocolHttps
                ? ServerConst.HTTPS_PROTOCOL
                : ServerConst.HTTP_PROTOCOL;
        return  protocol + requestDomain +requestPath;
    }

    private static String getRequestDomain() {
        return  requestDomain +requestPath;
    }

    /**
     * Passing true for protocol selects the HTTPS prefix, and false selects HTTP.
     */
    public void setServerUrl(boolean protocol, String domain, String path){
        serverProtocolHttps = protocol;
        requestDomain = domain;
        requestPath = path;
    }

    /**
     * Each callback receives the thread it concerns: the worker thread for request,
     * deserialization and finish events, and the thread passed to the player's uncaught-exception
     * handler for play errors.
     */
    public interface TTSExceptionHandler{

        void onDeserializationException(Thread thread, DeserializationException e);

        void onRequestException(Thread thread, RequestException e);

        void onPlayException(Thread thread, Throwable e);

        void onPlayFinish(Thread thread);
    }

    private Thread mWorkingThread;

    /**
     * Calls stop() first, so each controller has at most one worker at a time. content must be
     * non-null because the worker constructor trims it.
     */
    public void startTts(String content,
                         TTSExceptionHandler ttsExceptionHandler){
        stop();
        mWorkingThread = new WorkingThread(content, ttsExceptionHandler);
        mWorkingThread.start();
    }

    /**
     * Interrupting goes through WorkingThread.interrupt, which also force-stops playback. The
     * reference is dropped without a join, so the old thread may still be finishing a read when a
     * new one starts.
     */
    public void stop(){
        if(mWorkingThread != null){
            mWorkingThread.interrupt();
            mWorkingThread = null;
        }
    }

    private  static final class WorkingThread extends Thread implements QCloudTTSOpusPlayerListener {
        private TTSExceptionHandler mTtsExceptionHandler;
        private String mRequestBody;
        /**
         * A TreeMap, so the keys reach the JSON body in sorted order.
         */
        private TreeMap<String, Object> mRequestMap = new TreeMap<String, Object>();

        /**
         * Volatile because interrupt() reads it from the caller's thread while run() assigns it on
         * the worker thread.
         */
        private volatile QCloudTTSOpusPlayer mYoutuOpusPlayer = null;
        /**
         * The number of leading packages held back before anything is enqueued to the player.
         */
        private int mCacheCount ;
        WorkingThread(String content, TTSExceptionHandler ttsExceptionHandler){
            this.mTtsExceptionHandler = ttsExceptionHandler;

            // The length is taken after trimming. For example, "hello" (5 characters) gives
            // mCacheCount 3, while a 20-character sentence gives 0.
            content = content.trim();
            if(content.length() <= 6){
                mCacheCount = 3;
            }else{
                mCacheCount = 0;
            }
            // processProtocolBufferStream picks its parsing branch from this value, and the
            // constructor sets it to the streaming action.
            mRequestMap.put("Action", "TextToStreamAudio");
            mRequestMap.put("Text", content);
            mRequestMap.put("SessionId", TTSUtils.getRandomString(10));
            mRequestMap.put("Volume", new Integer(0));
            mRequestMap.put("Speed", new Integer(TTSSpeedType.Normal.getSpeed()));
            mRequestMap.put("VoiceType", new Integer(TTSVoiceType.AffinityFemale.getVoiceType()));
            mRequestMap.put("PrimaryLanguage", new Integer(TTSPrimaryLanguage.Chinese.getLanguage()));
            // This matches the player's setPcmSampleRate(16000) in processProtocolBufferStream.
            mRequestMap.put("SampleRate", new Integer(16000));
            JSONObject postData = new JSONObject(mRequestMap);

            // The body is built once here and only sent later, when run() executes on the new
            // thread.
            mRequestBody = postData.toString();
        }

        @Override
        public void onPlayerStop() {
            if(mTtsExceptionHandler != null){
                mTtsExceptionHandler.onPlayFinish(this);
            }
        }

        @Override
        public void run() {

            // The timer starts before the connection opens, so getsTimeCost includes connection
            // and first-byte latency.
            sTimeStart = System.currentTimeMillis();
            InputStream is = null;
            // If this request fails, the error is reported and the stream is not processed.
            try {
                is = obtainResponseStreamWithJava(mRequestBody);
            } catch (IOException e) {
                RequestException requestException = new RequestException(e);
                if (mTtsExceptionHandler != null) {
                    mTtsExceptionHandler.onRequestException(this, requestException);
                }else{
                    Log.w(TAG, requestException);
                }
                // Returning here means no player is ever created, so onPlayFinish is not called
                // after a request failure.
                return;
            }

            try{
                processProtocolBufferStream(is);
            }catch (DeserializationException e){
                if(mTtsExceptionHandler != null){
                    mTtsExceptionHandler.onDeserializationException(this, e);
                }else{
                    Log.w(TAG, e);
                }
            } finally {
                // The finally block closes the stream whether parsing ended normally, threw, or
                // returned on interrupt.
                try {
                    if(is != null){
                        is.close();
                    }
                } catch (IOException e1) {
                    Log.w(TAG, e1);
                }
            }
        }

        @Override
        public void interrupt() {
            // The player is stopped before the flag is set, so audio halts even if the worker is
            // blocked in a read. The read may then end with InterruptedIOException, which the loop
            // only logs.
            if(mYoutuOpusPlayer != null ){
                mYoutuOpusPlayer.forceStop();
            }
            super.interrupt();
        }

        /**
         * Loops once per package until the thread is interrupted, the last package arrives, or an
         * error occurs. A streamed frame is a 4-byte size field that is read but not used, a
         * 4-byte seq, a 4-byte body length, and then the body, with all integers little-endian. A
         * seq of -1 marks the final package.
         */
        private void processProtocolBufferStream(InputStream is) throws DeserializationException {


            long startTime = System.currentTimeMillis();

            List<QCloudTTSOpusPlayer.PcmData> preLoadedTTSData = new ArrayList<QCloudTTSOpusPlayer.PcmData>();

            // Starts at -1 so the first increment numbers the first package 0.
            int packageCounter = -1;

            QCloudTTSOpusDecoder opusDecoder = null;
            while (!Thread.currentThread().isInterrupted()) {
                packageCounter++;
                try {
                    int seq = -1;
                    boolean isLast;
                    QCloudTTSOpusPlayer.PcmData pcmData;
                    //opus格式
                    if (mRequestMap.get("Action").equals("TextToStreamAudio")) {
                        byte[] packageSizeBytes = new byte[4];
                        if (!fill(is, packageSizeBytes)) {
                            throw new ReadBufferException(String.format("read PB pkg#%s size header fail, break;", packageCounter));
                        }

                        byte[] seqBytes = new byte[4];
                        if (!fill(is, seqBytes)) {
                            throw new ReadBufferException(String.format("read PB pkg#%s size header fail, break;", packageCounter));
                        }
                        seq = bytesToInt(seqBytes);

                        byte[] bodyLenBytes = new byte[4];
                        if (!fill(is, bodyLenBytes)) {
                            throw new ReadBufferException(String.format("read PB pkg#%s size header fail, break;", packageCounter));
                        }

                        // For example, length bytes 0x10 0x01 0x00 0x00 give 0x0110 = 272.
                        int bodyLen = bytesToInt(bodyLenBytes);
                        Log.i(TAG, String.format("PB pkg#%s size = %s", packageCounter, bodyLen));
                        if (packageCounter == 0) {
                            sTimeEnd = System.currentTimeMillis();
                        }

                        // Only lengths from 1 to 5000 are accepted. The ReadBufferException thrown
                        // here is caught below and wrapped again as the cause of a
                        // DeserializationException.
                        if (bodyLen <= 0) {
                            throw new ReadBufferException(String.format("PB pkg#%s size %s <= 0, break;", packageCounter, bodyLen));
                        } else if (bodyLen > 5000) {
                            throw new ReadBufferException(String.format("PB pkg#%s size %s > 5000 bytes, too large, break;", packageCounter, bodyLen));
                        }

                        byte[] bodyBytes = new byte[bodyLen];
                        if (!fill(is, bodyBytes)) {
                            throw new ReadBufferException(String.format("read PB pkg#%s fail, break;", packageCounter));
                        }

                        //opus解码
                        if(opusDecoder == null) {
                            opusDecoder = new QCloudTTSOpusDecoder();
                            opusDecoder.config();
                        }
                        Log.i("DEBUG-1", "seq:" + seq);
                        short[] data = opusDecoder.decodeTTSData(seq, bodyBytes).second;

                        Log.d(TAG, (data == null ? "fail decode #" : "decode #") + packageCounter);
                        // A failed decode becomes empty PCM, so the package still counts toward
                        // the cache and still carries its last flag to the player.
                        data = data == null ? new short[0] : data;
                        if (seq != -1) {
                            isLast = false;
                        } else {
                            isLast = true;
                        }

                        pcmData = new QCloudTTSOpusPlayer.PcmData(data, isLast);
                    }else{
                        // Non-streamed branch: it reads the whole body as text, parses it as JSON,
                        // Base64-decodes Response.Audio and drops the first 44 bytes. Any missing
                        // level leaves pcm null, and that becomes empty audio.
                        TTSController.sTimeEnd = System.currentTimeMillis();
                        //读取body
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

                        StringBuilder contentStrBuilder = new StringBuilder();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            contentStrBuilder.append(line);
                        }
                        byte[] pcm = null;
                        if(contentStrBuilder.length() > 0) {
                            Gson gson = new Gson();
                            // json转为Map
                            Map<String, Object> resultData = gson.fromJson(contentStrBuilder.toString(), Map.class);
                            if (resultData != null) {
                                Map<String, String> pcmResult = (Map<String, String>) resultData.get("Response");
                                if(pcmResult != null) {
                                    pcm = Base64.decode(pcmResult.get("Audio"), Base64.DEFAULT);
                                    if(pcm != null) {
                                        pcm = Arrays.copyOfRange(pcm, 44, pcm.length);
                                    }
                                }
                            }
                        }

                        pcm = pcm == null ? new byte[0] : pcm;
                        // the whole response is a single package, play it right away
                        packageCounter = mCacheCount + 1;
                        pcmData = new QCloudTTSOpusPlayer.PcmData(TTSUtils.bytesToShort(pcm), true);
                    }


                    // Checked after the PCM is built, so a stop that lands during decoding
                    // prevents a player from being created or fed.
                    if (Thread.currentThread().isInterrupted()) {
                        Log.w(TAG, "pcm data ready, but thread is interrupted, break;");
                        return;
                    }

                    // The player is created on the first package, with this thread as its listener
                    // so that a playback stop reaches onPlayFinish.
                    if (mYoutuOpusPlayer == null) {
                        mYoutuOpusPlayer = new QCloudTTSOpusPlayer(this);
                        mYoutuOpusPlayer.setPcmSampleRate(16000);
                        mYoutuOpusPlayer.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread t, Throwable e) {
                                if(mTtsExceptionHandler != null){
                                    mTtsExceptionHandler.onPlayException(t, e);
                                }
                            }
                        });
                    }

                    // With mCacheCount 3, packages 0, 1 and 2 go to the preload list unless one is
                    // the last. On package 3, or on the last package, all held packages are
                    // enqueued in arrival order. With mCacheCount 0, the list stays empty.
                    if (packageCounter >= mCacheCount || seq == -1) {
                        for(QCloudTTSOpusPlayer.PcmData preLoadedData : preLoadedTTSData){
                            mYoutuOpusPlayer.enqueue(preLoadedData);
                        }

                        preLoadedTTSData.clear();
                        mYoutuOpusPlayer.enqueue(pcmData);
                    } else {
                        preLoadedTTSData.add(pcmData);
                    }


                    // The loop ends normally here, and the player goes on playing whatever was
                    // enqueued.
                    if (seq == -1) {
                        Log.d(TAG, "finish last pb pkg#" + packageCounter + ", total cast time " + (System.currentTimeMillis() - startTime) + " ms");
                        return;
                    }

                } catch (final Exception e) {
                    // Any failure inside a package stops playback before the exception is
                    // classified.
                    if (mYoutuOpusPlayer != null) {
                        mYoutuOpusPlayer.forceStop();
                    }

                    // An interrupted read is only logged, and the loop goes back to its interrupt
                    // check. Every other exception, including framing errors, leaves the method as
                    // a DeserializationException.
                    if (e instanceof InterruptedIOException) {
                        Log.i(TAG, "Interrupted while reading server response InputStream", e);
                    } else {
                        throw new DeserializationException(e);
                    }
                }
            }
        }

    }

    private interface OnSaveFinishListener {
        void onSaveFinish(InputStream in);
    }

    /**
     * Raised for framing problems: a short read, or a body length outside 1 to 5000.
     */
    static class ReadBufferException extends DeserializationException {
        ReadBufferException(String msg) {
            super(msg);
        }

        ReadBufferException(String msg, Throwable throwable) {
            super(msg, throwable);
        }

        ReadBufferException(Throwable throwable) {
            super(throwable);
        }
    }

    public static class DeserializationException extends Exception {
        DeserializationException(String msg) {
            super(msg);
        }

        DeserializationException(String msg, Throwable throwable) {
            super(msg, throwable);
        }

        DeserializationException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Wraps the IOException from opening the connection, sending the body, or obtaining the
     * response stream.
     */
    public static class RequestException extends Exception{
        RequestException(String msg, Throwable throwable) {
            super(msg, throwable);
        }

        RequestException(Throwable throwable) {
            super(throwable);
        }
    }



    /**
     * POSTs the JSON body to the URL built from the static server fields. A non-200 status is only
     * logged here, but for error statuses HttpURLConnection.getInputStream throws IOException,
     * which run() reports as a RequestException.
     */
    private static InputStream obtainResponseStreamWithJava(String requestBody) throws IOException {

        URL url = new URL(getRequestUrl());

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();

        OutputStream os = connection.getOutputStream();
        os.write(requestBody.getBytes("UTF-8"));
        os.flush();
        os.close();

        int code = connection.getResponseCode();


        if (code != HttpURLConnection.HTTP_OK) {
            Log.w(TAG, "HTTP Code: " + code);
        }

        InputStream inputStream = connection.getInputStream();

        return inputStream;
    }

    /**
     * Reads repeatedly until the array is full. It returns false at end of stream even when some
     * bytes were already stored, and a read returning 0 simply tries again. For an empty array,
     * the first read returns 0, offset 0 equals length 0, and the method returns true.
     */
    private static boolean fill(InputStream is, byte[] b) throws IOException {
        int len = b.length;
        int offset = 0;
        while (true) {
            int n = is.read(b, offset, len - offset);
            if (n >= 0) {
                offset += n;
                if (offset == len) {
                    return true;
                }
            }
            if (n == -1) {
                return false;
            }
        }
    }

    private static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;

        while (-1 != (n = inputStream.read(buffer))) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * For example, bytes {0x01, 0x00, 0x00, 0x00} give 1, and all four bytes 0xFF give -1, which
     * is the end-of-stream seq.
     */
    private static int bytesToInt(byte[] res) {
        // little-endian: res[0] is the lowest byte
        int targets = (res[3] & 0xff) << 24 | (res[2] & 0xff) << 16 | (res[1] & 0xff) << 8 | res[0] & 0xff;
        return targets;
    }
}
