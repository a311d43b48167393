/*
 * Checks the app's start on Robolectric: each test builds and sets up a SplashActivity, answers
 * its permission prompt through answerPrompt where needed, and then moves the main looper's clock
 * forward by hand to see what follows. The tests assert that a database file named SaudeDB already
 * exists before any activity is built. They also assert that a grant opens LoginActivity only once
 * the third second has passed, and that a denial finishes the splash without starting anything.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

    /**
     * Answers every permission in the splash's last request with the same result; only a grant is
     * also recorded on the application's shadow, so later permission checks agree with the result
     * array.
     */
    private SplashActivity answerPrompt(int answer) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[prompt.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
        }
        splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, results);
        return splash;
    }

    @Test
    public void appCopiesTheDatabaseAndTheSplashOpensTheLoginAfterThreeSeconds() {
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("SaudeDB").exists());
        assertEquals(0, db().countByMobileNo("9876543210"));
        SplashActivity splash = answerPrompt(PackageManager.PERMISSION_GRANTED);
        // After two seconds nothing has started; the next second brings the total to three and
        // LoginActivity must be open, so the delay is more than two seconds and at most three.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(opened(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("LoginActivity", opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheSplash() {
        SplashActivity splash = answerPrompt(PackageManager.PERMISSION_DENIED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(opened(splash));
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // These six permissions are granted before the splash is set up, and its request still
        // carries exactly one permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
    }
}
