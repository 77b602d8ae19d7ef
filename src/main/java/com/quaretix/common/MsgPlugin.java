/*
 * Bridges calls from the web layer to native features: execute accepts four action names and hands
 * them all to msgCallBack, which switches on the first argument to start speech synthesis, a
 * liveness face capture (optionally gated on seeing a given Bluetooth beacon), or a live-stream
 * session, and passes any other type to MsgHelp. The callbackContext field is overwritten by most
 * calls and read later by onActivityResult, so only the latest caller gets a face result. Request
 * codes 100 and 200 tell onActivityResult which reply format to build. Speech state (mTts,
 * ttsPercent, ttsContent) persists across calls so later calls can pause, resume or stop playback.
 */
package com.quaretix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.tts.SpeechSynthesizer;
import com.iflytek.aipsdk.tts.SynthesizerListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;
import com.megvii.livenesslib.LivenessActivity;
import com.minew.beaconset.BluetoothState;
import com.minew.beaconset.MinewBeacon;
import com.minew.beaconset.MinewBeaconManager;
import com.minew.beaconset.MinewBeaconManagerListener;
import com.yuntongxun.plugin.live.RLLive;
import com.yuntongxun.plugin.live.model.RLChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * send msg helper
 */

public class MsgPlugin extends CordovaPlugin {
    /**
     * Reply channel for asynchronous results; replaced by citicFace, piccFace and a first initTTS,
     * then used by onActivityResult and the piccFace worker.
     */
    CallbackContext callbackContext;
    /**
     * Created once by initTTS and kept for later pause, resume and stop calls; stays null until
     * the first start request.
     */
    SpeechSynthesizer mTts = null;
    /**
     * Playback progress written by the synthesis listener; 0 means idle or stopped, 100 means
     * finished, and values strictly between them mean a session is in progress and can be paused
     * or resumed.
     */
    int ttsPercent = 0;
    String ttsContent = null;
    /**
     * args[1] is either the text to speak or the command "pause" or "stop" (any case). Text always
     * starts a fresh synthesis. A pause outside the 1..99 range takes the same path as text, but
     * repeats the last stored ttsContent.
     */
    private void citicTTS(JSONArray args, CallbackContext callbackContext) throws JSONException {

        String cmd = args.getString(1);

        // Commands are kept out of ttsContent so a later resume or restart still has the last real
        // text.
        boolean isCmd = "pause".equalsIgnoreCase(cmd) || "stop".equalsIgnoreCase(cmd);

        if(!isCmd){
            ttsContent = cmd;
        }

        if("pause".equalsIgnoreCase(cmd)){
            Log.d("joyrice", "TTS pause clicked---ttsPercent:" + ttsPercent);
            // Pausing only when progress is strictly inside 1..99 avoids pausing a session that
            // has not started or has already completed.
            if (mTts != null && ttsPercent>0 && ttsPercent<100) {
                Log.d("joyrice", "TTS paused");
                mTts.pauseSpeaking();
                return;
            }
        } else if("stop".equalsIgnoreCase(cmd)) {
            Log.d("joyrice", "TTS stop clicked");
            if (mTts != null) {
                Log.d("joyrice", "TTS stopped");
                mTts.stopSpeaking();
                // Resetting progress makes the next text request start a new synthesis rather than
                // resume.
                ttsPercent = 0;
            }
            return;
        }

        // a pause that did not take effect falls through to resume or start
        if (ttsPercent>0 && ttsPercent<100) {
            if (mTts != null) {
                Log.d("joyrice", "TTS resume");
                mTts.resumeSpeaking();
            }
            return;
        }

        // Returns false after the first call, but mTts is already set by then, so the calls below
        // still have an instance.
        boolean ret = initTTS(callbackContext);
        Log.d("joyrice", "initTTS " + ret);

        // Cleared before starting so a stale 100 from a previous session cannot be mistaken for
        // progress.
        ttsPercent = 0;

        //设置参数
        mTts.setNewParams("engine_type=cloud,svc=tts,uid=65040,aue=raw,"+
                "url=https://elearning.example/lms/swp/ai/fr/SpeechRecognition/tts.do,appid=YOUR_APP_ID,auf=4,vid=65040");
        mTts.setParamEx("spd=50");

        Log.d("joyrice", "---SynthesizerListener---2---");
        int res = mTts.startSpeaking(ttsContent, new SynthesizerListener() {

            public void onSpeakBegin() {
                Log.d("joyrice","onSpeakBegin");
            }

            public void onSpeakPaused() {
                Log.d("joyrice","onSpeakPaused");
            }

            public void onSpeakResumed() {

            }

            public void onBufferProgress(int userCancel, int beginPos,
                                         int endPos, String info) {
                Log.d("joyrice","onBufferProgress");
            }

            public void onSpeakProgress(int texttSpecialtype, int beginPos, int endPos) {
                // The first callback argument is stored as the progress value checked by the pause
                // and resume branches.
                ttsPercent = texttSpecialtype;
                Log.d("joyrice","onSpeakProgress"+texttSpecialtype+","+beginPos+","+endPos);
            }

            public void onCompleted(SpeechError error) {
                // Marking completion lets the next text request start a new synthesis instead of
                // resuming.
                ttsPercent = 100;
                Log.d("joyrice","onCompleted");
            }

            public void onBufferCompleted(String audio, int recordCount) {
                Log.d("joyrice","onBufferCompleted");
            }

            public void onEvent(int texttSpecialtype, int arg1, int arg2,
                                Bundle obj) {
            }

            @Override
            public void onPreError(int arg0) {
                Log.d("joyrice","onPreError");
            }

        });

        if (res != 0) {
            Log.d("joyrice","合成出错" + res);
        }
        else {
            Log.d("joyrice","合成结果" + res);
        }
        Log.d("joyrice","合成结束后，销毁实例对象---");
    }
    private boolean ttsInited = false;
    /**
     * Builds the speech utility and synthesizer only once per plugin instance, guarded by
     * ttsInited.
     */
    private boolean initTTS(CallbackContext callbackContext){
        if(ttsInited){
            return false;
        }
        this.callbackContext = callbackContext;
        Activity act = cordova.getActivity();

        SpeechUtility.createUtility(act.getBaseContext(),
                null
        );

        Logs.setSaveFlag(false,"/iflytek/test/");//设置日志保存开关
        Logs.setPerfFlag(false);//设置性能打印开关
        Logs.setPrintFlag(true);//设置日志打印开关

        mTts = new SpeechSynthesizer(act.getBaseContext(), new InitListener() {
            public void onInit(int code){

            }
        });

        Log.d("joyrice", "initTTS SpeechSynthesizer complete");
        ttsInited = true;
        return true;
    }

