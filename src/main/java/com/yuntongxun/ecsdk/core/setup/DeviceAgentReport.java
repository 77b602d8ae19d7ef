/*
 * Reports device details (user agent, MAC address, subscriber id, user id and truncated
 * coordinates) to the server through the native layer. startReport starts location lookup on the
 * UI thread and also schedules a fallback report with -1000 coordinates about 20 seconds later.
 * onLocationGot reports with the fetched position. A 200 result passed to onReportDevice creates
 * the marker that isReport checks. destroy stops the timer and the location listener.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.UserAgentUtils;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.ECLBSManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备相关信息统计服务代理实现。
 * <p>
 * 先通过{@link DeviceAgentReport#isReport()}方法判断设备信息是否已经上传到服务器，如果没有上传则启动定位，
 * 定位回调后将设备信息上传到服务器；上传成功后标记设备不需要再请求上传。
 * </p>
 */
public class DeviceAgentReport implements ECLBSManager.OnLocationGotListener {
    private static final String TAG = ECLogger.getLogger(DeviceAgentReport.class);

    protected Context mContext;
    ECLBSManager mLBSManager;

    public DeviceAgentReport(Context context) {
        mContext = context;
    }

    /**
     * The timer is cancelled and nulled so a later startReport skips scheduling; scheduling on a
     * cancelled java.util.Timer throws IllegalStateException.
     */
    public void destroy( ) {
        count = 0 ;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        
        if(mLBSManager != null) {
            mLBSManager.removeListener();
        }
        mLBSManager = null;
    }

    /**
     * 判断设备信息是否已经上传过。
     * <p>
     * 该判断依赖存储标记来决定，而不是每次都调用{@link NativeInterface#reportDeviceInfo(String, String, String, String, String, String, int, int)}。
     * </p>
     * @return 已经上传返回true；否则返回false
     *
     */
    public boolean isReport() {
        if (AndroidDeviceIdFactory.isDeviceUpload()) {
            ECLogger.v(TAG, "device info has upload");
            return true;
        }

        return false;
    }

    @Override
    public void onLocationGot(float latitude, float longitude, int accuracy,
            int status, String address, String extra, boolean success) {

        // -1000 is the no-coordinate sentinel. The listener is removed only after a real,
        // successful fix; failed callbacks keep it registered and still send a report.
        if(latitude != -1000 && longitude != -1000 && success ) {
            mLBSManager.removeListener();
            
        }

        ECLogger.d(TAG, "onLocationGot callback start reportdeviceinfo");

        reportUserAgent(latitude, longitude, accuracy, status, success);
    }

    public void onReportDevice(int ret) {
        // Only status 200 sets the marker; any other code is logged, and the device stays unmarked
        // so a later run can report again.
        if(ret != 200) {
            ECLogger.e(TAG, "report error %d ", ret);
            return;
        }

        AndroidDeviceIdFactory.markDeviceUpload();
    }

    protected void reportUserAgent(
            float latitude, float longitude, 
            int accuracy, int status, boolean success) {

        // nullAsNil turns missing values into empty strings before they reach the native call.
        String user_Agent = ECSDKUtils.nullAsNil(UserAgentUtils.getUser_Agent(mContext));

        String macAddress = ECSDKUtils.nullAsNil(UserAgentUtils.getMacAddress(mContext));

        String subscriberId = ECSDKUtils.nullAsNil(UserAgentUtils.getSubscriberId(mContext));

        String userId = ECSDKUtils.nullAsNil(UserAgent.getUserid());

        ECLogger.d(TAG, "latitude : " + latitude + " , longitude : " + longitude + " ," +
                "accuracy: " + accuracy + " ,source: " + status + " , result: " + success);
        // Coordinates are truncated to int: 39.9 becomes 39, and the -1000 sentinel stays -1000.
        int ret = NativeInterface.reportDeviceInfo(UserAgent.getCompanyId(),
                UserAgent.getCompanyPwd(), user_Agent, macAddress, subscriberId, userId,
                (int) latitude, (int) longitude);
        // A failed result is only logged here; the upload marker is set separately through
        // onReportDevice.
        RetValueSerialNumber s = RetValueSerialNumber.from(ret);
        if(s.isRetTrue()) {
            return;
        }

        ECLogger.e(TAG, "report error %d ", s.getRetvalue());
    }

    Timer timer = new Timer();
    public static int count = 0;
    public void startReport() {
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            
            @Override
            public void run() {
                if (mLBSManager == null) {
                    mLBSManager = new ECLBSManager(mContext,
                            DeviceAgentReport.this);
                }
                mLBSManager.start();
                if(timer!=null) {
                    // A zero delay runs the task at once on the timer thread, which posts the
                    // fallback report to the handler; this happens whether or not a location
                    // callback has already reported.
                    timer.schedule(new TimerTask() {
                        
                        @Override
                        public void run() {
                            // 延时20秒后以默认坐标上报设备信息
                            ECHandlerHelper.postRunanbleDelay(new Runnable() {

                                @Override
                                public void run() {
                                    reportUserAgent(-1000, -1000, 0, 0, false);
                                }
                            } , 20*1000);
                        }
                    }, 0L);
                }
            }
        });
    }
}
