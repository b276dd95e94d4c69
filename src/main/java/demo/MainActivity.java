package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import xnhdAPI.ApkManager;

/**
 * Launcher activity. It asks for privacy consent when none is stored, shows the ads once the ad
 * SDK is ready and keeps PopupService's overlay alive while it exists.
 */
public class MainActivity extends Activity {
    static public MainActivity myMainActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myMainActivity = this;
        Params.mainActivityCreated = true;
        Log.d(Params.TAG, "MainActivity created, direction:" + Params.direction);
        // Configuration.ORIENTATION_LANDSCAPE is 2, so a stored direction of 2 locks landscape and
        // any other value, 0 included, locks portrait.
        if (Params.direction == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // checkLogin below needs myMainActivity, which is why it is set first. Without stored
        // consent no login is tried here.
        if (Params.getUserAgreed()) {
            ApkManager.checkLogin();
        } else {
            showPrivacyDialog();
        }
        // Without overlay permission the service is never started. onDestroy still asks to stop
        // it.
        if (Settings.canDrawOverlays(this)) {
            startService(new Intent(this, PopupService.class));
        }
    }

    private void showPrivacyDialog() {
        String msg = "欢迎进入游戏！\r\n" +
                "在您使用本游戏前，请仔细阅读《用户协议》与《隐私政策》。为了向您提供游戏服务，我们需要获取设备信息、存储权限等必要信息，游戏中集成的平台SDK与广告SDK也会按照各自的隐私政策处理相关信息。\r\n" +
                "点击“同意”即表示您已阅读并同意上述协议；点击“不同意”将退出游戏。";
        // Not cancelable, so the back key or an outside tap cannot dismiss it. Only a button
        // choice closes it.
        new AlertDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> AdApplication.myAdAPP.initSDK())
                .setNegativeButton("不同意", (dialog, which) -> AdApplication.myAdAPP.killMyself())
                .show();
    }

    /** Called by the ad SDK callback or a timer thread: the ads are set up on the UI thread. */
    public void initAd() {
        runOnUiThread(() -> AdApplication.myAdAPP.showSplash());
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PopupService.class));
        super.onDestroy();
    }
}
