package ser.dhanu.saude;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the tests. The app's background tasks run in line, so a click's request to the
 * stand-in service is answered before the next step; idle() then delivers the task's result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runTasksInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        network(NetworkInfo.DetailedState.CONNECTED);
    }

    @After
    public void forgetDatabaseHelper() throws Exception {
        // The helper is a process-wide singleton; the next test's app must copy its own database.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static DatabaseHelper db() {
        return SaudeApp.getDatabase();
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the last SweetAlert dialog shown. */
    static String alert() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** The next screen of the app that the activity opened, or null (the permission prompt is skipped). */
    static String opened(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName().replace("ser.dhanu.saude.", "");
    }

    /** A doctor known on this phone, as the login's sync stores it. */
    static void knownDoctor(String name, String mobile, String doctorId) {
        db().insertLogin(name, mobile, doctorId, "", "");
        Session.userId = Session.mobileNo = mobile;
    }

    static void offline() {
        network(NetworkInfo.DetailedState.DISCONNECTED);
    }

    /** The phone's mobile network in that state and its Wi-Fi off, with the type names a phone gives. */
    private static void network(NetworkInfo.DetailedState mobileState) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo.DetailedState state = type == ConnectivityManager.TYPE_MOBILE ? mobileState : NetworkInfo.DetailedState.DISCONNECTED;
            NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            shadowOf(manager).setNetworkInfo(type, info);
        }
    }

    /** The last code the stand-in service sent by SMS to the number, from its log. */
    static String smsCode(String mobile) throws Exception {
        Matcher m = Pattern.compile("SMS to " + mobile + ": .*:(\\d{4})").matcher(new String(Files.readAllBytes(Paths.get("target/service.log"))));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The views of a type under a view, in tree order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
