/*
 * Logs a user in by mobile number, checking the local database first and asking a SOAP service
 * only when the number is not stored locally. onCreate wires the login, OTP and sign-up controls.
 * The login click copies the trimmed input into mobileNumber before calling attemptLogin, and
 * validateMobile and LoginSyncTask both read that field, so the order matters. A locally
 * registered number opens HomeActivity straight away. An unknown number, when a network is up,
 * runs LoginSyncTask, which stores each doctor record from the XML reply and then opens
 * HomeActivity or shows an error. Session's static fields carry the user id and mobile number to
 * later screens.
 */
package ser.dhanu.saude;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginActivity extends AppCompatActivity {
    private EditText mobileInput;
    private TextView signUpView;
    private Button loginButton;
    private Button otpButton;
    private String mobileNumber;
    private TextInputLayout mobileWrapper;
    ProgressBar progressBar;

    /**
     * Returns true when either the mobile or the Wi-Fi network info exists and reports CONNECTED.
     * The null check before each getState keeps a device without that network type from throwing.
     * No other network types are considered.
     */
    private boolean  isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null&&connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null&&connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
    /**
     * The steps run in a fixed order: format validation, then the local database, then the
     * network. A known number never triggers a network call.
     */
    public void attemptLogin()
    {
        Log.d("LoginActivity","Login");

        if(!validateMobile())
        {
            showLoginFailure();
            return;
        }
        // countByMobileNo decides whether the number is known locally. isRegistered then decides
        // between logging in and showing an error, so a stored but unregistered number is rejected
        // without going online.
        if(SaudeApp.getDatabase().countByMobileNo(mobileInput.getText().toString())>0) {
            if(SaudeApp.getDatabase().isRegistered(mobileInput.getText().toString())>0) {
                // The chained assignment sets both Session.userId and Session.mobileNo to the same
                // trimmed number. The input is then cleared so returning to this screen shows an
                // empty field.
                Session.userId = Session.mobileNo = mobileInput.getText().toString().trim();
                mobileInput.setText(null);
                openHome();
                Log.d("LoginTrace",Session.doctorId);
            }
            else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Invailid User Id Or Password !!")
                        .show();
            }
        }else {
            // Only numbers missing from the local database reach this branch, so only they need a
            // connection.
            if(isNetworkAvailable(getApplicationContext())){
                new LoginSyncTask().execute();
            }else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Sorry! You are unable to connect Internet.")
                        .show();
            }


        }

    }
    /**
     * Re-enables the login button and starts HomeActivity with request code 0. onActivityResult
     * then finishes this screen if HomeActivity returns RESULT_OK.
     */
    public void openHome(){
        loginButton.setEnabled(true);
        final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivityForResult(intent, 0);
    }
    public void showLoginFailure()
    {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        loginButton.setEnabled(true);
    }
    /**
     * Reads the mobileNumber field set by the login click, not the EditText itself. It rejects
     * empty input, any length other than 10, a leading digit 1 to 5, the three repeated-digit
     * numbers listed, and any space. For example, "9876543210" passes, "5123456789" fails on its
     * leading 5, and "987654321" fails on its length of 9.
     */
    public boolean validateMobile() {

        boolean valid = true;
        if(mobileNumber.isEmpty()|| mobileNumber.length() >10 || mobileNumber.equals("") || mobileNumber==""||(mobileNumber.startsWith("1"))||(mobileNumber.startsWith("2"))||(mobileNumber.startsWith("3"))||(mobileNumber.startsWith("4"))||(mobileNumber.startsWith("5"))||(mobileNumber.length() <10)||(mobileNumber.equals("7777777777"))||(mobileNumber.equals("8888888888"))||(mobileNumber.equals("9999999999"))||mobileNumber.contains(" "))
        {
            mobileWrapper.setError("Invailid Mobile No. !!");
            mobileWrapper.requestFocus();
            valid = false;
        }
        else
        {
            // On a valid number this clears any earlier error shown on the wrapper.
            mobileWrapper.setErrorEnabled(false);
        }
        return valid;
    }

    /**
     * Both HomeActivity and DoctorSignupActivity are started with request code 0, so RESULT_OK
     * from either one closes the login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginButton = (Button)findViewById(R.id.btnlogin);
        otpButton = (Button)findViewById(R.id.btnOtp);
        progressBar = (ProgressBar) findViewById(R.id.pbarSplash);
        signUpView = (TextView)findViewById(R.id.btnSignUp);
        mobileWrapper = (TextInputLayout) findViewById(R.id.mobileNoWrapper);
        mobileInput = (EditText)findViewById(R.id.txtMobileNo);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileInput.getText().toString().trim();
                attemptLogin();
            }
        });
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, OTPActivity.class));
            }
        });
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getPatientId returns 2, a message is shown instead of opening the sign-up
                // screen.
                if(SaudeApp.getDatabase().getPatientId()==2){
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Saude")
                            .setContentText("Your registration has been done !!")
                            .show();
                }else {
                    final Intent intent = new Intent(getApplicationContext(), DoctorSignupActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * The network part of the login. doInBackground fetches and parses the XML reply off the main
     * thread and writes rows to the database. The result count is then handed to the UI thread
     * through publishProgress.
     */
    private class LoginSyncTask extends AsyncTask<Integer, Integer, Integer>
    {
        SoapClient api = new SoapClient();
        @Override
        protected Integer doInBackground(Integer... params) {
            // mobileNumber is read on the background thread. It was set by the click handler
            // before execute was called.
            String mobileNumberAuth = api.authMobileNo(mobileNumber);
            XmlPullParserFactory xmlPullParserFactory = null;
            try {
                xmlPullParserFactory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Namespace awareness is set on the factory before newPullParser, so the parser it
            // creates inherits the setting.
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser myParser = null;
            try {
                myParser = xmlPullParserFactory.newPullParser();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            try {
                myParser.setInput(new StringReader(mobileNumberAuth));

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            int event = 0;
            try {
                event = myParser.getEventType();


            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            int count=0;
            // Walks the pull events until END_DOCUMENT. getName is null for non-tag events, but it
            // is only used in the START_TAG case.
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // Each tblDoctorDetails element adds one to count. Its attributes are read
                        // by position 0 to 3 as doctor id, name, clinic name and location, so two
                        // such elements give count 2 and two inserted rows.
                        if (name.equalsIgnoreCase("tblDoctorDetails")) {
                            count = count + 1;
                            String DoctorId = myParser.getAttributeValue(0).toString();
                            String DocName = myParser.getAttributeValue(1).toString();
                            String Clinicname = myParser.getAttributeValue(2).toString();
                            String Location = myParser.getAttributeValue(3).toString();
                            Session.userId =  mobileNumber;
                            // Stores the row under Session.userId, which is set just above to the
                            // typed number.
                            SaudeApp.getDatabase().insertLogin(DocName,Session.userId,DoctorId,Location,Clinicname);

                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;
                }
                try {
                    event = myParser.next();

                } catch (XmlPullParserException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Sends the count to onProgressUpdate on the UI thread, where navigation happens.
            // onPostExecute only drops the client.
            publishProgress(count);

            return count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(Integer result) {
            api = null;
        }

        @Override
        protected void onProgressUpdate(Integer... count) {

            // A count above zero means at least one doctor record came back. HomeActivity is
            // started without a request code here, so onActivityResult does not finish this screen
            // on this path. The progress bar is hidden in both branches.
            if(count[0] >0) {
                Session.userId = Session.mobileNo = mobileInput.getText().toString().trim();
                mobileInput.setText(null);
                Intent home = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(home);
            }else {
                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Saude")
                        .setContentText("UserId/Password is incorrect !!")
                        .show();
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
