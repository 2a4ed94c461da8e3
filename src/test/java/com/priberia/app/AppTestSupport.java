package com.priberia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Fragments.FragmentHome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests and the launcher: a fresh server stand-in for each test, the app pointed at
 * it, and a bounded wait that runs the main looper until Volley's answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        MyApplication.ApiUrl = server.getBaseUrl();
        MyApplication.GoldAndSilverApiUrl = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity that the intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the signed-in user that the server stand-in's data file seeds. */
    protected static void storeUser() {
        ContentValues user = new ContentValues();
        user.put(Constants.USER_ID, "1");
        user.put(Constants.USER_NAME, "Test User");
        user.put(Constants.USER_MOBILE, "9876543210");
        user.put(Constants.USER_EMAIL, "test@example.com");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Constants.CONTENT_USER, user);
    }

    /** Stores a signed-in user and follows launcher, splash (which syncs the catalogue) and home. */
    protected static MainActivity home() {
        Context app = RuntimeEnvironment.getApplication();
        storeUser();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(nextStarted(start(launch)));
        waitFor(() -> fragment(main, FragmentHome.class) != null);
        return main;
    }

    protected static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Lays the list out (it may sit in a hidden or unmeasured parent) and returns the row's view. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the message box that Utils.showMessageBox shows. */
    protected static String messageText() {
        return text(Utils.msgDialog.findViewById(R.id.txtMessage));
    }

    /** The page indicator is as wide as one 16 dp dot per page. */
    protected static void assertDots(View indicator, int pages) {
        indicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertEquals("one dot per page", (int) (pages * 16 * indicator.getResources().getDisplayMetrics().density),
                indicator.getMeasuredWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight());
    }

    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i).findViewById(id)));
        }
        return out;
    }
}
