/*
 * Verifies a one-time code sent by SMS. OTPReceiver delivers the code through the callback
 * registered in onCreate, which stores it in smsOtp and fills the input field. The verify button
 * opens MainActivity and closes this screen only when the trimmed input equals the stored code.
 */
package ser.dhanu.saude;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class OTPActivity extends AppCompatActivity {
    private EditText otpInput;
    private Button verifyButton;
    private TextInputLayout mobileWrapper;
    private String smsOtp;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_activity);
        mobileWrapper = (TextInputLayout) findViewById(R.id.mobileNoWrapper);
        otpInput = (EditText)findViewById(R.id.tv_otp);
        verifyButton = (Button)findViewById(R.id.btnOtp);
        // bindListener keeps only one static listener, so the most recently created OTPActivity
        // receives the codes.
        OTPReceiver.bindListener(new ResultCallback() {
            @Override
            public void onResult(String result) {
                smsOtp = result;
                otpInput.setText(result);
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the code that arrived by SMS verifies.
                if (smsOtp == null || !smsOtp.equals(otpInput.getText().toString().trim())) {
                    mobileWrapper.setError("Invalid OTP");
                    return;
                }
                Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
