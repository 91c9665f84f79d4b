/*
 * Checks what the start screen does with each kind of version answer: each test sets where the app
 * asks (a live server with a given version, status and apk, a closed port, or a hand-built
 * server), launches through the AppRun helpers, and waits on the main looper for the dialog or
 * screen the app opens. Constant.ROOTPATH is a static the app reads when it asks, so each test
 * sets it before launching. Assertions read toasts, dialogs, progress and the intents the app
 * started.
 */
package com.eltetor.wuliubang.backtrip;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.eltetor.wuliubang.backtrip.ui.MyProgressDialog;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;
import com.eltetor.wuliubang.backtrip.utils.http.HttpUtil;
import com.eltetor.wuliubang.backtrip.view.BackTripMainActivity;
import com.eltetor.wuliubang.backtrip.view.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void sameVersionOpensTheMainScreen() throws Exception {
        // With no version, status or apk given to the server, the splash must hand over to the
        // main screen and show no toast at all.
        startServer(null, null, null);
        assertTrue(launch() instanceof SplashActivity);
        next(BackTripMainActivity.class);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownToastsAndOpensTheMainScreen() throws Exception {
        // The freed port has no listener, so the app's request fails at once on connect instead of
        // waiting for an answer.
        serverDown();
        launch();
        next(BackTripMainActivity.class);
        assertEquals("服务器连接失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateDownloadsOpensTheMainScreenAndDeletesAnApkNotSignedLikeTheApp() throws Exception {
        // 300 000 zero bytes make a file that is no package signed like the app; the test expects
        // the saved copy to be deleted once the download reaches 100.
        File served = File.createTempFile("served", ".apk");
        served.deleteOnExit();
        Files.write(served.toPath(), new byte[300_000]);
        startServer("9.9", "1", served.getPath());
        launch();
        AlertDialog offer = updateOffer();
        // Status "1" makes the update forced, so the offer must hide its negative button and leave
        // no way to decline.
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive tap replaces the offer with a progress dialog; it is held here so its
        // progress can still be polled after the main screen opens.
        MyProgressDialog progress = (MyProgressDialog) ShadowDialog.getLatestDialog();
        next(BackTripMainActivity.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "update/Update.apk");
        waitFor(() -> progress.getProgress() == 100 && !saved.exists());
        // started() above took the main screen's intent, so a null here means nothing else, such
        // as an installer, was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anApkServedWithoutItsLengthIsCheckedOnceItHasAllCome() throws Exception {
        // ROOTPATH must be known before the version JSON is built, because the apk url inside it
        // embeds the same host and port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Constant.ROOTPATH = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
        String version = "{\"code\":\"S\",\"data\":{\"version_name\":\"9.9\",\"upgrade_status\":\"1\",\"url\":\""
                + Constant.ROOTPATH + "update.apk\"}}";
        chunked.createContext("/", exchange -> {
            // A path ending in .apk gets the zero-byte body; every other path gets the
            // forced-update answer.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".apk") ? new byte[300_000]
                    : version.getBytes(StandardCharsets.UTF_8);
            // Length 0: the answer goes in chunks, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        chunked.start();
        try {
            launch();
            tap(updateOffer().getButton(DialogInterface.BUTTON_POSITIVE));
            MyProgressDialog progress = (MyProgressDialog) ShadowDialog.getLatestDialog();
            next(BackTripMainActivity.class);
            File saved = new File(Environment.getExternalStorageDirectory(), "update/Update.apk");
            // With no length sent, progress has no total to reach, so the end is seen as the
            // dialog closing and the saved file being gone.
            waitFor(() -> !progress.isShowing() && !saved.exists());
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void theButtonOpensTheMainScreenOnceThoughTheVersionAnswerComesLater() throws Exception {
        startServer(null, null, null);
        ActivityController<SplashActivity> splash;
        synchronized (server) {
            // The server answers once this block ends: after the tap, and after the main screen
            // has covered the start screen.
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            click(splash.get(), R.id.btn);
            started(BackTripMainActivity.class);
            // Pausing the splash before the answer arrives is what a covering main screen would do
            // to it.
            splash.pause();
        }
        // The answer has reached the app once the thread that asked for it has ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith(HttpUtil.class.getName())));
        // One more idle delivers anything the finished thread posted; the null start then shows
        // the late answer opened no second main screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanWait() throws Exception {
        startServer("9.9", "0", null);
        launch();
        // Status "0" makes the update optional: declining it still leads on to the main screen.
        tap(updateOffer().getButton(DialogInterface.BUTTON_NEGATIVE));
        next(BackTripMainActivity.class);
    }

    @Test
    public void theFirstBackPressToastsAndTheScreenStays() throws Exception {
        startServer(null, null, null);
        launch();
        BackTripMainActivity main = next(BackTripMainActivity.class);
        // Only a key-down is sent; one back press must toast the hint and leave the screen open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * The answer arrives on another thread, so this polls until the latest dialog is an
     * AlertDialog rather than reading it once.
     */
    private static AlertDialog updateOffer() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
