package com.eltetor.wuliubang.backtrip;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.eltetor.wuliubang.backtrip.ui.TimePickerDialogActivity;
import com.eltetor.wuliubang.backtrip.utils.UIUtils;
import com.eltetor.wuliubang.backtrip.utils.http.Constant;
import com.eltetor.wuliubang.backtrip.view.BackTripApplyActivity;
import com.eltetor.wuliubang.backtrip.view.BackTripMainActivity;
import com.eltetor.wuliubang.backtrip.view.RequestSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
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

    /** Robolectric keeps the app's statics from test to test, and its clock stands still: end the last fast-click window. */
    @Before
    public void forgetLastClick() {
        UIUtils.isFastDoubleClick(View.NO_ID, 0);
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
        return open(started(type));
    }

    /** Waits for the app to start the given screen; the intent it was started with. */
    protected static Intent started(Class<?> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** From the start, with the server up, to the publish form. */
    protected BackTripApplyActivity applyFromStart() throws Exception {
        startServer(null, null, null);
        launch();
        click(next(BackTripMainActivity.class), R.id.btn);
        return next(BackTripApplyActivity.class);
    }

    /** Opens the time picker from the form; the form gets what the picker returns when it closes. */
    protected static TimePickerDialogActivity openPicker(BackTripApplyActivity apply) throws Exception {
        click(apply, R.id.et_returntime);
        Intent request = started(TimePickerDialogActivity.class);
        TimePickerDialogActivity picker = open(request);
        pickers.put(picker, new Object[]{apply, request});
        return picker;
    }

    private static final Map<Activity, Object[]> pickers = new HashMap<>();

    /** Taps a button of the picker, which closes it, and hands its result to the form. */
    protected static void closePicker(TimePickerDialogActivity picker, int buttonId) {
        click(picker, buttonId);
        Object[] caller = pickers.remove(picker);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Fills the form (the time from the picker as it opens) and publishes. */
    protected RequestSuccessActivity publishFromStart() throws Exception {
        BackTripApplyActivity apply = applyFromStart();
        closePicker(openPicker(apply), R.id.tv_select);
        fill(apply, "北京", "天津", "12", "13900000000");
        click(apply, R.id.btn_commit);
        return next(RequestSuccessActivity.class);
    }

    protected static void fill(Activity form, String from, String to, String load, String phone) {
        ((EditText) form.findViewById(R.id.et_startadress)).setText(from);
        ((EditText) form.findViewById(R.id.et_endadress)).setText(to);
        ((EditText) form.findViewById(R.id.et_load)).setText(load);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    /** The phone's contacts, as the contacts provider gives them: {name, number} pairs. */
    protected static void giveContacts(String... nameNumber) {
        Contacts.rows = nameNumber;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    public static class Contacts extends ContentProvider {
        static String[] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i += 2) {
                cursor.addRow(new Object[]{rows[i], rows[i + 1], i / 2 + 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
        tap(view);
    }

    /** A finger's tap at the centre of target, given to parent: down, then up a little later. */
    protected static void touch(ViewGroup parent, View target) {
        Rect bounds = new Rect();
        target.getDrawingRect(bounds);
        parent.offsetDescendantRectToMyCoords(target, bounds);
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows now, laid out again after its data changed. */
    protected static RecyclerView rows(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        return rows;
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
