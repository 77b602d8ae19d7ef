/*
 * Checks a server for a newer packaged HTML bundle on a background thread, installs it into app
 * storage when the stored version differs, and reports which local index page to open.
 * DownThread.run calls checkUpdate up to three times. Each attempt fetches the version JSON, fills
 * a fresh VersionUtil's fields through parseVersionJson, and compares the "html_version" kept in
 * LocalConfig. When a download is needed it downloads, unzips into filesDir/swp_html/<version> and
 * saves the new version. The result goes out as a LoadUrlEvent: the index path with 1, or null
 * with 0 after the last failed attempt.
 */
package com.quaretix.mobile.autoupdate;

import android.content.Context;
import android.text.TextUtils;

import com.quaretix.common.file.FileUtil;
import com.quaretix.common.http.HttpService;
import com.quaretix.mobile.autoupdate.event.LoadUrlEvent;
import com.quaretix.mobile.autoupdate.event.VersionUpdateProgressEvent;
import com.quaretix.mobile.config.LocalConfig;
import com.quaretix.mobile.config.SwpApp;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {
	
	
	private static String TAG="VersionUtil";
	
	// the system property swp.base.path points the check at another host (runs here: the stand-in on 127.0.0.1)
	private static String basePath(){
		// The default ends with a slash because every caller appends a relative path with no
		// leading slash.
		return System.getProperty("swp.base.path", "https://training.example/lms/");
	}
	
	
	
	public void log(String m){
		System.out.println(TAG+"  "+m);
	}

    /**
     * Returns at once; the outcome arrives later only as a LoadUrlEvent on the default EventBus.
     */
    public static void checkUpdateVersion(Context context){
    	DownThread dt=new DownThread(context);
    	dt.start();
    }
    
	
    /**
     * These fields keep their empty or zero defaults for any key that is absent, or that comes
     * after the point where parsing stopped; checkUpdate reads only the html ones.
     */
    private String androidVersion="";
    private String androidPath ="";
    private int androidAutoUpdate =0;
    private String androidHtmlversion="";
    private String androidHtmlpath ="";
    private int androidHtmlAutoupdate =0;
    /**
     * Expects {"data":{"android":{...},"android_html":{...}}}, where "version" is required in
     * both. A JSONException is printed and swallowed, so if "android" is missing then the html
     * fields are never read either.
     */
    public void parseVersionJson(String result) {
        try {
            JSONObject obj  = new JSONObject(result);
            JSONObject resultObj  = obj.getJSONObject("data");
            
            JSONObject androidResultObj  = resultObj.getJSONObject("android");
            
            androidVersion =androidResultObj.getString("version");
            if(androidResultObj.has("path")) {
            	androidPath =basePath()+"web/resource/"+androidResultObj.getString("path").split("/web/resource/")[1];
            }
            if(androidResultObj.has("autoupdate")){
                String autoupdateStr=androidResultObj.getString("autoupdate");
                // Only the strings "1" and "true" set the flag; any other value leaves it at 0.
                if("1".equals(autoupdateStr)||"true".equals(autoupdateStr)){
                	androidAutoUpdate=1;
                }
            }
            
            JSONObject androidHtmlResultObj  = resultObj.getJSONObject("android_html");
            androidHtmlversion =androidHtmlResultObj.getString("version");
            if(androidHtmlResultObj.has("path")) {
            	androidHtmlpath =basePath()+"web/resource/"+androidHtmlResultObj.getString("path").split("/web/resource/")[1];
            }
            if(androidHtmlResultObj.has("autoupdate")){
                String autoupdateStr=androidHtmlResultObj.getString("autoupdate");
                if("1".equals(autoupdateStr)||"true".equals(autoupdateStr)){
                	androidHtmlAutoupdate=1;
                }
            }
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Keeps the caller's context only to locate the app's files directory.
     */
    static class DownThread extends Thread{
    	Context mcontext;
    	DownThread(Context context){
    		mcontext=context;
    	}
    	// up to three attempts, two seconds apart
    	public void run() { 
        	int i=0;
        	String checkResult=null;
        	// A null result triggers a retry, so attempts run at roughly 0 s, 2 s and 4 s; the
        	// check i>=3 stops the loop before a third sleep.
        	while(true) {
        		i++;
        	    checkResult=checkUpdate();
        		if(checkResult!=null) {
        			EventBus.getDefault().post(new LoadUrlEvent(checkResult, 1));
        			return;
        		}
        		if(i>=3) {
        			break;
        		}
        		try {
					// An interrupt is only logged, and the next attempt still runs.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
    		// Reached only after all three attempts returned null.
    		EventBus.getDefault().post(new LoadUrlEvent(null, 0));
    	}
    	
        /**
         * Returns the absolute path of the bundle's index.html, or null when no page exists or
         * when any exception, including one from parsing or downloading, is raised.
         */
        private String checkUpdate() {
     	    try {
        	    // A new instance per attempt so the parsed fields never carry over from an earlier
        	    // try.
        	    VersionUtil u=new VersionUtil();
        	    String VERSION_PATH=basePath()+"swp/version/update/SwpDown/lastAppInfoNew.do";
            	u.log("VERSION_PATH:"+VERSION_PATH);
        	    String versionJson=HttpService.getInstance().get(VERSION_PATH);
        	    u.log("versionJson:"+versionJson);
                u.parseVersionJson(versionJson);
                
            	String filesDir=mcontext.getApplicationContext().getFilesDir().getAbsolutePath();
            	// Each server version gets its own directory, so the page found here belongs to
            	// the version the server reported, not to the one stored locally.
            	String appZipDir=filesDir+"/swp_html/"+u.androidHtmlversion;
            	String app_zip_index=appZipDir+"/inlinewww/index.html";
                String tmp=appZipDir+"/www/index.html";
            	if(!new File(app_zip_index).exists()) {
            		app_zip_index=tmp;
            	}
            	
            	
            	
            	
                // The version is read through SwpApp's static context, not mcontext, so
                // SwpApp.onCreate must have run first.
                String currentVersion=LocalConfig.getValue(SwpApp.getAppContext(), "html_version");
                String indexStr=app_zip_index;

                // a missing local page forces a fresh download
                if(!new File(indexStr).exists()){
                    currentVersion=null;
                }
                // Download when no usable local version exists, or when the versions differ and a
                // path was given. Example: stored "3", server "4" with a path leads to a download;
                // server "4" with an empty path skips it, and the result depends on swp_html/4
                // already holding a page.
                if(currentVersion==null||
                		(!currentVersion.equals(u.androidHtmlversion) && !TextUtils.isEmpty(u.androidHtmlpath))) {
                	String targetDir=filesDir;
                	String targetFilename="htmlzip"+u.androidHtmlversion+".zip";
                	
    				// Clears the whole html_zip folder so only the archive about to be fetched
    				// sits there.
    				FileUtil.deleteFile(new File(targetDir+"/html_zip/"));
                    
                	
                	//下载文件
                	targetDir=targetDir+"/html_zip/";
            		u.log("下载开始："+u.androidHtmlpath);
                    // The code goes on to unzip straight after this call, so it relies on the file
                    // being complete when the call returns; only progress percentages are
                    // forwarded.
                    HttpService.getInstance().synDownloadFile(u.androidHtmlpath, targetDir, targetFilename, new HttpService.SwpCallBack() {
						@Override
						public void success(String result) {}
						@Override
						public void loading(int percent) {
							EventBus.getDefault().post(VersionUpdateProgressEvent.getInstance(percent));
						}
						@Override
						public void failed(String errorinfo, Exception e) {}
					});
                    u.log("下载完成："+u.androidHtmlpath);
                    u.log("下载完成 本地 ："+targetDir+targetFilename);

                    //解压文件
                    FileUtil.unZipFile(targetDir+targetFilename, appZipDir);
                    // The version is saved only after unZipFile returns without throwing, so a
                    // failed unzip leaves the old value and a retry downloads again.
                    u.log("解压文件："+appZipDir);

                    //设置版本
                    LocalConfig.setValue(SwpApp.getAppContext(), "html_version", u.androidHtmlversion);
                    u.log("保存版本："+u.androidHtmlversion);
                    
                }

            	// Probed again because the download may have just created the page in either
            	// layout.
            	app_zip_index=appZipDir+"/inlinewww/index.html";
            	tmp=appZipDir+"/www/index.html";
            	if(!new File(app_zip_index).exists()) {
            		app_zip_index=tmp;
            	}
            	
            	if(new File(app_zip_index).exists()) {
                	return app_zip_index;
            	}else {
            		return null;
            	}
            	
        	} catch (Exception e) {
            	// Returning null makes run retry.
            	e.printStackTrace();
            	return null;
            }
        }
    }
}