    /**
     * Stops playback before destroying the synthesizer and then shuts down the post-processing
     * module; it does nothing if no synthesizer was ever created.
     */
    private void destroyTTS(){
        Log.d("joyrice", "destroyTTS");
        if (mTts == null) {
            return;
        }
        //释放合成实例
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
        //释放善听后处理模块
        SpeechUtility.get_mt_scylla().SCYMTUninitializeEx(null);

    }

    @Override
    public void onDestroy(){
        destroyTTS();
    }

    /**
     * Opens LivenessActivity with request code 200; onActivityResult then replies with the photo
     * type and Base64 data, or "###" when no photo came back.
     */
    private void citicFace(JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;

        MsgPlugin that = this;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Activity act = that.cordova.getActivity();
                // Registering the plugin as the result callback before starting the activity
                // routes onActivityResult back here.
                that.cordova.setActivityResultCallback(that);

                Intent intent = new Intent(act.getBaseContext(), LivenessActivity.class);
                act.startActivityForResult(intent, 200);
            }

        });


    }
    /**
     * Counts range callbacks since piccFace last reset it.
     */
    int blueteethScanNum = 0;
    /**
     * args[1] holds the expected beacon address, or "hidden" (any case) to skip Bluetooth and open
     * face capture straight away. With fewer than two arguments, Bluetooth is also skipped.
     */
    private void piccFace(JSONArray args, CallbackContext callbackContext) {
        blueteethScanNum = 0;
        int argCount=args.length();
        boolean needBlueteeth=false;
        String authedMac="";
        if(argCount>=2){
            try {

                authedMac=args.getString(1);
                needBlueteeth=!"hidden".equalsIgnoreCase(authedMac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.callbackContext = callbackContext;
        // Scan start time and the emptied address set begin a fresh 5000 ms window, so addresses
        // from an earlier call do not count.
        blueteethScanBegin = System.currentTimeMillis();
        blueteethAddressSet.clear();
        if(needBlueteeth) {
            mMinewBeaconManager = blueteethScan();
        }


        boolean  finalNeedBlueteeth=needBlueteeth;
        String finalAuthedMac = authedMac;
        MsgPlugin that = this;

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms until the expected address shows up or 5000 ms pass, about 25
                // checks at most; the loop body never runs when Bluetooth is skipped.
                while (finalNeedBlueteeth) {
                    if (System.currentTimeMillis() - blueteethScanBegin > 5000) {
                        Log.i("joyrice", "blueteeth scan timeout!");
                        break;
                    }
                    if (canFace(finalNeedBlueteeth, finalAuthedMac)) {
                        break;
                    }
                    try{
                        Thread.sleep(200);
                    } catch (Exception ex) {

                    }

                }


                // mMinewBeaconManager was only assigned when scanning was requested, so stopScan
                // is limited to that case.
                if(finalNeedBlueteeth) {
                    mMinewBeaconManager.stopScan();
                }

                Log.d("joyrice", "blueteethSet==="+getBlueteethString()+"===");

                // The check is repeated after the loop because the loop may have ended on the
                // timeout.
                if(canFace(finalNeedBlueteeth,finalAuthedMac)) {
                    Activity act = that.cordova.getActivity();
                    that.cordova.setActivityResultCallback(that);

                    Intent intent = new Intent(act.getBaseContext(), LivenessActivity.class);
                    act.startActivityForResult(intent, 100);
                } else {
                    // With no match, the reply is the comma-joined addresses followed by "######"
                    // and no photo, e.g. "A1B2C3D4E5F6######".
                    MsgPlugin.this.callbackContext.success(getBlueteethString()+"######");
                }
            }

        });


    }

    /**
     * Returns true when Bluetooth is not required, or when a scanned address equals authedMac
     * ignoring case. Scanned addresses have their colons removed, so authedMac must be given
     * without colons: "AA:BB:CC:11:22:33" matches "aabbcc112233".
     */
    private boolean canFace(boolean needBlueteeth, String authedMac) {
        if(!needBlueteeth) return true;
        boolean canFace = false;
        for (String blueteeth:blueteethAddressSet
        ) {
            // Blank entries are skipped so they cannot match an empty authedMac.
            if(blueteeth==null || blueteeth.isEmpty() || blueteeth.trim().isEmpty()) continue;

            canFace = blueteeth.equalsIgnoreCase(authedMac);
            if(canFace) {
                break;
            }


        }

        if(canFace) {
            return true;
        }

        return false;
    }

    long blueteethScanBegin = 0;
    /**
     * A set backed by ConcurrentHashMap lets the range listener add addresses while the polling
     * thread iterates without a ConcurrentModificationException.
     */
    Set<String> blueteethAddressSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    MinewBeaconManager mMinewBeaconManager=null;
    /**
     * Gets the manager, logs its Bluetooth state, starts scanning, then attaches the listener that
     * fills blueteethAddressSet.
     */
    private MinewBeaconManager blueteethScan(){
        Activity act = this.cordova.getActivity();
        // 1. create BeaconManager to make sure bluetooth4.0 is available
        mMinewBeaconManager = MinewBeaconManager.getInstance(act.getBaseContext());
        checkBluetooth(mMinewBeaconManager);

        // 2. start scan and set listener
       mMinewBeaconManager.startScan();
        initBlueteethListener(mMinewBeaconManager,act);
        return mMinewBeaconManager;
    }
    private void initBlueteethListener(MinewBeaconManager mMinewBeaconManager, Activity act) {
        mMinewBeaconManager.setMinewbeaconManagerListener(new MinewBeaconManagerListener() {
            @Override
            public void onAppearBeacons(List<MinewBeacon> minewBeacons) {
            }

            @Override
            public void onDisappearBeacons(List<MinewBeacon> minewBeacons) {
            }

            @Override
            public void onRangeBeacons(List<MinewBeacon> minewBeacons) {
                Log.i("joyrice","hello, onRangeBeacons:"+(minewBeacons==null?"null":minewBeacons.size()));
                // Each ranged beacon's address is stored without colons; duplicates collapse in
                // the set.
                for(int i=0;minewBeacons!=null && i<minewBeacons.size();i++) {
                    Log.i("joyrice","hello, macaddr:"+minewBeacons.get(i).getMacAddress());
                    String macaddr = minewBeacons.get(i).getMacAddress();
                    macaddr = macaddr.replaceAll(":","");
                    blueteethAddressSet.add(macaddr);
                }
                blueteethScanNum++;
            }

            @Override
            public void onUpdateBluetoothState(BluetoothState bluetoothState) {
                switch (bluetoothState) {
                    case BluetoothStatePowerOff:
                        Toast.makeText(act.getBaseContext(), "bluetooth off", Toast.LENGTH_SHORT).show();
                        break;
                    case BluetoothStatePowerOn:
                        Toast.makeText(act.getBaseContext(), "bluetooth on", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });
    }
    private void checkBluetooth(MinewBeaconManager mMinewBeaconManager) {
        BluetoothState bluetoothState = mMinewBeaconManager.checkBluetoothState();
        switch (bluetoothState) {
            case BluetoothStateNotSupported:
                Log.i("joyrice","hello, checkBluetooth BluetoothStateNotSupported");
                break;
            case BluetoothStatePowerOff:
                Log.i("joyrice","hello, checkBluetooth BluetoothStatePowerOff");
                break;
            case BluetoothStatePowerOn:
                Log.i("joyrice","hello, checkBluetooth BluetoothStatePowerOn");
                break;
        }
        Log.i("joyrice","hello, checkBluetooth");
    }


    /**
     * args[1] is a query-style string such as "url=U&usertoken=T&channelnum=7&userId=9". After
     * login, a live session starts with channelnum as its live id.
     */
    private void piccEXUELive(JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i("joyrice","piccEXUELive called");
        String arg=args.getString(1);
        String[] params=arg.split("&");
        Map<String, String> paramsMap = new HashMap<String, String>();
        for(String param:params){
            // Pieces without "=" are skipped. Because split uses every "=", a value like "a=b=c"
            // keeps only "b". A missing key yields null below.
            String[] pair=param.split("=");
            if(pair!=null && pair.length >= 2) {
                paramsMap.put(pair[0], pair[1]);
            }
        }

        String url = paramsMap.get("url");
        String usertoken= paramsMap.get("usertoken");
        String channel= paramsMap.get("channelnum");
        String userId = paramsMap.get("userId");

        Log.i("joyrice","channel:"+channel);
        Log.i("joyrice","usertoken:"+usertoken);
        Log.i("joyrice","url:"+url);
        Log.i("joyrice","userId:"+userId);


        RLLive.Builder builder1 = new RLLive.Builder()
                .setUserToken(usertoken)
                .setUrl(url);

        // The live session starts from inside the login callback, so it never begins before login
        // answers.
        RLLive.getEngine().login(builder1, (code1, msg1) -> {
            RLChannel channel1=new RLChannel();
            channel1.setLive_id(channel);

            Activity act = cordova.getActivity();
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    RLLive.getEngine().startLive(act.getBaseContext(), channel1);
                }

            });
        });

    }

    /**
     * Joins the scanned addresses with commas and no trailing comma, e.g. {"A1","B2"} gives
     * "A1,B2". Order follows the set's iteration. An empty set gives "".
     */
    private String getBlueteethString(){
        Iterator<String> iter = blueteethAddressSet.iterator();
        StringBuilder sb = new StringBuilder();
        while(iter.hasNext()) {
            sb.append(iter.next());
            sb.append(",");
        }
        String blueteethString = sb.toString();
        if(blueteethString.isEmpty()) return "";
        return blueteethString.substring(0, blueteethString.length()-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Code 100 comes from piccFace, code 200 from citicFace. Other codes are ignored.
        if(requestCode ==100){


            if(intent!=null && intent.hasExtra("photo") ) {
                byte[] bytes = intent.getByteArrayExtra("photo");
                // The first byte of the photo picks a file-name suffix via getImageType.
                String type = getImageType(bytes[0]);
                Log.i("joyrice","hello, onActivityResult: "+ getBlueteethString()+"###"+type);
                // Reply format is "addresses###suffix###base64"; with no photo in the result, no
                // reply is sent for code 100.
                callbackContext.success(getBlueteethString()+"###"+type+"###" + Base64.encodeToString(bytes, Base64.DEFAULT));
            }
        } else if(requestCode ==200) {

            if(intent!=null && intent.hasExtra("photo") ) {
                byte[] bytes = intent.getByteArrayExtra("photo");
                String type = getImageType(bytes[0]);
                Log.i("joyrice","hello, onActivityResult: #1##"+type);
                callbackContext.success(type+"###" + Base64.encodeToString(bytes, Base64.DEFAULT));
            } else {
                // A missing photo for code 200 still answers, with an empty type and empty data.
                callbackContext.success("###");
            }
        }
    }

    /**
     * All four accepted actions share msgCallBack; any other action gets an error and false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        if ("pageMsg".equals(action)) {
            msgCallBack(args, callbackContext);
            return true;
        } else if("loginView".equals(action)){
            msgCallBack(args, callbackContext);
            return true;
        } else if("loginAuth".equals(action)){
            msgCallBack(args, callbackContext);
            return true;
        } else if("fLogin".equals(action)){
            msgCallBack(args, callbackContext);
            return true;
        } else {
            // 方法不存在，返回错误
            callbackContext.error(" err msg action");
            return false;
        }
    }

    /**
     * args[0] selects the feature. Unmatched types fall through to MsgHelp.setMsg, with args[1] as
     * the optional second value. Any exception, including a missing args[0], is reported through
     * callbackContext.error.
     */
    private void msgCallBack(JSONArray args, CallbackContext callbackContext) {

        try {

            // id
            String msgType = args.getString(0);
            Log.d("joyrice","msgType:"+msgType);
            int argCount=0;
            while (args != null && argCount < args.length()) {
                Log.d("joyrice","args[" + argCount + "]:" + args.getString(argCount));
                argCount++;
            }

            if("faceInterface".equals(msgType)){

                piccFace(args,callbackContext);
                return;
            }

            if("citicFaceInterface".equals(msgType)){

                citicFace(args,callbackContext);
                return;
            }

            if("citicASRPlayInterface".equals(msgType)){

                citicASR(args,callbackContext);
                return;
            }
            if("citicTTSPlayInterface".equals(msgType)){
                citicTTS(args,callbackContext);
                return;
            }
            if("PLVBroadCastLive".equals(msgType)
            ){

                piccEXUELive(args,callbackContext);
                return;
            }
            if("PLVLive".equals(msgType)
            ){

                piccEXUELive(args,callbackContext);
                return;
            }

            // "savePicture" returns without answering the callback.
            if("savePicture".equals(msgType)) {
                return;
            }


            // Stays null when only the type was sent.
            String costId=null;
            if (args.length() > 1) {
                // cost
                costId = args.getString(1);

            }

            Log.i("joyrice","MsgHelp.setMsg==="+msgType+":"+costId);
            // set msg
            String callbackContextString = MsgHelp.setMsg(msgType, costId, this.cordova);
            callbackContext.success(callbackContextString);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("消息传递错误");
        }

    }

    private void citicASRStop(JSONArray args, CallbackContext callbackContext) {

    }

    private void citicASRCancel(JSONArray args, CallbackContext callbackContext) {
    }

    @Override
    public void onStart()
    {
    }

    private void citicASRStart(JSONArray args, CallbackContext callbackContext) {
    }

    private void citicASR(JSONArray args, CallbackContext callbackContext) throws JSONException {
    }

    /**
     * Maps a leading byte to a suffix: 0xFF jpg, 0x89 png, 0x47 gif, 0x49 tif, 0x42 bmp; anything
     * else gets a plain "image-android".
     */
    private String getImageType(byte firstByte) {
        if (firstByte == (byte) 0xFF) {
            // 为图片类型
            return "image-android.jpg";
        } else if (firstByte == (byte) 0x89) {
            // 为图片类型
            return "image-android.png";
        } else if (firstByte == (byte) 0x47) {
            return "image-android.gif";
        } else if (firstByte == (byte) 0x49) {
            return "image-android.tif";
        } else if (firstByte == (byte) 0x42) {
            return "image-android.bmp";
        } else {
            return "image-android";
        }
    }

    private void ployvRtmp(JSONArray args, CallbackContext callbackContext) throws JSONException {
    }

    private void ployv(JSONArray args, CallbackContext callbackContext) throws JSONException {
    }

}
