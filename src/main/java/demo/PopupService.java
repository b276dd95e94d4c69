/*
 * An unbound service that shows popup_view as a centred overlay window while the service runs: it
 * adds the view in onCreate and removes it in onDestroy. TYPE_APPLICATION_OVERLAY needs the
 * draw-over-other-apps permission, and without it addView throws.
 */
package demo;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.xnhd.apk.R;

public class PopupService extends Service {

    private WindowManager windowManager;
    private View popupView;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Params.TAG, "--PopupService::onCreate");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 创建悬浮窗视图
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_view, null);

        // 设置悬浮窗参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // 设置悬浮窗显示位置等相关属性
        params.gravity = Gravity.CENTER;

        // 将悬浮窗视图添加到WindowManager中
        windowManager.addView(popupView, params);
        Log.d(Params.TAG, "--PopupService::onCreate2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(Params.TAG, "--PopupService::onDestroy");
        // 移除悬浮窗
        if (popupView != null && windowManager != null) {
            windowManager.removeView(popupView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
