/*
 * Carries VoIP call and media settings across processes over Android Binder. IVoIPSetupService
 * lists the operations. Stub receives incoming transactions in the serving process and dispatches
 * each one to an abstract method. Proxy, handed out by Stub.asInterface, turns each client call
 * into a Parcel sent under a numbered transaction. Each Proxy method writes the interface token
 * and its arguments in a fixed order, and the matching onTransact case reads them back in exactly
 * that order, so the two sides must always change together. Objects cross as a 1/0 presence marker
 * followed by their Parcelable body, and booleans cross as 1/0 ints.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

/**
 * Every method declares RemoteException because, reached through Proxy, it becomes a blocking
 * Binder transaction that can fail when the serving process dies or delivery fails. Called on a
 * Stub in the same process, it is a plain Java call with no marshalling.
 */
public abstract interface IVoIPSetupService
  extends IInterface
{
  /**
   * Transaction 5: key and then value travel as two strings, and the reply carries only the
   * exception status.
   */
  public abstract void appendUserData(String key, String value) throws RemoteException;
  
  /**
   * Transaction 11: the flag travels as int 1 or 0, and the int status written by the serving side
   * comes back as it is.
   */
  public abstract int enableLoudSpeaker(boolean enable) throws RemoteException;
  
  /**
   * Transaction 43: both flags are sent as ints with enable first, and the String result can be
   * null because Parcel strings carry null.
   */
  public abstract String enableVideoView(boolean enable, boolean remote) throws RemoteException;
  
  /**
   * Transaction 36: the boolean answer is sent back as int 1 or 0 and turned into a boolean again
   * by testing for non-zero.
   */
  public abstract boolean getAudioConfig(String type) throws RemoteException;
  
  /**
   * Transaction 37: type goes out as one string and the mode comes back as a string.
   */
  public abstract String getAudioConfigMode(String type) throws RemoteException;
  
  /**
   * Transaction 41: returns null when the serving side produced no statistics, which is signalled
   * by a leading 0 in the reply.
   */
  public abstract CallStatisticsInfo getCallStatistics(String callId, boolean isVideo) throws RemoteException;
  
  /**
   * Transaction 22: one string goes in and one string comes out.
   */
  public abstract String getCallType(String callId) throws RemoteException;
  
  /**
   * Transaction 23: the array crosses as a typed array, so a null array comes back as null and
   * each element is rebuilt through CameraInfo.CREATOR.
   */
  public abstract CameraInfo[] getCameraInfos() throws RemoteException;
  
  /**
   * Transaction 40: codec goes out as a string, and the boolean result comes back as int 1 or 0.
   */
  public abstract boolean getCodecEnabled(String codec) throws RemoteException;
  
  /**
   * Transaction 19: takes no arguments, so the request Parcel holds only the interface token.
   */
  public abstract String getCurrentCall() throws RemoteException;
  
  /**
   * Transaction 46: callId precedes fileName on the wire, and getRemoteVideoSnapshot uses the same
   * order under transaction 47.
   */
  public abstract int getLocalVideoSnapshot(String callId, String fileName) throws RemoteException;
  
  /**
   * Transaction 16: the boolean result comes back as int 1 or 0.
   */
  public abstract boolean getLoudSpeakerStatus() throws RemoteException;
  
  /**
   * Transaction 17: uses the same boolean encoding as getLoudSpeakerStatus, with no arguments.
   */
  public abstract boolean getMuteStatus() throws RemoteException;
  
  /**
   * Transaction 21: takes no arguments and returns a string.
   */
  public abstract String getNativeCallId() throws RemoteException;
  
  /**
   * Transaction 42: like getCallStatistics, a 0 marker in the reply yields null, and a 1 marker is
   * followed by the NetworkStatistic body.
   */
  public abstract NetworkStatistic getNetworkStatistic(String callId) throws RemoteException;
  
  /**
   * Transaction 47: its arguments follow the same order as getLocalVideoSnapshot.
   */
  public abstract int getRemoteVideoSnapshot(String callId, String fileName) throws RemoteException;
  
  /**
   * Transaction 14: takes no arguments and returns a string.
   */
  public abstract String getStatsReports() throws RemoteException;
  
  /**
   * Transaction 45: takes no arguments and returns an int.
   */
  public abstract int getStreamType()
    throws RemoteException;
  
  /**
   * Transaction 56, the highest code the dispatcher handles: takes no arguments and returns an
   * int.
   */
  public abstract int initDeviceInApp()
    throws RemoteException;
  
  /**
   * Transaction 12: the three strings are written and read in declaration order, so swapping
   * firstMember and secondMember on one side only would swap them at the receiver without any
   * error.
   */
  public abstract String inviteJoinThreePartConf(String callId, String firstMember, String secondMember)
    throws RemoteException;
  
  /**
   * Transaction 31: one string goes in and an int status comes out.
   */
  public abstract int openVideoPermissionInCall(String callId)
    throws RemoteException;
  
  /**
   * Transaction 48: takes no arguments and returns a string.
   */
  public abstract String queryCall()
    throws RemoteException;
  
  /**
   * Transaction 30: six values in declaration order, mixing three ints, a string, a boolean sent
   * as an int and a trailing float, with nothing returned beyond the exception status.
   */
  public abstract void selectCamera(int cameraIndex, int capabilityIndex, int fps, String extra, boolean force, float scale)
    throws RemoteException;
  
  /**
   * Transaction 13: the int command is written before the two strings, and a string comes back.
   */
  public abstract String sendCmdToRest(int command, String content, String extra)
    throws RemoteException;
  
  /**
   * Transaction 35: the boolean sits between the two strings on the wire, and an int comes back.
   */
  public abstract int setAudioConfigEnabled(String type, boolean enabled, String mode)
    throws RemoteException;
  
  /**
   * Transaction 50: one int goes in and an int result comes out.
   */
  public abstract int setAudioManagerMode(int mode)
    throws RemoteException;
  
  /**
   * Transaction 10: a string and then a float, with an int result; setPlayoutGain uses the same
   * layout under transaction 9.
   */
  public abstract int setAudioMicrophoneGain(String callId, float gain)
    throws RemoteException;
  
  /**
   * Transaction 8: input is written before output, each as int 1 or 0.
   */
  public abstract int setAudiolevelStatus(boolean input, boolean output)
    throws RemoteException;
  
  /**
   * Transaction 33: the flag as an int, then uri, then path; setHangUpRingToneUri uses the same
   * layout under transaction 34.
   */
  public abstract void setCallRingToneUri(boolean enable, String uri, String path)
    throws RemoteException;
  
  /**
   * Transaction 39: the codec string and then the flag as an int, with nothing returned.
   */
  public abstract void setCodecEnabled(String codec, boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 49: callId, the flag and mode in that order, with an int result.
   */
  public abstract int setEasyMagicSound(String callId, boolean enabled, int mode)
    throws RemoteException;
  
  /**
   * Transaction 34: uses the same three-value layout as setCallRingToneUri.
   */
  public abstract void setHangUpRingToneUri(boolean enable, String uri, String path)
    throws RemoteException;
  
  /**
   * Transaction 51: the third value is a float between ints, and reading it as an int on either
   * side would reinterpret the same four bytes as an unrelated number.
   */
  public abstract int setLevelIdc(int width, int height, float fps, int levelIdc)
    throws RemoteException;
  
  /**
   * Transaction 54: one int goes in and an int result comes out.
   */
  public abstract int setMTU(int mtu)
    throws RemoteException;
  
  /**
   * Transaction 7: callId, the flag, pitch and tempo in that order; pitch and tempo are both ints,
   * so exchanging them on one side would go undetected by the Parcel.
   */
  public abstract int setMagicSound(String callId, boolean enabled, int pitch, int tempo)
    throws RemoteException;
  
  /**
   * Transaction 1, the lowest code in use: the flag is sent as int 1 or 0 and an int status comes
   * back.
   */
  public abstract int setMute(boolean mute)
    throws RemoteException;
  
  /**
   * Transaction 44: sends the flag only and returns nothing.
   */
  public abstract void setNatTraversal(boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 6: sends a single float and returns nothing.
   */
  public abstract void setNetSize(float size)
    throws RemoteException;
  
  /**
   * Transaction 9: a string and then a float, with an int result.
   */
  public abstract int setPlayoutGain(String callId, float gain)
    throws RemoteException;
  
  /**
   * Transaction 4: the flag goes in and an int result comes out.
   */
  public abstract int setReportEngineEnable(boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 53: interval and then timeout, both ints, with an int result.
   */
  public abstract int setRtpKeepaliveInterval(int interval, int timeout)
    throws RemoteException;
  
  /**
   * Transaction 52: type and then profile, both ints, with an int result.
   */
  public abstract int setSDPProfile(int type, int profile)
    throws RemoteException;
  
  /**
   * Transaction 3: the flag goes in and an int result comes out.
   */
  public abstract int setShieldMosaic(boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 2: sends one int and returns nothing.
   */
  public abstract void setSipCallTimeout(int timeout)
    throws RemoteException;
  
  /**
   * Transaction 15: two ints and no result; it is a separate transaction from setSrtpEnabled (18),
   * which takes a different argument list and returns an int.
   */
  public abstract void setSrtpEnable(int mode, int type)
    throws RemoteException;
  
  /**
   * Transaction 18: the flag, type, mode and key in that order, with an int result.
   */
  public abstract int setSrtpEnabled(boolean enabled, String type, int mode, String key)
    throws RemoteException;
  
  /**
   * Transaction 38: sends one int and returns nothing.
   */
  public abstract void setVideoBitRates(int bitRates)
    throws RemoteException;
  
  /**
   * Transaction 55: eleven values mixing strings and ints in declaration order, which the serving
   * side reads back in the same order, so adding or moving a parameter means updating both sides
   * together.
   */
  public abstract int setVideoWatermark(String fontFile, String text, int fontSize, String fontColor, int startX, int startY, String imagePath, String timeFormat, int imageX, int imageY, int mode)
    throws RemoteException;
  
  /**
   * Transaction 32: a null userInfo is sent as a single 0 and arrives as null; otherwise a 1 is
   * followed by the object's Parcelable body.
   */
  public abstract void setVoIPCallUserInfo(VoIPCallUserInfo userInfo)
    throws RemoteException;
  
  /**
   * Transaction 26: fileName goes in and an int result comes out.
   */
  public abstract int startRecordMicrophone(String fileName)
    throws RemoteException;
  
  /**
   * Transaction 24: callId and then fileName, with an int result.
   */
  public abstract int startRecordPlayout(String callId, String fileName)
    throws RemoteException;
  
  /**
   * Transaction 28: fileName goes in and an int result comes out.
   */
  public abstract int startRecordSendVoice(String fileName)
    throws RemoteException;
  
  /**
   * Transaction 20: takes no arguments and returns nothing, yet the caller still waits for the
   * reply.
   */
  public abstract void stopIncomingMedia()
    throws RemoteException;
  
  /**
   * Transaction 27: takes no arguments and returns an int.
   */
  public abstract int stopRecordMicrophone()
    throws RemoteException;
  
  /**
   * Transaction 25: callId goes in and an int result comes out.
   */
  public abstract int stopRecordPlayout(String callId)
    throws RemoteException;
  
  /**
   * Transaction 29: takes no arguments and returns an int.
   */
  public abstract int stopRecordSendVoice()
    throws RemoteException;
  
  /**
   * Server-side base class. A concrete service extends Stub and implements the interface methods.
   * Binder then calls onTransact for each incoming request, and that method unpacks the arguments,
   * invokes the method on this object and packs the reply.
   */
  public static abstract class Stub
    extends Binder
    implements IVoIPSetupService
  {
    /**
     * Descriptor that identifies this interface. The constructor, asInterface, onTransact and
     * Proxy all spell the same text inline rather than using this field, so every copy must stay
     * identical for token checks and local lookups to match.
     */
    private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPSetupService";
    /**
     * Transaction codes, one per method, running from 1 to 56 with no gaps. The switch in
     * onTransact and the Proxy methods use the same numbers as literals, so a code changed here
     * must also be changed in both of those places.
     */
    static final int TRANSACTION_appendUserData = 5;
    static final int TRANSACTION_enableLoudSpeaker = 11;
    static final int TRANSACTION_enableVideoView = 43;
    static final int TRANSACTION_getAudioConfig = 36;
    static final int TRANSACTION_getAudioConfigMode = 37;
    static final int TRANSACTION_getCallStatistics = 41;
    static final int TRANSACTION_getCallType = 22;
    static final int TRANSACTION_getCameraInfos = 23;
    static final int TRANSACTION_getCodecEnabled = 40;
    static final int TRANSACTION_getCurrentCall = 19;
    static final int TRANSACTION_getLocalVideoSnapshot = 46;
    static final int TRANSACTION_getLoudSpeakerStatus = 16;
    static final int TRANSACTION_getMuteStatus = 17;
    static final int TRANSACTION_getNativeCallId = 21;
    static final int TRANSACTION_getNetworkStatistic = 42;
    static final int TRANSACTION_getRemoteVideoSnapshot = 47;
    static final int TRANSACTION_getStatsReports = 14;
    static final int TRANSACTION_getStreamType = 45;
    static final int TRANSACTION_initDeviceInApp = 56;
    static final int TRANSACTION_inviteJoinThreePartConf = 12;
    static final int TRANSACTION_openVideoPermissionInCall = 31;
    static final int TRANSACTION_queryCall = 48;
    static final int TRANSACTION_selectCamera = 30;
    static final int TRANSACTION_sendCmdToRest = 13;
    static final int TRANSACTION_setAudioConfigEnabled = 35;
    static final int TRANSACTION_setAudioManagerMode = 50;
    static final int TRANSACTION_setAudioMicrophoneGain = 10;
    static final int TRANSACTION_setAudiolevelStatus = 8;
    static final int TRANSACTION_setCallRingToneUri = 33;
    static final int TRANSACTION_setCodecEnabled = 39;
    static final int TRANSACTION_setEasyMagicSound = 49;
    static final int TRANSACTION_setHangUpRingToneUri = 34;
    static final int TRANSACTION_setLevelIdc = 51;
    static final int TRANSACTION_setMTU = 54;
    static final int TRANSACTION_setMagicSound = 7;
    static final int TRANSACTION_setMute = 1;
    static final int TRANSACTION_setNatTraversal = 44;
    static final int TRANSACTION_setNetSize = 6;
    static final int TRANSACTION_setPlayoutGain = 9;
    static final int TRANSACTION_setReportEngineEnable = 4;
    static final int TRANSACTION_setRtpKeepaliveInterval = 53;
    static final int TRANSACTION_setSDPProfile = 52;
    static final int TRANSACTION_setShieldMosaic = 3;
    static final int TRANSACTION_setSipCallTimeout = 2;
    static final int TRANSACTION_setSrtpEnable = 15;
    static final int TRANSACTION_setSrtpEnabled = 18;
    static final int TRANSACTION_setVideoBitRates = 38;
    static final int TRANSACTION_setVideoWatermark = 55;
    static final int TRANSACTION_setVoIPCallUserInfo = 32;
    static final int TRANSACTION_startRecordMicrophone = 26;
    static final int TRANSACTION_startRecordPlayout = 24;
    static final int TRANSACTION_startRecordSendVoice = 28;
    static final int TRANSACTION_stopIncomingMedia = 20;
    static final int TRANSACTION_stopRecordMicrophone = 27;
    static final int TRANSACTION_stopRecordPlayout = 25;
    static final int TRANSACTION_stopRecordSendVoice = 29;
    
    /**
     * attachInterface records this object under the descriptor, which is what lets
     * queryLocalInterface in asInterface return it directly when the client and the service share
     * a process.
     */
    public Stub()
    {
      attachInterface(this, "com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
    }
    
    /**
     * Chooses how a client talks to the service. A null binder gives null. A binder owned by this
     * process that carries the matching descriptor gives the service object itself, so calls skip
     * marshalling. Anything else is wrapped in a new Proxy that marshals each call. The instanceof
     * test stops a local object of another type registered under the same descriptor from being
     * returned.
     */
    public static IVoIPSetupService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
      if ((localInterface != null) && ((localInterface instanceof IVoIPSetupService))) {
        return (IVoIPSetupService)localInterface;
      }
      return new Proxy(binder);
    }
    
    /**
     * Returns the Stub itself, since it is the Binder object that clients hold.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each numbered case follows the same steps: check the interface token, read the arguments in
     * the order the matching Proxy method wrote them, call the method, then write the no-exception
     * header followed by any result. Returning true tells Binder the code was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Codes not listed below go to Binder's own handling, which covers its system codes and
      // reports any other code as unhandled.
      default: 
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION: answer with the interface descriptor
      case 1598968902: 
        reply.writeString("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        return true;
      case 1: 
        // enforceInterface consumes the token written by writeInterfaceToken and rejects the call
        // if the token names another interface, so it must come before any argument is read.
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Booleans arrive as ints and any non-zero value counts as true, so a caller that sends 2
        // still passes true.
        int muteResult = setMute(data.readInt() != 0);
        // writeNoException must come before the result, because Proxy calls readException first
        // and only then reads the int.
        reply.writeNoException();
        reply.writeInt(muteResult);
        return true;
      case 2: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // There is no return value, so only the exception header goes into the reply.
        setSipCallTimeout(data.readInt());
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int shieldMosaicResult = setShieldMosaic(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(shieldMosaicResult);
        return true;
      case 4: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int reportEngineResult = setReportEngineEnable(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(reportEngineResult);
        return true;
      case 5: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Java evaluates arguments left to right, so the first readString yields key and the
        // second yields value, matching Proxy's write order.
        appendUserData(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 6: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setNetSize(data.readFloat());
        reply.writeNoException();
        return true;
      case 7: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The four reads sit inline as arguments and are evaluated left to right, so they consume
        // callId, flag, pitch and tempo in the order Proxy wrote them. Reordering the parameters
        // here without changing Proxy would misread the Parcel.
        int magicSoundResult = setMagicSound(data.readString(), data.readInt() != 0, data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(magicSoundResult);
        return true;
      case 8: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int audioLevelResult = setAudiolevelStatus(data.readInt() != 0, data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(audioLevelResult);
        return true;
      case 9: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The string is read first and the float second; the float must be read with readFloat to
        // match writeFloat in Proxy.
        int playoutGainResult = setPlayoutGain(data.readString(), data.readFloat());
        reply.writeNoException();
        reply.writeInt(playoutGainResult);
        return true;
      case 10: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int microphoneGainResult = setAudioMicrophoneGain(data.readString(), data.readFloat());
        reply.writeNoException();
        reply.writeInt(microphoneGainResult);
        return true;
      case 11: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int loudSpeakerResult = enableLoudSpeaker(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(loudSpeakerResult);
        return true;
      case 12: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String inviteResult = inviteJoinThreePartConf(data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(inviteResult);
        return true;
      case 13: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The command is read as an int before the two strings, mirroring Proxy's write order.
        String restResult = sendCmdToRest(data.readInt(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(restResult);
        return true;
      case 14: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String statsReports = getStatsReports();
        reply.writeNoException();
        reply.writeString(statsReports);
        return true;
      case 15: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setSrtpEnable(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 16: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Boolean results go back as 1 or 0, and Proxy decodes them by comparing with zero.
        int loudSpeakerStatus = getLoudSpeakerStatus() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(loudSpeakerStatus);
        return true;
      case 17: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int muteStatus = getMuteStatus() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(muteStatus);
        return true;
      case 18: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int srtpResult = setSrtpEnabled(data.readInt() != 0, data.readString(), data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeInt(srtpResult);
        return true;
      case 19: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String currentCall = getCurrentCall();
        reply.writeNoException();
        reply.writeString(currentCall);
        return true;
      case 20: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        stopIncomingMedia();
        reply.writeNoException();
        return true;
      case 21: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String nativeCallId = getNativeCallId();
        reply.writeNoException();
        reply.writeString(nativeCallId);
        return true;
      case 22: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String callType = getCallType(data.readString());
        reply.writeNoException();
        reply.writeString(callType);
        return true;
      case 23: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // writeTypedArray writes the length and then, for each element, a presence marker and its
        // body, so null entries and a null array both survive the trip and are undone by
        // createTypedArray in Proxy.
        CameraInfo[] cameraInfos = getCameraInfos();
        reply.writeNoException();
        reply.writeTypedArray(cameraInfos, 1);
        return true;
      case 24: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int startPlayoutResult = startRecordPlayout(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(startPlayoutResult);
        return true;
      case 25: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int stopPlayoutResult = stopRecordPlayout(data.readString());
        reply.writeNoException();
        reply.writeInt(stopPlayoutResult);
        return true;
      case 26: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int startMicrophoneResult = startRecordMicrophone(data.readString());
        reply.writeNoException();
        reply.writeInt(startMicrophoneResult);
        return true;
      case 27: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int stopMicrophoneResult = stopRecordMicrophone();
        reply.writeNoException();
        reply.writeInt(stopMicrophoneResult);
        return true;
      case 28: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int startSendVoiceResult = startRecordSendVoice(data.readString());
        reply.writeNoException();
        reply.writeInt(startSendVoiceResult);
        return true;
      case 29: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int stopSendVoiceResult = stopRecordSendVoice();
        reply.writeNoException();
        reply.writeInt(stopSendVoiceResult);
        return true;
      case 30: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Six reads in order: three ints, a string, a boolean sent as an int and a float. For
        // example, a call made with (1, 0, 15, null, true, 1.0f) is read back as the same six
        // values, the null string included.
        selectCamera(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt() != 0, data.readFloat());
        reply.writeNoException();
        return true;
      case 31: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int videoPermissionResult = openVideoPermissionInCall(data.readString());
        reply.writeNoException();
        reply.writeInt(videoPermissionResult);
        return true;
      case 32: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // A leading int says whether a VoIPCallUserInfo body follows: 0 gives null without
        // touching CREATOR, and non-zero rebuilds the object from the rest of the Parcel.
        VoIPCallUserInfo userInfo = data.readInt() != 0 ? VoIPCallUserInfo.CREATOR.createFromParcel(data) : null;
        setVoIPCallUserInfo(userInfo);
        reply.writeNoException();
        return true;
      case 33: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setCallRingToneUri(data.readInt() != 0, data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 34: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setHangUpRingToneUri(data.readInt() != 0, data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 35: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int audioConfigResult = setAudioConfigEnabled(data.readString(), data.readInt() != 0, data.readString());
        reply.writeNoException();
        reply.writeInt(audioConfigResult);
        return true;
      case 36: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The boolean is flattened to 1 or 0 before the header is written, so the method runs
        // before anything goes into the reply.
        int audioConfig = getAudioConfig(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(audioConfig);
        return true;
      case 37: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String audioConfigMode = getAudioConfigMode(data.readString());
        reply.writeNoException();
        reply.writeString(audioConfigMode);
        return true;
      case 38: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setVideoBitRates(data.readInt());
        reply.writeNoException();
        return true;
      case 39: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setCodecEnabled(data.readString(), data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 40: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int codecEnabled = getCodecEnabled(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(codecEnabled);
        return true;
      case 41: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The callId string is read before the flag, matching the order in
        // Proxy.getCallStatistics.
        CallStatisticsInfo callStatistics = getCallStatistics(data.readString(), data.readInt() != 0);
        reply.writeNoException();
        // The result can be null: a 1 marker followed by the body, or a lone 0, which Proxy turns
        // back into null.
        if (callStatistics != null)
        {
          reply.writeInt(1);
          callStatistics.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 42: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Uses the same null-marker scheme as case 41.
        NetworkStatistic networkStatistic = getNetworkStatistic(data.readString());
        reply.writeNoException();
        if (networkStatistic != null)
        {
          reply.writeInt(1);
          networkStatistic.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 43: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String videoViewResult = enableVideoView(data.readInt() != 0, data.readInt() != 0);
        reply.writeNoException();
        reply.writeString(videoViewResult);
        return true;
      case 44: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        setNatTraversal(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 45: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int streamType = getStreamType();
        reply.writeNoException();
        reply.writeInt(streamType);
        return true;
      case 46: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int localSnapshotResult = getLocalVideoSnapshot(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(localSnapshotResult);
        return true;
      case 47: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int remoteSnapshotResult = getRemoteVideoSnapshot(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(remoteSnapshotResult);
        return true;
      case 48: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        String queryResult = queryCall();
        reply.writeNoException();
        reply.writeString(queryResult);
        return true;
      case 49: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int easyMagicSoundResult = setEasyMagicSound(data.readString(), data.readInt() != 0, data.readInt());
        reply.writeNoException();
        reply.writeInt(easyMagicSoundResult);
        return true;
      case 50: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int audioManagerModeResult = setAudioManagerMode(data.readInt());
        reply.writeNoException();
        reply.writeInt(audioManagerModeResult);
        return true;
      case 51: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // The third read is a float between ints; reading it with readInt would take the same four
        // bytes but produce an unrelated value.
        int levelIdcResult = setLevelIdc(data.readInt(), data.readInt(), data.readFloat(), data.readInt());
        reply.writeNoException();
        reply.writeInt(levelIdcResult);
        return true;
      case 52: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int sdpProfileResult = setSDPProfile(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(sdpProfileResult);
        return true;
      case 53: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int keepaliveResult = setRtpKeepaliveInterval(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(keepaliveResult);
        return true;
      case 54: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        int mtuResult = setMTU(data.readInt());
        reply.writeNoException();
        reply.writeInt(mtuResult);
        return true;
      case 55: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // Eleven reads in declaration order: fontFile, text, fontSize, fontColor, startX, startY,
        // imagePath, timeFormat, imageX, imageY, mode. Strings and ints interleave and strings
        // vary in length, so one misplaced read desynchronises every field after it.
        int watermarkResult = setVideoWatermark(data.readString(), data.readString(), data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(watermarkResult);
        return true;
      case 56: 
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
        // This is the last code in the switch; a new method needs a new case here, a new constant
        // and a new Proxy method that uses the same number.
        int initDeviceResult = initDeviceInApp();
        reply.writeNoException();
        reply.writeInt(initDeviceResult);
        return true;
      }
    }
    
    private static class Proxy
      implements IVoIPSetupService
    {
      /**
       * The remote binder that every transaction goes to; it is set once in the constructor and
       * never reassigned.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public void appendUserData(String key, String value)
        throws RemoteException
      {
        // Both Parcels come from the shared pool and are returned in the finally block, whether
        // transact succeeds, throws, or readException rethrows an exception from the serving side.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written first because enforceInterface on the serving side reads it
          // before any argument.
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(key);
          data.writeString(value);
          this.mRemote.transact(5, data, reply, 0);
          // readException rethrows an exception reported by the serving side; with no result to
          // read, that check is the only use made of the reply.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public IBinder asBinder()
      {
        // Returns the remote binder rather than the proxy, so passing this service onward hands
        // over the underlying Binder.
        return this.mRemote;
      }
      
      public int enableLoudSpeaker(boolean enable)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enable ? 1 : 0);
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          // The result is read only after readException, so a reported exception is thrown instead
          // of being misread as an int.
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String enableVideoView(boolean enable, boolean remote)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enable ? 1 : 0);
          data.writeInt(remote ? 1 : 0);
          this.mRemote.transact(43, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean getAudioConfig(String type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(type);
          this.mRemote.transact(36, data, reply, 0);
          reply.readException();
          // Any non-zero int becomes true, matching the 1 or 0 the serving side writes.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getAudioConfigMode(String type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(type);
          this.mRemote.transact(37, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns a new CallStatisticsInfo built from the reply, or null when the service returned
       * none.
       */
      public CallStatisticsInfo getCallStatistics(String callId, boolean isVideo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeInt(isVideo ? 1 : 0);
          this.mRemote.transact(41, data, reply, 0);
          reply.readException();
          // Reads the presence marker written by case 41; 0 means the service returned null.
          if (reply.readInt() != 0)
          {
            CallStatisticsInfo callStatistics = CallStatisticsInfo.CREATOR.createFromParcel(reply);
            return callStatistics;
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getCallType(String callId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          this.mRemote.transact(22, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public CameraInfo[] getCameraInfos()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(23, data, reply, 0);
          reply.readException();
          // createTypedArray yields null when the written length is negative, that is, when the
          // service returned a null array.
          CameraInfo[] cameraInfos = reply.createTypedArray(CameraInfo.CREATOR);
          return cameraInfos;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean getCodecEnabled(String codec)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(codec);
          this.mRemote.transact(40, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getCurrentCall()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(19, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Not part of the interface methods above; returns the same descriptor that the token
       * carries.
       */
      public String getInterfaceDescriptor()
      {
        return "com.yuntongxun.ecsdk.core.service.IVoIPSetupService";
      }
      
      public int getLocalVideoSnapshot(String callId, String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeString(fileName);
          this.mRemote.transact(46, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean getLoudSpeakerStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean getMuteStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(17, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getNativeCallId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(21, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public NetworkStatistic getNetworkStatistic(String callId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          this.mRemote.transact(42, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            // The body is rebuilt with NetworkStatistic.CREATOR from the rest of the reply, after
            // the marker.
            NetworkStatistic networkStatistic = NetworkStatistic.CREATOR.createFromParcel(reply);
            return networkStatistic;
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int getRemoteVideoSnapshot(String callId, String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeString(fileName);
          this.mRemote.transact(47, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getStatsReports()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int getStreamType()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(45, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int initDeviceInApp()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(56, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String inviteJoinThreePartConf(String callId, String firstMember, String secondMember)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeString(firstMember);
          data.writeString(secondMember);
          // The three strings go out in declaration order, and case 12 reads them back inline in
          // that order.
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int openVideoPermissionInCall(String callId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          this.mRemote.transact(31, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String queryCall()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(48, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void selectCamera(int cameraIndex, int capabilityIndex, int fps, String extra, boolean force, float scale)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Writes the six arguments in the order case 30 reads them: the boolean becomes 1 or 0
          // and scale stays a float.
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(cameraIndex);
          data.writeInt(capabilityIndex);
          data.writeInt(fps);
          data.writeString(extra);
          data.writeInt(force ? 1 : 0);
          data.writeFloat(scale);
          this.mRemote.transact(30, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String sendCmdToRest(int command, String content, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // The command int goes before content and extra, as case 13 expects.
          data.writeInt(command);
          data.writeString(content);
          data.writeString(extra);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setAudioConfigEnabled(String type, boolean enabled, String mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(type);
          data.writeInt(enabled ? 1 : 0);
          data.writeString(mode);
          this.mRemote.transact(35, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setAudioManagerMode(int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(mode);
          this.mRemote.transact(50, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setAudioMicrophoneGain(String callId, float gain)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeFloat(gain);
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setAudiolevelStatus(boolean input, boolean output)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // input is written before output, as case 8 reads them.
          data.writeInt(input ? 1 : 0);
          data.writeInt(output ? 1 : 0);
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setCallRingToneUri(boolean enable, String uri, String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enable ? 1 : 0);
          data.writeString(uri);
          data.writeString(path);
          this.mRemote.transact(33, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setCodecEnabled(String codec, boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(codec);
          data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(39, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setEasyMagicSound(String callId, boolean enabled, int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeInt(enabled ? 1 : 0);
          data.writeInt(mode);
          this.mRemote.transact(49, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setHangUpRingToneUri(boolean enable, String uri, String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enable ? 1 : 0);
          data.writeString(uri);
          data.writeString(path);
          this.mRemote.transact(34, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setLevelIdc(int width, int height, float fps, int levelIdc)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(width);
          data.writeInt(height);
          // fps is written as a float between int fields, as case 51 reads it.
          data.writeFloat(fps);
          data.writeInt(levelIdc);
          this.mRemote.transact(51, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setMTU(int mtu)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(mtu);
          this.mRemote.transact(54, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setMagicSound(String callId, boolean enabled, int pitch, int tempo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeInt(enabled ? 1 : 0);
          // pitch is written before tempo; both are plain ints, so only the order tells them
          // apart.
          data.writeInt(pitch);
          data.writeInt(tempo);
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setMute(boolean mute)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // Uses the same 1 or 0 encoding as the ternaries in the other methods, written out as an
          // if.
          int muteFlag = 0;
          if (mute) {
            muteFlag = 1;
          }
          data.writeInt(muteFlag);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setNatTraversal(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(44, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setNetSize(float size)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeFloat(size);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setPlayoutGain(String callId, float gain)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeFloat(gain);
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setReportEngineEnable(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setRtpKeepaliveInterval(int interval, int timeout)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(interval);
          data.writeInt(timeout);
          this.mRemote.transact(53, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setSDPProfile(int type, int profile)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(type);
          data.writeInt(profile);
          this.mRemote.transact(52, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setShieldMosaic(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setSipCallTimeout(int timeout)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(timeout);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setSrtpEnable(int mode, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(mode);
          data.writeInt(type);
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setSrtpEnabled(boolean enabled, String type, int mode, String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(enabled ? 1 : 0);
          data.writeString(type);
          data.writeInt(mode);
          data.writeString(key);
          this.mRemote.transact(18, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setVideoBitRates(int bitRates)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeInt(bitRates);
          this.mRemote.transact(38, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int setVideoWatermark(String fontFile, String text, int fontSize, String fontColor, int startX, int startY, String imagePath, String timeFormat, int imageX, int imageY, int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // The write order must mirror the eleven reads in case 55 exactly.
          data.writeString(fontFile);
          data.writeString(text);
          data.writeInt(fontSize);
          data.writeString(fontColor);
          data.writeInt(startX);
          data.writeInt(startY);
          data.writeString(imagePath);
          data.writeString(timeFormat);
          data.writeInt(imageX);
          data.writeInt(imageY);
          data.writeInt(mode);
          this.mRemote.transact(55, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // Presence marker: 1 followed by the object's own writeToParcel output, or 0 alone for
          // null, so the serving side knows whether to call CREATOR.
          if (userInfo != null)
          {
            data.writeInt(1);
            userInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(32, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int startRecordMicrophone(String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(fileName);
          this.mRemote.transact(26, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int startRecordPlayout(String callId, String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(callId);
          data.writeString(fileName);
          this.mRemote.transact(24, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int startRecordSendVoice(String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          data.writeString(fileName);
          this.mRemote.transact(28, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void stopIncomingMedia()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Sends only the token, yet still waits for the reply so that an exception from the
          // serving side reaches the caller.
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(20, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int stopRecordMicrophone()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          this.mRemote.transact(27, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int stopRecordPlayout(String callId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // Unlike stopRecordMicrophone and stopRecordSendVoice, this one sends callId, matching
          // the first argument of startRecordPlayout.
          data.writeString(callId);
          this.mRemote.transact(25, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int stopRecordSendVoice()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.IVoIPSetupService");
          // Sends only the token; the int result is read after the exception check, as in every
          // int-returning method here.
          this.mRemote.transact(29, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
