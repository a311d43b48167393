package ser.dhanu.saude;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

public class SplashActivity extends AppCompatActivity {


    private PermissionHelper permissionHelper;
    private CountDownTimer countdown;
    /**
     * Runs only from the granted callback, because reading the device id needs READ_PHONE_STATE.
     */
    private void startSplashCountdown() {
        final TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE ));
        Session.deviceId= telephonyManager.getDeviceId();
        // Three seconds in total. onTick does nothing, so the one-second interval has no visible
        // effect.
        countdown = new CountDownTimer (3_000, 1_000) {
            public void onTick (long millisUntilFinished) {

            }

            public void onFinish() {
                Intent intent= new Intent(SplashActivity.this,LoginActivity.class);
                startActivity( intent );
                // Finishing the splash keeps it off the back stack, so Back from the login screen
                // does not return here.
                finish();
                // Must come right after startActivity and finish to replace the default
                // transition.
                overridePendingTransition( R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
            }
        }.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        permissionHelper = new PermissionHelper(this);
        // If these are denied, the callback below finishes the activity, so login is never reached
        // without them.
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE

        };
        permissionHelper.requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {

                startSplashCountdown();
            }

            @Override
            public void onPermissionsDenied() {
               /* permissions denied, the app will not proceed */
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash early stops the countdown, so the login doesn't open after it.
        if (countdown != null)
            countdown.cancel();

    }

    /**
     * System callback for results of permission requests.
     *
     * Note: NOT the callback which is passed into requestPermissions(),
     *       so must call explicitly
     *
     * @param requestCode Integer request code originally supplied to requestPermissions()
     * @param permissions Contains the permissions that were requested
     * @param grantResults Either PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null only if a result arrives before onCreate has set the helper.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
