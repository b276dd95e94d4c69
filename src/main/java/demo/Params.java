/*
 * Process-wide static state: manifest values and init flags written by AdApplication, plus two
 * persisted booleans (consent and permission notice), each backed by a private file holding a
 * decimal number and cached after the first read. The app id, app name and version getters cache
 * their result and read through MainActivity.myMainActivity, so they need that activity to exist;
 * the file helpers need AdApplication.myAdAPP.
 */
package demo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Params {
    public static String applicationId = null;
    public static String appName = null;
    public static String TAG = "GameLog";
    public static String validVer = "";
    public static boolean platFormSdkInited = false;
    public static boolean adSdkInited=false;
    public static String APP_KEY = "";
    public static String APP_ID = "";
    public static String AD_APPID = "";
    public static String umengKey;
    public static String umengChannel;
    public static boolean UmengInited = false;
    public static boolean showTipsFirstLaunch = false;
    public static String splashId;
    public static boolean splashShowed = false;
    public static int direction = -1;
    public static String strBeianNumber;
    public static boolean userLogined=false;
    public static boolean mainActivityCreated = false;

    public static String versionName = null;
    public static int    versionCode = 0;

    public static long videoLoadSeconds = 60;
    public static long interstitialAdSeconds = 60;

    public static String userAgreedKey = "userAgreed";
    private static boolean userAgreeKeyReaded = false;
    public static boolean userAgreed = false;
    /**
     * A missing or unparsable file reads as -1, giving false. The result is cached even when
     * false, so later changes come only through setUserAgreed.
     */
    public static boolean getUserAgreed(){
        if(false==userAgreeKeyReaded){
            userAgreed = (Params.getKeyLong(userAgreedKey)>0);
            userAgreeKeyReaded = true;
        }
        return userAgreed;
    }
    /**
     * Writes 1 and updates the cache. If the getter has not read the file yet, it will later read
     * the 1 written here, so both paths agree.
     */
    public static boolean setUserAgreed(){
        Params.setKeyLong(userAgreedKey,1);
        userAgreed = true;
        return userAgreed;
    }

    public static String permissionShowKey = "permissionShowKey";
    private static boolean permissionShowReaded = false;
    private static boolean permissionShow = false;
    public static boolean getPermissionShow(){
        if(false==permissionShowReaded){
            permissionShow = (Params.getKeyLong(permissionShowKey)>0);
            permissionShowReaded = true;
        }
        return permissionShow;
    }
    public static boolean setPermissionShow(){
        Params.setKeyLong(permissionShowKey,1);
        permissionShow = true;
        return permissionShow;
    }
    /**
     * Each key is its own file in app-private storage; MODE_PRIVATE replaces earlier contents, and
     * the value is written as decimal text, for example 1 becomes "1". Failures are only printed.
     */
    static public void setKeyLong(String KeyName, long setVal) {  // 存键值
        //通过openFileOutput方法打开一个输出流，写数据
        try {
            FileOutputStream outStream = AdApplication.myAdAPP.openFileOutput(KeyName, Context.MODE_PRIVATE); //获得FileOutputStream   //Context.MODE_PRIVATE为创建文件或覆盖模式
            outStream.write(String.valueOf(setVal).getBytes());//写入数据
            outStream.close();//关闭文件输出流
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks and parses it. Any failure, such as a missing file
     * or non-numeric text, returns -1, which callers cannot tell apart from a stored -1.
     */
    static public long getKeyLong(String KeyName) {// 取键值
        try {
            //打开文件输入流
            FileInputStream inStream = AdApplication.myAdAPP.openFileInput(KeyName);
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            StringBuilder sb = new StringBuilder();
            while ((hasRead = inStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, hasRead));
            }
            inStream.close();
            return Long.parseLong(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;

        }
    }

    /**
     * Reads meta-data from the current activity, not the application, and fills both applicationId
     * and appName. If the value stays null, the next call looks it up again.
     */
    public static String getApplicationId(){
        if(applicationId!=null){
            Log.d(TAG, "Application_Id:"+applicationId);
            return applicationId;
        }
        try {
            PackageManager pm = MainActivity.myMainActivity.getPackageManager();
            // 得到该应用下的activity信息
            ActivityInfo packageInfos = pm.getActivityInfo(MainActivity.myMainActivity.getComponentName(),
                    PackageManager.GET_META_DATA);
            applicationId = packageInfos.metaData.getString("Application_Id");
            appName = packageInfos.metaData.getString("appname");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Application_Id:"+applicationId);
        return applicationId;
    }
    /**
     * Mirrors getApplicationId, so whichever getter runs first caches both values.
     */
    public static String getAppName(){
        if(appName!=null){
            Log.d(TAG, "AppName:"+appName);
            return appName;
        }
        try {
            PackageManager pm = MainActivity.myMainActivity.getPackageManager();
            // 得到该应用下的activity信息
            ActivityInfo packageInfos = pm.getActivityInfo(MainActivity.myMainActivity.getComponentName(),
                    PackageManager.GET_META_DATA);
            appName = packageInfos.metaData.getString("appname");
            applicationId = packageInfos.metaData.getString("Application_Id");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "AppName NameNotFoundException");
            e.printStackTrace();
        }
        Log.d(TAG, "AppName:"+appName);
        return appName;
    }
    /**
     * From API 28 the long version code is cast to int. Only the name decides the cache, although
     * the code is filled in at the same time.
     */
    public  static String getVersionName(){
        if(versionName!=null){
            return versionName;
        }
        PackageManager pm = MainActivity.myMainActivity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(MainActivity.myMainActivity.getPackageName(), 0);
            versionName = pi.versionName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                versionCode = (int)pi.getLongVersionCode();
            }else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * The cache holds only for a code above 0, so a version code of 0 repeats the lookup on every
     * call.
     */
    public  static int getVersionCode(){
        if(versionCode>0){
            return versionCode;
        }
        PackageManager pm = MainActivity.myMainActivity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(MainActivity.myMainActivity.getPackageName(), 0);
            versionName = pi.versionName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                versionCode = (int)pi.getLongVersionCode();
            }else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

};
