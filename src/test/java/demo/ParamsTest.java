package demo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    @After
    public void resetProcessState() throws Exception {
        AppTest.resetParams();
        MainActivity.myMainActivity = null;
    }

    // A key is a private file; -1 when it is missing or not a number.
    @Test
    public void keyStoreReadsWhatWasStoredAndMinusOneOtherwise() throws Exception {
        Params.setKeyLong("score", 42);
        assertEquals(42, Params.getKeyLong("score"));
        assertEquals(-1, Params.getKeyLong("missing"));
        // Writes the key's file directly with text that is not a number.
        try (FileOutputStream out = AdApplication.myAdAPP.openFileOutput("broken", Context.MODE_PRIVATE)) {
            out.write("abc".getBytes());
        }
        assertEquals(-1, Params.getKeyLong("broken"));
    }

    // App info comes from MainActivity's meta-data and the manifest's version.
    @Test
    public void appInfoComesFromTheManifest() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after launch so the getters below must fill these in again from the manifest.
        Params.applicationId = null;
        Params.versionName = null;
        Params.versionCode = 0;
        // The name is looked up on its own, before the id has filled it in.
        assertEquals("Demo Game", Params.getAppName());
        assertEquals("com.xnhd.apk", Params.getApplicationId());
        assertEquals("1.0", Params.getVersionName());
        assertEquals(1, Params.getVersionCode());
    }
}
