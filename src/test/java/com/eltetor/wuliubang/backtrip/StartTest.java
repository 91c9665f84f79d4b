package com.eltetor.wuliubang.backtrip;

import com.eltetor.wuliubang.backtrip.view.BackTripMainActivity;
import com.eltetor.wuliubang.backtrip.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void serverDownToastsAndOpensTheMainScreen() throws Exception {
        serverDown();
        assertTrue(launch() instanceof SplashActivity);
        next(BackTripMainActivity.class);
        assertEquals("服务器连接失败!", ShadowToast.getTextOfLatestToast());
    }
}
