/*
 * Robolectric tests of sending the published trip's SMS to shippers, taken from contacts served by
 * AppRun's Contacts provider or from the shippers the server keeps per device id. They tick and
 * untick rows on the two list screens, send, and check the server's outbox of number and text
 * pairs, its saved shippers, and the dialogs that follow a send or a failed one.
 */
package com.eltetor.wuliubang.backtrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltetor.wuliubang.backtrip.ui.CustomAlertDialog;
import com.eltetor.wuliubang.backtrip.view.BackTripListActivity;
import com.eltetor.wuliubang.backtrip.view.HavedShipperActivity;
import com.eltetor.wuliubang.backtrip.view.RequestSuccessActivity;
import com.eltetor.wuliubang.backtrip.view.UserCheckAndAddShipperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShippersTest extends AppRun {

    @Test
    public void contactsPickedGetTheSmsAndAreTheSavedShippersOfTheNextSend() throws Exception {
        // The first number has spaces, which the contacts screen is expected to drop.
        giveContacts("张三", "139 0000 0001", "李四", "13900000002");
        RequestSuccessActivity success = publishFromStart();
        String sms = ((TextView) success.findViewById(R.id.tv_msg_contact)).getText().toString();
        click(success, R.id.btn_send);
        UserCheckAndAddShipperActivity contacts = next(UserCheckAndAddShipperActivity.class);
        assertEquals(Arrays.asList("张三 13900000001 false", "李四 13900000002 false"), shown(contacts));
        // A tap on the row itself ticks it.
        touch(rows(contacts), rows(contacts).getChildAt(0));
        click(contacts, R.id.btn_send_msg);
        // A sent message is followed by an AlertDialog, so waiting for it means the send has
        // finished.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        synchronized (server) {
            assertEquals(1, server.outbox.size());
            assertEquals("13900000001", server.outbox.get(0)[0]);
            // The text sent must be the SMS shown on the success screen.
            assertEquals(sms, server.outbox.get(0)[1]);
        }
        // Its positive button leads on to the trip list.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        next(BackTripListActivity.class);

        // A second send from the same success screen opens the saved-shipper screen, where the
        // contact sent to before comes up ticked.
        click(success, R.id.btn_send);
        HavedShipperActivity saved = next(HavedShipperActivity.class);
        assertEquals(Arrays.asList("张三 13900000001 true"), shown(saved));
        click(saved, R.id.btn_send_msg);
        // From the saved list, a send is followed by CustomAlertDialog rather than AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        synchronized (server) {
            assertEquals(2, server.outbox.size());
        }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        next(BackTripListActivity.class);
    }

    @Test
    public void savedShippersAreTickedTogglePassTheTickedOnesAndAFailedSendCountsDown() throws Exception {
        RequestSuccessActivity success = withSavedShippers();
        HavedShipperActivity saved = next(HavedShipperActivity.class);
        assertEquals(Arrays.asList("甲 111 true", "乙 222 true", "丙 333 true"), shown(saved));
        RecyclerView rows = rows(saved);
        // Row 1 is toggled by a tap on the row and row 2 by a tap on its checkbox; both untick.
        touch(rows, rows.getChildAt(1));
        touch(rows, rows.getChildAt(2).findViewById(R.id.cb_check));
        touch(rows, rows.getChildAt(0));
        assertEquals(Arrays.asList("甲 111 false", "乙 222 false", "丙 333 false"), shown(saved));
        click(saved, R.id.btn_send_msg);
        assertEquals("还没有选择联系人!", ShadowToast.getTextOfLatestToast());

        touch(rows, rows.getChildAt(0).findViewById(R.id.cb_check));
        // Row 0 is ticked again before the server stops, so a send is attempted and fails.
        server.stop();
        click(saved, R.id.btn_send_msg);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        CustomAlertDialog failed = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络连接失败!", ((TextView) failed.findViewById(R.id.dialog_content)).getText().toString());
        List<String> countdown = new ArrayList<>();
        // Collects each distinct, non-empty value of the countdown label while the dialog shows,
        // until it closes by itself.
        waitFor(() -> {
            String number = ((TextView) failed.findViewById(R.id.tv_timetrask)).getText().toString();
            if (!number.isEmpty() && !countdown.contains(number) && failed.isShowing()) {
                countdown.add(number);
            }
            return !failed.isShowing();
        });
        assertEquals(Arrays.asList("3", "2", "1"), countdown);

        tap(saved.findViewById(R.id.tv_add));
        Intent add = started(UserCheckAndAddShipperActivity.class);
        // Contacts are replaced after the add screen is started but before it is opened, so its
        // query sees the new list.
        giveContacts("甲", "111", "乙", "222", "丁", "444");
        UserCheckAndAddShipperActivity contacts = open(add);
        // Ticks carry over from the saved screen: 111 was ticked again there and 222 was not; 444
        // is new.
        assertEquals(Arrays.asList("甲 111 true", "乙 222 false", "丁 444 false"), shown(contacts));
        touch(rows(contacts), rows(contacts).getChildAt(2));
        touch(rows(contacts), rows(contacts).getChildAt(0));
        // Row 0 is unticked and ticked again after 444 was ticked, and the outbox is then expected
        // to hold 444 before 111.
        touch(rows(contacts), rows(contacts).getChildAt(0));
        // startServer replaces both the server and the root path, so the outbox positions below
        // count only this send.
        startServer(null, null, null);
        click(contacts, R.id.btn_send_msg);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        synchronized (server) {
            assertEquals("444", server.outbox.get(0)[0]);
            assertEquals("111", server.outbox.get(1)[0]);
            // Sending to a contact from this screen also stores it with the server as this
            // device's shipper, keyed by number.
            assertEquals("丁", server.shippers.get(CID).get("444"));
        }
    }

    @Test
    public void anUnreachableServerIsToldWhenFetchingShippers() throws Exception {
        RequestSuccessActivity success = publishFromStart();
        // Stopping the server after publishing makes the shipper fetch fail and toast.
        server.stop();
        click(success, R.id.btn_send);
        waitFor(() -> "获取货主失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Publishes from the start, with three shippers the server keeps for this owner. */
    private RequestSuccessActivity withSavedShippers() throws Exception {
        RequestSuccessActivity success = publishFromStart();
        // LinkedHashMap keeps 111, 222, 333 in insertion order, the order the saved screen's rows
        // are expected in.
        Map<String, String> own = new LinkedHashMap<>();
        own.put("111", "甲");
        own.put("222", "乙");
        own.put("333", "丙");
        // Stored before the send tap, so the shipper fetch it starts finds them.
        synchronized (server) {
            server.shippers.put(CID, own);
        }
        click(success, R.id.btn_send);
        return success;
    }

    /** Each row as "name number ticked". */
    private static List<String> shown(android.app.Activity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView rows = rows(screen);
        // Only rows laid out as children are read, after rows() forces a fresh layout.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_number)).getText() + " "
                    + ((CheckBox) row.findViewById(R.id.cb_check)).isChecked());
        }
        return shown;
    }
}
