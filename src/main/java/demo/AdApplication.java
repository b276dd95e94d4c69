/*
 * Reads the app's manifest meta-data into Params when the process starts, may show a repeating
 * custom toast with a permission notice, and then runs sdkInit. sdkInit starts the platform SDK
 * and then adSdkInit, which starts the ad manager. The ad manager's success callback stores the
 * permission flag and calls MainActivity.initAd at once, or after a delay through delayTaskInitAd
 * when the activity does not exist yet. delayTaskInitSdk records user consent and reruns sdkInit
 * on the shared static timer. Flags in Params are the shared state that make repeated calls return
 * early.
 */
package demo;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kwad.sdk.utils.bm;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.VivoSplashAd;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xnhd.apk.R;

import java.util.Timer;
import java.util.TimerTask;

import xnhdAPI.ApkManager;

public class AdApplication extends Application {
    /**
     * Assigned in onCreate; Params.setKeyLong, Params.getKeyLong and the delayed SDK task all
     * dereference it, so none of them may run before onCreate.
     */
    static public AdApplication myAdAPP = null;

    /**
     * Shared by every delayTaskInitSdk call; killMyself cancels it and sets it to null.
     */
    static public Timer timer = new Timer();
    static public TimerTask task = null;

    private Toast mToast = null;
    /**
     * Set to true by a tap on the toast text or by a negative duration, and never set back to
     * false, so once set every later repeating toast task cancels itself after its first show.
     */
    private boolean toastStop = false;
    private Dialog mDialog = null;

    /**
     * Posted by initSDK; it schedules sdkInit to run 2000 ms later.
     */
    Runnable delayTaskInitSdk = new Runnable() {
        public void run() {
            AdApplication.delayTaskInitSdk(2000);
        }
    };

    /**
     * A separate timer so that rescheduling the ad task here does not cancel the SDK task held in
     * the static task field.
     */
    Timer timer2 = new Timer();
    TimerTask task2 = null;

