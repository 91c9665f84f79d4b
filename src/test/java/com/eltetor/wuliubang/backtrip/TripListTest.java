/*
 * Drives the return-trip list through paging, pull-to-refresh and failure views. Each test
 * publishes one trip from the start, adds more trips on the server, opens the list from the
 * success screen and waits for a first page of 15 rows. Scrolling goes through AppRun.rows(),
 * which lays the list out again so binding the last data row asks for the next page; pulls are
 * built from touch events and hand-drawn frames. Failures come from pointing Constant.ROOTPATH at
 * a server that answers with no JSON, then setting it back.
 */
package com.eltetor.wuliubang.backtrip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.wuliubang.backtrip.bean.BackvehicleBean;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;
import com.eltetor.wuliubang.backtrip.view.BackTripListActivity;
import com.eltetor.wuliubang.backtrip.view.RequestSuccessActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripListTest extends AppRun {

    @Test
    public void tripsShowNewestFirstAndTheNextPageComesOnLoadMoreAndAPullReloadsPageOne() throws Exception {
        // 16 added trips plus the published one make 17: page one shows 15, page two the last 2.
        BackTripListActivity list = listFromStart(16);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows(list).getAdapter();
        // The row's time is 1700000000 seconds read as milliseconds times 1000, formatted in the
        // device's zone; the newest trip, 起点16, comes first.
        assertEquals("起点16 终点 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L))
                + " 13911112222 8", row(rows(list).getChildAt(0)));

        // Position 14 is page one's last data row; laying it out binds it, which asks for page
        // two.
        rows(list).scrollToPosition(14);
        rows(list);
        waitFor(() -> adapter.getData().size() == 17);
        // The oldest trip, the published one from 北京, ends the list at index 16.
        assertEquals("北京", ((BackvehicleBean.ListBean) adapter.getData().get(16)).getBegin_adrs());
        rows(list).scrollToPosition(17);
        // The row after all 17 trips is the footer, and a footer stops any further page requests.
        assertEquals("没有更多了", lastRowText(list));

        addTrip("新起点");
        // The pull has to start with the list at its top, or the refresh layout does not take it.
        rows(list).scrollToPosition(0);
        rows(list);
        pull(list.findViewById(R.id.srf_refresh));
        // A pull loads page one anew, so 18 trips still show only 15 rows, headed by the newest.
        waitFor(() -> adapter.getData().size() == 15);
        assertEquals("新起点", ((TextView) rows(list).getChildAt(0).findViewById(R.id.tv_startplace)).getText().toString());
    }

    @Test
    public void aDownServerToastsAndLeavesTheEmptyViewAndAGarbledAnswerShowsTheLoadFailure() throws Exception {
        RequestSuccessActivity success = publishFromStart();
        server.stop();
        // The list opens while the server is down: the first load fails with a toast and the empty
        // view stays.
        click(success, R.id.btn_refuse);
        BackTripListActivity list = next(BackTripListActivity.class);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无返程车信息", lastRowText(list));

        HttpServer garbled = garbled();
        // A garbled answer to the refresh shows the load-failure row in place of the empty view.
        pull(list.findViewById(R.id.srf_refresh));
        waitFor(() -> "加载失败".equals(lastRowText(list)));
        garbled.stop(0);
    }

    @Test
    public void aFailedPageComesOnRetryAndAPullAfterAFailedLoadMoreReplacesTheRows() throws Exception {
        // 31 added plus the published one make 32 trips: enough for a full second page and a
        // third.
        BackTripListActivity list = listFromStart(31);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows(list).getAdapter();
        String up = Constant.ROOTPATH;
        HttpServer garbled = garbled();
        rows(list).scrollToPosition(14);
        rows(list);
        // Page two is asked of the garbled server, so the failure row replaces the load-more.
        waitFor(() -> "加载失败".equals(lastRowText(list)));
        Constant.ROOTPATH = up;
        // The last child is the failure row; tapping it clears the failure and asks for the page
        // again, now of the working server.
        tap(rows(list).getChildAt(rows(list).getChildCount() - 1));
        // Waiting for more than 15 rows, then asserting 30, checks the whole of page two arrived
        // in one add.
        waitFor(() -> adapter.getData().size() >= 17);
        assertEquals(30, adapter.getData().size());
        // Newest first, index i holds 起点(31 − i), so index 15 holds 起点16.
        assertEquals("起点16", ((BackvehicleBean.ListBean) adapter.getData().get(15)).getBegin_adrs());

        // Points back at the still-running garbled server so page three fails.
        Constant.ROOTPATH = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/";
        rows(list).scrollToPosition(29);
        rows(list);
        waitFor(() -> "加载失败".equals(lastRowText(list)));
        Constant.ROOTPATH = up;
        rows(list).scrollToPosition(0);
        rows(list);
        pull(list.findViewById(R.id.srf_refresh));
        // The pull after a failed load-more must replace all 30 rows with a fresh page of 15, not
        // append to them.
        waitFor(() -> adapter.getData().size() != 30);
        assertEquals(15, adapter.getData().size());
        garbled.stop(0);
    }

    /** A server that answers every request with no JSON, where the app now asks. */
    private static HttpServer garbled() throws Exception {
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            // A fixed length of 4 matches the four bytes written, so the answer ends cleanly
            // without chunking.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        garbled.start();
        Constant.ROOTPATH = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/";
        return garbled;
    }

    /** Publishes from the start, adds more trips after it and opens the list on its first page. */
    private BackTripListActivity listFromStart(int more) throws Exception {
        RequestSuccessActivity success = publishFromStart();
        for (int i = 1; i <= more; i++) {
            addTrip("起点" + i);
        }
        click(success, R.id.btn_refuse);
        BackTripListActivity list = next(BackTripListActivity.class);
        // Page one is in once the adapter counts 15 rows.
        waitFor(() -> rows(list).getAdapter().getItemCount() == 15);
        return list;
    }

    private void addTrip(String from) {
        Map<String, String> trip = new HashMap<>();
        trip.put("cid", "cid-other");
        trip.put("begin_adrs", from);
        trip.put("end_adrs", "终点");
        trip.put("back_time", "1700000000");
        trip.put("car_weight", "8");
        trip.put("mt", "13911112222");
        server.addTrip(trip);
    }

    private static String row(View row) {
        StringBuilder shown = new StringBuilder();
        // The five fields of a row, joined by single spaces, in the order the assertions expect.
        for (int id : new int[]{R.id.tv_startplace, R.id.tv_endplace, R.id.tv_backtime, R.id.tv_num, R.id.tv_weight}) {
            shown.append(shown.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return shown.toString();
    }

    /** The text of the list's last row, once the list is scrolled to its end. */
    private static String lastRowText(BackTripListActivity list) {
        // The last item may be the empty view, a footer layout or the failure row; its first
        // descendants are followed down to the first TextView.
        rows(list).scrollToPosition(rows(list).getAdapter().getItemCount() - 1);
        RecyclerView rows = rows(list);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        while (!(last instanceof TextView)) {
            last = ((android.view.ViewGroup) last).getChildAt(0);
        }
        return ((TextView) last).getText().toString();
    }

    /** A finger pulls the list down from its top, and lets go. */
    private static void pull(View refresh) {
        // Real view animations let the spinner run; the setting is static, so it is switched off
        // again in finally for later tests.
        ShadowView.setUseRealViewAnimations(true);
        try {
            long now = SystemClock.uptimeMillis();
            float x = refresh.getWidth() / 2f;
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            // Thirteen moves from y 10 to 610 in steps of 50, each stamped y ms after the down,
            // drag the list well past its refresh distance.
            for (int y = 10; y <= 610; y += 50) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 610, 0));
            // The spinner's animation moves on as frames are drawn, and the host draws none:
            // the test draws them, each at its frame's time. Once it ends, the list refreshes.
            Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            // Each draw reads its time from the attach info's drawing time, so setting it to the
            // advanced clock moves the animation one frame; 60 frames of 16 ms give it close to a
            // second.
            Object attachInfo = ReflectionHelpers.getField(refresh, "mAttachInfo");
            for (int frame = 0; frame < 60; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                refresh.draw(canvas);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }
}
