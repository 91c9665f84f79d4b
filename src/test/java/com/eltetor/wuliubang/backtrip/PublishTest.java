/*
 * Robolectric tests of the publish path. Each starts the app against the local test server, walks
 * to the publish form, and checks what the server recorded and what the screens show. Server
 * records are read under the server's lock, and results that arrive through HttpUtil's background
 * threads are awaited with waitFor, which keeps running the main looper. drag feeds touch
 * sequences to the picker wheels.
 */
package com.eltetor.wuliubang.backtrip;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.ui.TimePickerDialogActivity;

import com.eltetor.wuliubang.backtrip.view.BackTripApplyActivity;
import com.eltetor.wuliubang.backtrip.view.RequestSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppRun {

    @Test
    public void theMainButtonCountsTheClickAndOpensTheForm() throws Exception {
        applyFromStart();
        // The count comes from a request made off the main thread, so the test polls until the
        // server holds exactly one count for this device id.
        waitFor(() -> {
            synchronized (server) {
                return Integer.valueOf(1).equals(server.clicks.get(CID));
            }
        });
    }

    @Test
    public void aFilledFormIsPublishedAndItsSmsTextShown() throws Exception {
        RequestSuccessActivity success = publishFromStart();
        Map<String, String> trip;
        synchronized (server) {
            assertEquals(1, server.trips.size());
            trip = server.trips.get(0);
        }
        assertEquals(CID, trip.get("cid"));
        assertEquals("北京", trip.get("begin_adrs"));
        assertEquals("天津", trip.get("end_adrs"));
        assertEquals("12", trip.get("car_weight"));
        assertEquals("13900000000", trip.get("mt"));
        // The time is only checked to be a positive number, since it comes from whatever the
        // picker offered when it opened.
        assertTrue(Long.parseLong(trip.get("back_time")) > 0);
        // The expected text repeats the addresses, load and phone given to fill.
        assertEquals("您好,我\"今天上午01点\"左右,从\"北京\"返\"天津\"的回程车,可装货\"12吨\"。联系电话:13900000000,如有需要请联系!",
                ((TextView) success.findViewById(R.id.tv_msg_contact)).getText().toString());
    }

    @Test
    public void thePickedDayHalfAndHourComeBackAsTimeAndCancelKeepsIt() throws Exception {
        BackTripApplyActivity apply = applyFromStart();
        TimePickerDialogActivity picker = openPicker(apply);
        drag(picker, R.id.date_pv, 3);
        drag(picker, R.id.m_after_pv, 1);
        // With 100 px rows, ten moves of 24 px cross two half-row marks and so select two entries
        // later; the 40 px left over is dropped on release.
        drag(picker, R.id.hours_pv, 2.4f);
        // 0.3 rows never reaches half a row, so this drag leaves the hour as it was.
        drag(picker, R.id.hours_pv, 0.3f);
        closePicker(picker, R.id.tv_select);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The day, half-day and hour picks are expected to come back as tomorrow at 15:00:00 in
        // the form's time field.
        String shown = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 15:00:00";
        assertEquals(shown, returnTime(apply));

        picker = openPicker(apply);
        drag(picker, R.id.hours_pv, 5);
        // Cancel closes the picker without changing the form, even after a 5-row drag.
        closePicker(picker, R.id.tv_cancle);
        assertEquals(shown, returnTime(apply));

        picker = openPicker(apply);
        drag(picker, R.id.m_after_pv, 1);
        drag(picker, R.id.hours_pv, 11);
        closePicker(picker, R.id.tv_select);
        // The only difference between these two picks is the half-day wheel: moved once gives
        // 12:00, left alone gives 00:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:00:00", returnTime(apply));
        picker = openPicker(apply);
        drag(picker, R.id.hours_pv, 11);
        closePicker(picker, R.id.tv_select);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00", returnTime(apply));
    }

    @Test
    public void anIncompleteFormPostsNothingASecondTapWithinThreeSecondsDoesNothingAndAFailureToasts() throws Exception {
        BackTripApplyActivity apply = applyFromStart();
        // A time is picked first so that the empty start address is the form's only gap.
        closePicker(openPicker(apply), R.id.tv_select);
        fill(apply, "", "天津", "12", "13900000000");
        click(apply, R.id.btn_commit);
        assertEquals("您填写的信息不完整,请检查并填写完整之后提交!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        fill(apply, "北京", "天津", "12", "13900000000");
        // Robolectric's clock does not move by itself, so this tap falls inside the three-second
        // window of the earlier tap and posts nothing.
        click(apply, R.id.btn_commit);
        // Real time passes so that any request sent would have reached the server before the count
        // is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (server) {
            assertEquals(0, server.trips.size());
        }

        // Moving the clock 3 s ends the fast-click window so the next tap is handled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // With an empty device id, the publish is expected to end in the failure toast with no
        // next screen started.
        Settings.Secure.putString(apply.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        click(apply, R.id.btn_commit);
        waitFor(() -> "网络连接失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(apply.getApplication()).getNextStartedActivity());
        ShadowToast.reset();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // With the server stopped the connection fails; the toast must appear and the loading
        // dialog must be gone.
        server.stop();
        click(apply, R.id.btn_commit);
        waitFor(() -> "网络连接失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String returnTime(BackTripApplyActivity apply) {
        return ((TextView) apply.findViewById(R.id.et_returntime)).getText().toString();
    }

    /** A finger drags the picker up by the given number of its rows, and lets go. */
    private static void drag(TimePickerDialogActivity picker, int pickerId, float rows) {
        View wheel = picker.findViewById(pickerId);
        // row equals PickerView's item height, a fifth of the view, once the wheel has been laid
        // out.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y - row * rows * step / 10, 0));
        }
        // UP is where PickerView drops its offset and reports the selection.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y - row * rows, 0));
    }
}
