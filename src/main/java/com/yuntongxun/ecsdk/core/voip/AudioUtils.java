/*
 * Chooses Android audio settings for VoIP calls by matching Build brand and model strings against
 * fixed lists of devices. SetAudioMode picks the AudioManager mode for a call that is starting or
 * ending. SetPlayoutSpeaker routes playout between earpiece and loudspeaker, often by calling
 * SetAudioMode first and then adjusting the speakerphone or the mode. The getters for sample rate,
 * channel configuration, stream type and audio source each start from a caller-supplied default
 * and replace it only for listed devices. A single static force setter, once registered, overrides
 * SetAudioMode's device table until it is unregistered.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * All members are static, and device identity is read from Build on every call rather than cached,
 * so each method re-evaluates the same brand and model strings.
 */
public class AudioUtils {
    private static final String TAG = ECLogger.getLogger(AudioUtils.class);
	
	
    /**
     * Process-wide override for the call audio mode. When it is non-null, SetAudioMode asks it for
     * the mode and skips every brand and model rule, including when SetPlayoutSpeaker branches
     * call SetAudioMode.
     */
    private static AudioManagerForceSetter sAudioModeForceSetter = null;

    /**
     * Sets the AudioManager mode for a call that is starting (isStartCall true) or ending. The
     * target defaults to MODE_IN_COMMUNICATION or MODE_NORMAL and may be replaced by a fixed mode
     * for matching devices. setMode is called only when the current mode differs, and a null
     * manager is logged and ignored.
     */
    public static void SetAudioMode(AudioManager audioManager, boolean isStartCall) {
    	
        if (audioManager == null) {
            ECLogger.e(TAG, "Could not set audio mode - no audio manager");
            return;
        }
        
        // A registered force setter wins: its mode is applied regardless of isStartCall, and the
        // device table below is never consulted.
        if (sAudioModeForceSetter != null) {
        	int forceMode = sAudioModeForceSetter.getAudioMode();
        	ECLogger.e(TAG,"try to set forceMode");
            // Skipping setMode when the mode already matches avoids a redundant mode change; the
            // method returns either way.
            if(audioManager.getMode() != forceMode) {
            	audioManager.setMode(forceMode);
            	ECLogger.e(TAG,"forceMode finally mode" + forceMode);
            }
            return ;
        }
        
        int mode = audioManager.getMode();
        String brandString = getBrandString();
        String modelString = getModelString();
        int apiLevel = getSdkApiLevel();
        
        ECLogger.i(TAG,"SetAudioMode: current mode = " + mode + " startCall = " + isStartCall);
        ECLogger.i(TAG,"SetAudioMode: brandString = "  + brandString + " modelString = " + modelString);
        ECLogger.i(TAG,"SetAudioMode: apiLevel = "  + apiLevel);

        // Every override below keeps MODE_NORMAL for the false case, so ending a call always
        // targets MODE_NORMAL; only the in-call mode varies by device.
        int innerMode = isStartCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL; 
        // The branches form one else-if chain, so the first matching brand ends the search. A
        // device whose brand matches but whose model is not listed keeps the default and never
        // reaches the model-only lists further down. Most brand comparisons ignore case, but a few
        // use plain equals.
        if (brandString.equalsIgnoreCase("Samsung")) {

            if (apiLevel == 8) {
               innerMode = isStartCall ? 0x00000004 : AudioManager.MODE_NORMAL;
           }
        }        

        else if (brandString.equals("Lenovo")) {
            // Model strings have their spaces removed by getModelString, so a model reported as
            // two words is matched here as one joined word.
            if ( 
                    modelString.equalsIgnoreCase("LenovoS850e")
                    || modelString.equalsIgnoreCase("LenovoA60")
                    || modelString.equalsIgnoreCase("LenovoA780")
                    || modelString.equalsIgnoreCase("LenovoA820e")) {

                innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
            }            
        }

       else if (brandString.equalsIgnoreCase("Nokia")) {
           if (modelString.equalsIgnoreCase("Nokia_X")) {
              innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
           }
        }

       else if ( brandString.equalsIgnoreCase("Huawei") ) {
           innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;

       }


       else if (brandString.equalsIgnoreCase("ZTE")) {
           if (modelString.equalsIgnoreCase("N918St")) {
              innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
           }

           else if (modelString.equalsIgnoreCase("ZTEGrandSIILTE")){
              innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
         }


        }

       else if ( brandString.equalsIgnoreCase("ErenEben") ){

           if (modelString.equalsIgnoreCase("EBENM1")) {
               innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
           }

       }

       else if (brandString.equalsIgnoreCase("motorola")){

           if(modelString.equals("MOT-XT788")){

               innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;

           }

       }

       else if(brandString.equalsIgnoreCase("Coolpad")){

           if(modelString.equals("Coolpad5950")){

               innerMode = isStartCall ? 0x00000004 : AudioManager.MODE_NORMAL;

           }


           else if(modelString.equalsIgnoreCase("Coolpad5890") || modelString.equalsIgnoreCase("7260")){

               innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
           }

       }


       else if(brandString.equalsIgnoreCase("xiaomi")){


           if(modelString.equals("MI1S") || modelString.equals("HM1SC") || modelString.equals("MI1SC")) {
               innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
               audioManager.isSpeakerphoneOn();
               // For these models the speakerphone is also turned off whenever this runs, whether
               // the call is starting or ending.
               audioManager.setSpeakerphoneOn(false);
           }
           else{

           // Every other model of this brand uses a fixed mode in place of MODE_IN_COMMUNICATION.
           innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
           }

       }





       else if (brandString.equalsIgnoreCase("Sony")){

           if(modelString.equals("M35c")){

               innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;


           }



       }

       else if (brandString.equalsIgnoreCase("yusu")
               || brandString.equalsIgnoreCase("yusuH701")
               || brandString.equalsIgnoreCase("yusuA2")
               || brandString.equalsIgnoreCase("qcom")
               || brandString.equalsIgnoreCase("motoME525")
               || brandString.equalsIgnoreCase("lge")
               || brandString.equalsIgnoreCase("SEMC")
               || modelString.equalsIgnoreCase("HTCA510e")
               || brandString.equalsIgnoreCase("ChanghongV10")
               || modelString.equalsIgnoreCase("MT788")
               || modelString.equalsIgnoreCase("MI-ONEPlus")) {
           // This list mixes brand tests and model tests; any single match picks the fixed mode.
           innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
       }

       else if (modelString.equals("MI2S")
               || modelString.equals("MI2")
               || modelString.equals("2014811")
               || modelString.equals("Coolpad5891")
               || modelString.equals("Coolpad5891")
               || modelString.equals("LenovoA788t")) {
           innerMode = isStartCall ? 0x00000002 : AudioManager.MODE_NORMAL;
       }

       else if (modelString.equalsIgnoreCase("XE1109S") || modelString.equalsIgnoreCase("XE1103H")) {
           innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
           if (modelString.equalsIgnoreCase("XE1103H")) {
               innerMode = isStartCall ? 0x00000003 : AudioManager.MODE_NORMAL;
           }
       }


       YuntxPushCore.getMode();

       ECLogger.e( TAG, "SetAudioMode: mode = " + innerMode + " current mode:" + audioManager.getMode() + " innerMode ");

       // Example: starting a call on a device with no matching rule gives MODE_IN_COMMUNICATION.
       // If the manager already reports that mode, no setMode call is made and the debug branch
       // below is logged instead.
       if (audioManager.getMode() != innerMode) {
	       audioManager.setMode(innerMode);
           ECLogger.e( TAG, "setmode finally =" + innerMode);

       } else {
           ECLogger.d(TAG, "Could not set audio mode (" 
                   + innerMode + ") for current device");
       }
    }

