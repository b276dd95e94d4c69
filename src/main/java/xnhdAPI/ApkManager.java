package xnhdAPI;

import android.util.Log;

import com.vivo.unionsdk.open.VivoUnionSDK;

import demo.MainActivity;
import demo.Params;

/**
 * Platform account helper. checkLogin asks the platform SDK to log in on MainActivity once, and does
 * nothing while the user is logged in or MainActivity does not exist yet.
 */
public class ApkManager {
    public static void checkLogin() {
        MainActivity mainActivity = MainActivity.myMainActivity;
        if (Params.userLogined || mainActivity == null) {
            return;
        }
        // A false result leaves userLogined unset, so a later call tries the login again.
        Params.userLogined = VivoUnionSDK.login(mainActivity);
        Log.d(Params.TAG, "checkLogin,userLogined:" + Params.userLogined);
    }
}
