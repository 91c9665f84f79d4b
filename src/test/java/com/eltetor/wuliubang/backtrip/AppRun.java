package com.eltetor.wuliubang.backtrip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.eltetor.wuliubang.backtrip.utils.http.Constant;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubserver.TripServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app from its launcher against the stand-in server, in this JVM. */
public abstract class AppRun {

    public static final String CID = "cid-owner-1";
    protected TripServer server;

    /** Starts the stand-in server and points the app at it; the device gets its cid and number. */
    protected TripServer startServer(String versionName, String upgradeStatus, String apkFile) throws Exception {
        server = new TripServer(0, versionName, upgradeStatus, apkFile);
        Constant.ROOTPATH = "http://127.0.0.1:" + server.getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, CID);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("13900000000");
        return server;
    }

    /** Points the app at a port of this machine where nothing listens. */
    protected static void serverDown() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            Constant.ROOTPATH = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The launcher activity of the manifest, started as the launcher starts it. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start the given screen, and opens it. */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(started[0]);
    }

    /** Loops the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