    /**
     * Routes call playout to the loudspeaker or the earpiece. When a context is available, the
     * caller's loudspeakerOn is replaced by getheadsetStatsu, so the loudspeaker is chosen exactly
     * when no wired or Bluetooth headset is present. Each device branch then combines setMode,
     * setSpeakerphoneOn and SetAudioMode in its own order. audioManager is dereferenced on every
     * path, so it must not be null.
     */
    public static void SetPlayoutSpeaker(AudioManager audioManager, boolean loudspeakerOn) {
        
        if (YuntxPushCore.getContext() != null) {
            loudspeakerOn = getheadsetStatsu(YuntxPushCore.getContext());
        }
        
        int apiLevel  = getSdkApiLevel();
        String brandString = getBrandString();
        String modelString = getModelString();            
        ECLogger.d(TAG, "SetPlayoutSpeaker: apiLevel = %d", apiLevel);
        ECLogger.d(TAG, "SetPlayoutSpeaker: bandString =  %s , modelString = %s", getBrandString(), getModelString());
        // The oldest API levels switch routing by mode alone, with no setSpeakerphoneOn call:
        // MODE_NORMAL for the loudspeaker and MODE_IN_CALL for the earpiece.
        if (apiLevel == 3
                || apiLevel == 4) {

            if (loudspeakerOn) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }            
        } 

