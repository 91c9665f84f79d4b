package com.eltetor.wuliubang.backtrip;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.eltetor.wuliubang.backtrip.ui.MyProgressDialog;
import com.eltetor.wuliubang.backtrip.view.BackTripMainActivity;
import com.eltetor.wuliubang.backtrip.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
        startServer(null, null, null);
        assertTrue(launch() instanceof SplashActivity);
        next(BackTripMainActivity.class);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownToastsAndOpensTheMainScreen() throws Exception {
        serverDown();
        launch();
        next(BackTripMainActivity.class);
        assertEquals("服务器连接失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateDownloadsOpensTheMainScreenAndDeletesAnApkNotSignedLikeTheApp() throws Exception {
        File served = File.createTempFile("served", ".apk");
        served.deleteOnExit();
        Files.write(served.toPath(), new byte[300_000]);
        startServer("9.9", "1", served.getPath());
        launch();
        AlertDialog offer = updateOffer();
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        MyProgressDialog progress = (MyProgressDialog) ShadowDialog.getLatestDialog();
        next(BackTripMainActivity.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "update/Update.apk");
        waitFor(() -> progress.getProgress() == 100 && !saved.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanWait() throws Exception {
        startServer("9.9", "0", null);
        launch();
        tap(updateOffer().getButton(DialogInterface.BUTTON_NEGATIVE));
        next(BackTripMainActivity.class);
    }

    @Test
    public void theFirstBackPressToastsAndTheScreenStays() throws Exception {
        startServer(null, null, null);
        launch();
        BackTripMainActivity main = next(BackTripMainActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    private static AlertDialog updateOffer() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
