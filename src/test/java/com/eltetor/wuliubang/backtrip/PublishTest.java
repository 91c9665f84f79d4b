package com.eltetor.wuliubang.backtrip;

import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.view.BackTripApplyActivity;
import com.eltetor.wuliubang.backtrip.view.RequestSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppRun {

    @Test
    public void theMainButtonCountsTheClickAndOpensTheForm() throws Exception {
        applyFromStart();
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
        assertTrue(Long.parseLong(trip.get("back_time")) > 0);
        assertEquals("您好,我\"今天上午01点\"左右,从\"北京\"返\"天津\"的回程车,可装货\"12吨\"。联系电话:13900000000,如有需要请联系!",
                ((TextView) success.findViewById(R.id.tv_msg_contact)).getText().toString());
    }
}