        else if (brandString.equalsIgnoreCase("Samsung")
                && (apiLevel == 5 
                    || apiLevel == 6 
                    || apiLevel == 7)) {

            // The order differs by direction: turning the loudspeaker on sets MODE_IN_CALL first,
            // while turning it off disables the speakerphone before returning to MODE_NORMAL.
            if (loudspeakerOn) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(loudspeakerOn);

                ECLogger.d(TAG, "Samsung and Samsung 2.1 and down devices:route audio to  back speaker success");
            }

            else {
                audioManager.setSpeakerphoneOn(loudspeakerOn);                
                audioManager.setMode(AudioManager.MODE_NORMAL);

                ECLogger.d(TAG, "Samsung and Samsung 2.1 and down devices:route audio to  earpiece success");
            }
        }

        else if (brandString.equals("yusu") || brandString.equals("yusuH701") 
                || brandString.equals("yusuA2")
                || brandString.equals("qcom")
                || brandString.equals("motoME525")) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(loudspeakerOn);

        }

        else if (brandString.equals("Huawei") && modelString.equals("HUAWEIP6-C00")
                || Build.MODEL.replaceAll(" ", "").equals("HUAWEIP6-U06")) {

            // Because && binds tighter than ||, the second model test in this condition applies to
            // any brand, while the first also requires the named brand.
            audioManager.setMode(AudioManager.MODE_NORMAL);

            audioManager.setSpeakerphoneOn(loudspeakerOn);
        }

        else if (brandString.equals("Lenovo")
                && (modelString.equals("LenovoA788t") || modelString.equals("LenovoA760"))) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(loudspeakerOn);
        }        

        else if (brandString.equals("Huawei")
                && (modelString.equals("U9200") || modelString.equalsIgnoreCase("HUAWEIY300-0000"))) {

            // Here the earpiece path goes through SetAudioMode(true), so a registered force setter
            // or the device table decides the final mode.
            if (loudspeakerOn) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(loudspeakerOn);
            } 

            else {
                audioManager.setSpeakerphoneOn(loudspeakerOn);
                SetAudioMode(audioManager, true);
            }
        }

        else if(brandString.equalsIgnoreCase("Nokia") && modelString.equalsIgnoreCase("Nokia_X")){
            audioManager.setMode(loudspeakerOn ? 0x00000002 :  AudioManager.MODE_NORMAL);
        }

        else if(brandString.equalsIgnoreCase("xiaomi")){

            // SetAudioMode first sets the in-call mode. The explicit setMode after it then
            // overrides that with a fixed mode for the loudspeaker, or MODE_NORMAL for the
            // earpiece, so the final mode follows the routing flag.
            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);
            audioManager.setMode(loudspeakerOn ? 0x00000002 :  AudioManager.MODE_NORMAL);


        }

        else if (modelString.equalsIgnoreCase("MI2") 
                || modelString.equalsIgnoreCase("MI2S")
                || Build.MODEL.replace(" ", "").equalsIgnoreCase("HMNOTE1LTETD")) {

            // This is reached only for devices whose brand did not match an earlier branch, since
            // the chain stops at the first match.
            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);
        }

        else if(brandString.equalsIgnoreCase("Nokia") && modelString.equalsIgnoreCase("Nokia_X")){


            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);

        }

        else if ( brandString.equalsIgnoreCase("ErenEben") ){

            if (modelString.equalsIgnoreCase("EBENM1")) {

                audioManager.setSpeakerphoneOn(loudspeakerOn);
                SetAudioMode(audioManager, true);

            }

        }

        else if(modelString.equalsIgnoreCase("HUAWEIC8815")){
            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);

        }

        else if(brandString.equalsIgnoreCase("Coolpad")){

            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);


        }


       else if(brandString.equalsIgnoreCase("ZTE")){

           SetAudioMode(audioManager, true);
           audioManager.setSpeakerphoneOn(loudspeakerOn);
        }
        else if ( modelString.equalsIgnoreCase("XE1109S") || modelString.equalsIgnoreCase("XE1103H") ) {

            SetAudioMode(audioManager, true);
            audioManager.setSpeakerphoneOn(loudspeakerOn);
            // The mode set by SetAudioMode is replaced here: MODE_IN_COMMUNICATION with the
            // loudspeaker and MODE_NORMAL with the earpiece.
            audioManager.setMode(loudspeakerOn ? AudioManager.MODE_IN_COMMUNICATION :  AudioManager.MODE_NORMAL);
            if ( modelString.equalsIgnoreCase("XE1103H") ){
                audioManager.setMode(loudspeakerOn ? AudioManager.MODE_IN_COMMUNICATION :  AudioManager.MODE_NORMAL);
            }

        }

        else {

            ECLogger.d( TAG, "Non-Samsung and Samsung 2.2 and up devices:route audio to  back speaker? %b success.  mode = %d",
                    loudspeakerOn, audioManager.getMode());
            // Devices without a rule keep their current mode; only the speakerphone flag is
            // changed.
            audioManager.setSpeakerphoneOn(loudspeakerOn);

        }
    }
    
    /**
     * Returns true when neither a wired headset nor a connected Bluetooth headset is present.
     */
    private static boolean getheadsetStatsu(Context mContext) {

        // A null context counts as no headset, which selects the loudspeaker in SetPlayoutSpeaker.
        if (mContext == null) return true;
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadsetOn = audioManager.isWiredHeadsetOn();

        int previousOutputHeadsetPlugged;

        int isBTheadset = -1;
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();


        // Bluetooth is checked only when a default adapter exists and is enabled; otherwise the
        // wired headset alone decides.
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            int headsetState = mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int healthState = mBtAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            int a2dpState = mBtAdapter.getProfileConnectionState(BluetoothProfile.A2DP);



            // The headset, A2DP and health profiles are checked in that order, but the result only
            // records whether any of them is connected.
            if (headsetState == BluetoothProfile.STATE_CONNECTED) {
                isBTheadset = headsetState;
            } else if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                isBTheadset = a2dpState;
            } else if (healthState == BluetoothProfile.STATE_CONNECTED) {
                isBTheadset = healthState;
            }

        }

        // Example: with a wired headset plugged in, the value is 0 and the method returns false;
        // with no wired headset and no connected Bluetooth profile, the value is 1 and it returns
        // true.
        if (isHeadsetOn || isBTheadset != -1) {
             previousOutputHeadsetPlugged = 0;
        } else {
             previousOutputHeadsetPlugged = 1;
        }

        return previousOutputHeadsetPlugged == 1;
    }

    private static int getSdkApiLevel() {      
        // Build.VERSION.SDK holds the API level as a string; Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        return Integer.parseInt(Build.VERSION.SDK);
    }    
    
    private static String getBoardString() {        
        return Build.BOARD != null ? Build.BOARD : "";       
    }
    
    private static String getBrandString() {
        // Unlike the model, the brand is returned as reported, with spaces kept, so brand lists
        // compare against the raw value.
        return Build.BRAND;
    }

    private static String getModelString() {
        // Only space characters are removed, so a reported model "A 1" becomes "A1". A null model
        // yields a string that matches none of the listed models.
        return Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : ""; 
    }

    /**
     * Returns the capture sample rate. It stays at the default unless
     * useInterfaceRequestedFrequency is true and the device is listed, in which case it becomes
     * 8000 or 16000 Hz. Example: a caller passing 44100 with the flag false always gets 44100
     * back.
     */
    public static int getSampleRate(int defaultSampleRateInHz, boolean useInterfaceRequestedFrequency) {

        int samplingRateInHz = defaultSampleRateInHz;

        if (useInterfaceRequestedFrequency) {

            if (getBrandString().equalsIgnoreCase("Huawei")) {

                if (getModelString().equals("HUAWEIG520-0000")
                        || getModelString().equals("HUAWEIC8813Q") 
                        || getModelString().equals("HUAWEIG610-C00") 
                        || getModelString().equals("HUAWEIC8815") ) {
                    samplingRateInHz = 16000;
                } 
            } 
            
            else if (getBrandString().equalsIgnoreCase("Nokia")) {
                if (getModelString().equals("Nokia_X")) {
                    samplingRateInHz = 16000;
                }
            }   
            
            else if ( getBrandString().equals("Lenovo") ){

                // The two model tests are separate ifs, but a model string can equal only one of
                // them, so at most one assignment runs.
                if ( getModelString().equals("LenovoA788t") ){
                    samplingRateInHz = 8000;
                }

                if ( getModelString().equals("LenovoA760") ){
                    samplingRateInHz = 16000;
                }


            }

            else if ((getBrandString().equalsIgnoreCase("Coolpad") && getModelString().equals("Coolpad5890"))
                    || getModelString().equals("Coolpad5891")
                    || getModelString().equals("Coolpad5950")) {
                // The brand check applies only to the first model in this condition; the other two
                // models match under any brand.
                samplingRateInHz = 16000;
            }
        }

        return samplingRateInHz;
    }

    /**
     * Returns the recording channel mask. It stays at the default unless the flag is true and the
     * brand and model match one of the listed cases, which force CHANNEL_IN_MONO or
     * CHANNEL_IN_DEFAULT.
     */
    public static int getChannelConfig(int defaultChannelConfig, boolean useInterfaceRequestedFrequency) {

        int channelConfig = defaultChannelConfig;                

        if (useInterfaceRequestedFrequency) {

            if (getBrandString().equals("Lenovo") ) {

                if (getModelString().equals("LenovoA788t")
                        || getModelString().equals("LenovoA820e")
                        || getModelString().equals("ZTEU793")
                        || getModelString().equals("ZTEU950") ) {                
                    channelConfig = AudioFormat.CHANNEL_IN_MONO;
                } 

                else if ( getModelString().equalsIgnoreCase("MIRROR_XIAOYI_C18") ){

                     channelConfig = AudioFormat.CHANNEL_IN_DEFAULT;
                }               

            } 
        }

        ECLogger.d(TAG, "GetChannelConfig: changed. old = %d  new = %d ", 
                channelConfig, defaultChannelConfig);

        return channelConfig;
    }

    /**
     * Returns the playback stream type, starting from the caller's default and switching to
     * STREAM_SYSTEM for listed devices.
     */
    public static int getStreamType(int defaultStreamType) {

        int streamType = defaultStreamType;
        
        // This test uses raw Build.MODEL with spaces kept, unlike getModelString. It returns
        // STREAM_VOICE_CALL before any other rule runs and before the final log.
        if (Build.MODEL.equalsIgnoreCase("XE1109S") || Build.MODEL.equalsIgnoreCase("XE1103H") ) {
            ECLogger.d(TAG, "adapter for car xe1109s or xe1103h");
            return AudioManager.STREAM_VOICE_CALL ;
        }

        if (getBrandString().equalsIgnoreCase("motorola")) {

            if (getModelString().equals("MOT-XT788")) {
                streamType = AudioManager.STREAM_SYSTEM;
            }
        } 
        
        else if(getBrandString().equalsIgnoreCase("Huawei")){

            if(getModelString().equals("HUAWEIC8813Q")
                    || getModelString().equals("HUAWEIY300-0000")
                    || getModelString().equals("HUAWEIG520-0000")
                    || getModelString().equals("HUAWEIC8813") ){
                streamType = AudioManager.STREAM_SYSTEM;
            }           
                     
        }

        else if (getBrandString().equalsIgnoreCase("Lenovo")) {
            if (getModelString().equals("LenovoA788t") 
                || getModelString().equals("LenovoA820e") 
                || getBrandString().equalsIgnoreCase("innos_smartphone")) {
                streamType = AudioManager.STREAM_SYSTEM;
            }
        } 
        
        ECLogger.d(TAG, "GetStreamType: changed. old = %d  new = %d", 
                defaultStreamType, streamType);
        return streamType;
    }

    /**
     * Returns the MediaRecorder audio source to record from. Unlike the sample rate and channel
     * getters there is no opt-in flag, so listed devices always get their override of VOICE_CALL,
     * VOICE_COMMUNICATION or MIC.
     */
    public static int getAudioSource(int defaultAudioSource) {

        int androidAudioSource = defaultAudioSource;       
        
        if (getModelString().equals("MI3W") 
                || getModelString().equals("HUAWEIY310-T10")) {

            androidAudioSource = MediaRecorder.AudioSource.VOICE_CALL;
        } 
        
        else if(getBrandString().equals("Lenovo") ){        
            if(getModelString().equals("LenovoA788t") ){
                androidAudioSource = MediaRecorder.AudioSource.VOICE_CALL;
                
            }
            else if(getModelString().equals("LenovoA760") ){
                androidAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                
            }
            
        }
        

        else if(getModelString().equalsIgnoreCase("MIRROR_XIAOYI_C18")){
            
            androidAudioSource = MediaRecorder.AudioSource.MIC;
            
        }

        else if(getModelString().equalsIgnoreCase("vivoX20A")){
            androidAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }



        ECLogger.d(TAG, "getAudioSource: changed old =  %d  new = %d", androidAudioSource, defaultAudioSource);
        return androidAudioSource;
    }

    /**
     * 注册AudioMode强制接口
     * @param audioModeForceSetter
     */
    public static void registAudioModeForceSetter(AudioManagerForceSetter audioModeForceSetter) {
    	// Only one setter is held: registering again replaces the previous one, and the new setter
    	// takes effect on the next SetAudioMode call.
    	sAudioModeForceSetter = audioModeForceSetter;
    }
    
    public static void unregistAudioModeForceSetter() {
    	// After clearing, SetAudioMode falls back to the device table; this call itself does not
    	// change the current audio mode.
    	sAudioModeForceSetter = null;
    }
}