    public void onCreate() {
        super.onCreate();
        myAdAPP = this;
        Log.d(Params.TAG,"AppCreate");
        try {
            // The manifest must supply aaid and screenMode; only NameNotFoundException is caught
            // here, so a null from either key would throw out of onCreate.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            //AndroidManifest.xml中的meta-data数据
            Params.umengKey = appInfo.metaData.getString("umeng1");
            Params.umengChannel = appInfo.metaData.getString("umengChannel");
            Log.d(Params.TAG,"SBUmeng key>>>>>>" + Params.umengKey + ", channel >>> " + Params.umengChannel);

            Log.d(Params.TAG,"userAgreed:"+ Params.getUserAgreed());
            Params.APP_KEY = appInfo.metaData.getString("bbke");
            Params.APP_ID = appInfo.metaData.getString("aaid");
            String strVivoAppId = appInfo.metaData.getString("VIVOAPPID");
            Params.strBeianNumber = appInfo.metaData.getString("BEIAN_NUMBER");
            Log.d(Params.TAG,"AppCreate,VIVOAPPID:"+strVivoAppId);
            Log.d(Params.TAG,"AppCreate,strBeianNumber:"+Params.strBeianNumber);

            // Both branches drop the first character, so an aaid value of "/105" becomes "105".
            int slashIndex = Params.APP_ID.indexOf("/");
            if(slashIndex==0){
                Params.APP_ID = Params.APP_ID.substring(1);
            }else{
                Params.APP_ID = Params.APP_ID.substring(1);
            }

            Params.AD_APPID = appInfo.metaData.getString("AdAppId");

            Log.d(Params.TAG,"AppCreate,AD_APPID:"+ Params.AD_APPID);

            Log.d(Params.TAG,"AppCreate,APP_ID:"+Params.APP_ID);

            Params.splashId = appInfo.metaData.getString("splash");
            String strDirection = appInfo.metaData.getString("screenMode");
            // Any value other than exactly "landscape", including other letter case, selects
            // portrait.
            if(strDirection.equals("landscape")) {
                Params.direction = Configuration.ORIENTATION_LANDSCAPE;
            }else {
                Params.direction = Configuration.ORIENTATION_PORTRAIT;
            }

            Log.d(Params.TAG,"VivoUnionSDK.initSdk:" + Params.APP_ID);
            VivoConfigInfo config = new VivoConfigInfo();
            config.setPassPrivacy(true);
            boolean permissionShow = Params.getPermissionShow();
            // The notice appears only when no permission flag has been stored yet and
            // showTipsFirstLaunch is true; the flag is written when the ad SDK initialises
            // successfully.
            if(!permissionShow) {
                if(Params.showTipsFirstLaunch) {
                    String toastMsg = "权限申请说明提示\r\n" +
                            "为了保障游戏稳定运行，需要向您申请必要的手机权限，包括读取电话状态权限（用于识别设备，保障账号安全）、存储权限（用户存储游戏数据，保存游戏进度），以及游戏中可能集成平台的广告SDK中会用到手机定位与获取应用安装列表等权限（为了防止给您推荐完全不需要的广告）";
                    showToast(getApplicationContext(), toastMsg, 4000);
                }
            }
            // Runs whether or not the notice was shown.
            sdkInit();
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one custom toast from toast_view on the first call and reuses it; later calls only
     * replace its text and click listener. A positive duration shows it again every 2000 ms, a
     * negative one sets the stop flag, and zero updates the text without showing it.
     */
    public void showToast(Context context, String strMsg, int toastMillSeconds) {
        try {
            // If context is null on the first call, mToast stays null and nothing is ever shown.
            if (mToast == null && null != context) {
                Log.d(Params.TAG, "showToast,create:" + strMsg);
                mToast = new Toast(context);
                LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toastView = inflate.inflate(R.layout.toast_view, null);
                mToast.setView(toastView);
                TextView txtMessage = toastView.findViewById(R.id.txtMessage);
                if(null!=strMsg){
                    txtMessage.setText("提示信息");
                }
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.TOP, 0, 0);
            }
            if (mToast != null && null != strMsg) {
                Log.d(Params.TAG, "showToast,msg:" + strMsg);
                TextView txt = mToast.getView().findViewById(R.id.txtMessage);
                txt.setText(strMsg);
                // A tap sets the stop flag so the repeating task ends at its next run, and hides
                // the current toast at once.
                txt.setOnClickListener(v -> {
                    Log.d(Params.TAG, "showToast,onClick:" );
                    toastStop = true;
                    mToast.cancel();
                });
                txt.setClickable(true);
            }
            if (toastMillSeconds > 0) {
                // Integer division sets the repeat count: for 4000 ms total is 2, so the task
                // shows the toast at 0, 2000 and 4000 ms and cancels when runTimes reaches 3; for
                // 1000 ms total is 0 and the toast shows once.
                int total = toastMillSeconds / 2000;
                // Each call gets its own timer, so overlapping calls each run their own repeat
                // schedule.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    int runTotal = total;
                    int runTimes = 0;

                    @Override
                    public void run() {
                        Log.d(Params.TAG, "showToast,run:" + runTimes);
                        if (mToast != null) {
                            mToast.show();
                        }
                        runTimes++;
                        if (runTimes > runTotal || toastStop) {
                            timer.cancel();
                        }
                    }
                }, 0, 2000);
            } else if (toastMillSeconds < 0) {
                Log.d(Params.TAG, "showToast,stop");
                toastStop = true;
            }
        } catch (Exception e) {
            Log.d(Params.TAG, "showToast,exception:" + e.toString());
        }
    }

    /**
     * Has the same effect as the listener set in showToast, for use as a layout click handler;
     * mToast must already exist.
     */
    public void onToastClickListener(View view) {
        if (view.getId() == R.id.txtMessage) {
            Log.d(Params.TAG, "onToastClickListener");
            Log.d(Params.TAG, "showToast,onClick:" );
            toastStop = true;
            mToast.cancel();
        }
    }

    /**
     * Runs at most once per process: the flag is set before loading, so a failed load is not
     * retried. MainActivity.myMainActivity serves as the host activity.
     */
    public void showSplash() {
        if (Params.splashShowed) {
            return;
        }
        Params.splashShowed = true;
        Log.d(Params.TAG, "showSplash:" + Params.splashId);
        new VivoSplashAd(MainActivity.myMainActivity, Params.splashId, new VivoSplashAd.SplashListener() {
            @Override
            public void onAdShow() {
                Log.d(Params.TAG, "showSplash,onAdShow");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Log.d(Params.TAG, "showSplash,onAdFailed:" + error.toString());
            }
        }).loadAd();
    }


    /**
     * Only sets the flag; the second and later calls return at once.
     */
    public void initUmengSDK() {
        Log.d(Params.TAG,"initUmengSDK:"+Params.UmengInited);
        if(Params.UmengInited)
            return;
        Params.UmengInited = true;
        Log.d(Params.TAG,"initUmengSDK finished");
    }

    /**
     * Requires stored consent and a non-empty AD_APPID. adSdkInited is set only in the success
     * callback, so a second call made before that callback arrives passes the guard again.
     */
    public void adSdkInit(){
        if(Params.adSdkInited) {
            return;
        }
        boolean agree = Params.getUserAgreed();
        if (agree && Params.AD_APPID.length() > 0) {
            try {
                Log.d(Params.TAG,"--adSdkInit--1");
                Log.d(Params.TAG,"+++VivoAdManager.getInstance().init:" + Params.AD_APPID);

                //VivoAdManager 广告聚合管理器单例模式
                VAdConfig adConfig = new VAdConfig.Builder()
                        .setMediaId(Params.AD_APPID)
                        .setCustomController(new VCustomController() {

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return null;
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public VLocation getLocation() {
                                return null;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public boolean isCanUseApplist() {
                                return false;
                            }

                            @Override
                            public boolean isCanPersonalRecommend() {
                                return false;
                            }

                            @Override
                            public boolean isCanUseImsi() {
                                return false;
                            }

                        })
                        .build();
                VivoAdManager.getInstance()
                    .init(this, adConfig, new VInitCallback() {

                        @Override
                        public void suceess() {
                            Log.d(Params.TAG,"+++VivoAdManager.getInstance().init suceess");
                            VOpenLog.d("SDKInit", "suceess");
                            Params.adSdkInited = true;
                            Params.setPermissionShow();

                            MainActivity mainActivity = MainActivity.myMainActivity;
                            if(mainActivity!=null) {
                                mainActivity.initAd();
                            }else{
                                // 主界面尚未创建，延迟初始化广告
                                delayTaskInitAd(5000);
                            }
                        }

                        @Override
                        public void failed(@NonNull VivoAdError error) {
                            Log.d(Params.TAG,"VivoAdManager.getInstance().init failed:"+error.toString());
                            VOpenLog.e("SDKInit", "failed: " + error.toString());
                        }
                    });
                Log.d(Params.TAG, "AppCreate,VivoAdManager finished...");
            } catch (Exception e) {
                Log.d(Params.TAG, "Exception:" + Log.getStackTraceString(e));
            }
        }else if(!agree){
            Log.d(Params.TAG, "+++adSdkInit,!userAgreed");
        }
    }

    /**
     * Returns early only when both SDKs are done. platFormSdkInited is set only after consent, so
     * without consent the platform SDK init and ApkManager.checkLogin run again on every call.
     */
    public void sdkInit(){
        if (Params.platFormSdkInited&&Params.adSdkInited) {
            Log.d(Params.TAG, "sdkInited=true,adSdkInited=true!!!");
            return;
        }

        boolean userAgreed = Params.getUserAgreed();
        Log.d(Params.TAG, "userAgreed:"+ userAgreed);

        if(userAgreed) {
            initUmengSDK();
        }else{
            Log.d(Params.TAG, "UMConfigure.Init undo");
        }
        Log.d(Params.TAG, "initSdk userAgreed:" + userAgreed);
        boolean initPlatformSdk = !Params.platFormSdkInited;

        try {
            if (initPlatformSdk) {
                Log.d(Params.TAG, "VivoUnionSDK.initSdk:" + Params.APP_ID);
                VivoConfigInfo config = new VivoConfigInfo();
                config.setPassPrivacy(true);
                VivoUnionSDK.initSdk(this, Params.APP_ID, config);
                if (userAgreed) {
                    VivoUnionSDK.onPrivacyAgreed(this);
                    Params.platFormSdkInited = true;
                }
                ApkManager.checkLogin();
            }
            Log.d(Params.TAG, "initSdk 2");
        } catch (Exception e) {
            Log.d(Params.TAG, "Exception:" + Log.getStackTraceString(e));
        }
        adSdkInit();
    }

    public void initSDK() {
        bm.runOnUiThread(delayTaskInitSdk);
    }

    /**
     * Cancels any pending task, so repeated calls collapse into one run delayms after the last
     * call. The run stores consent before calling sdkInit, so scheduling this counts as the user
     * agreeing.
     */
    static public void delayTaskInitSdk(int delayms) {
        Log.d(Params.TAG, "delayTaskInitAd");
        if (task != null) task.cancel(); // 如果Timer已经在工作,则重新

        task = new TimerTask() {
            @Override
            public void run() {
                Log.d(Params.TAG, "delayTaskInitSdk");
                Log.d(Params.TAG, "=validVer:"+Params.validVer);
                Log.d(Params.TAG, "=start init sdk,Params.platformSdkInited:"+Params.platFormSdkInited);
                Params.setUserAgreed();
                myAdAPP.sdkInit();
            }
        };
        timer.schedule(task, delayms);
    }

    /**
     * Saves the exit time in the "exitTime" key file before ending the process.
     */
    public void killMyself(){
        Log.d(Params.TAG,  "--killMyself");
        if(timer!=null){
            Log.d(Params.TAG,  "--timer.cancel");
            timer.cancel();
            timer = null;
        }
        Params.setKeyLong("exitTime",System.currentTimeMillis());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Uses the same cancel-and-reschedule pattern on timer2; if MainActivity is still null when
     * the task fires, nothing is scheduled again.
     */
    public void delayTaskInitAd(int delayms) {
        Log.d(Params.TAG, "delayTaskInitAd");
        if (task2 != null) task2.cancel(); // 如果Timer已经在工作,则重新

        task2 = new TimerTask() {
            @Override
            public void run() {
                Log.d(Params.TAG, "createTaskInitAd");
                MainActivity mainActivity = MainActivity.myMainActivity;
                if(mainActivity!=null){
                    mainActivity.initAd();
                }
            }
        };
        timer2.schedule(task2, delayms);
    }}
