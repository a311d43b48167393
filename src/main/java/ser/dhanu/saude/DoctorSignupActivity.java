/*
 * Runs a three-step doctor registration screen. Step one takes name, mobile number, email, gender
 * and a one-time code fetched from a SOAP service; step two takes qualification, specialization,
 * registration number and website; step three takes open days, a timing range, address, district,
 * contact details and the device location. Each submit runs RegisterTask in the background, which
 * sends the collected fields plus the current step number to the server and, on a positive reply,
 * records progress in the local database. onCreate reads that stored progress to resume at the
 * right step or jump to HomeActivity. A Play services location client, connected in onStart and
 * dropped in onStop, supplies latitude and longitude for the last step.
 */
package ser.dhanu.saude;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.shuhart.stepview.StepView;

import java.util.Calendar;

/**
 * The activity is itself the listener for the time range picker and for the location client's
 * connection callbacks, so it passes `this` to both.
 */
public class DoctorSignupActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    LinearLayout stepLayout1, stepLayout2, stepLayout3;
    StepView stepView;
    ImageButton timePickerButton;
    /**
     * currentStep is the zero-based step index (0 to 2) shared by the submit handlers, the skip
     * buttons, RegisterTask and the resume logic; RegisterTask sends it to the server as text and
     * uses it to pick which local database write to make.
     */
    private int currentStep = 0, nextStep = 0;
    private TextInputLayout nameLayout, degreeLayout, specialistLayout,
            timingLayout, addressLayout, placeLayout, mobileLayout,
            emailLayout, regNoLayout, websiteLayout, contactPersonLayout, mobile1Layout;
    private EditText nameInput, degreeInput, specialistInput,
            timingInput, addressInput, placeInput, mobileInput,
            emailInput, regNoInput, websiteInput, contactPersonInput, mobile1Input;
    private Button submitButton1, submitButton2, submitButton3, skipButton2, skipButton3, otpButton;
    /**
     * These fields hold the last values read from the inputs; they start empty so registerDoctor
     * receives "" for anything never filled, and gender starts at "0" to match the first radio
     * button's index.
     */
    private String mobileNo, name = "", qualification = "", specialization = "", address = "", districtId = "",
            email = "", gender = "0", doctorType = "", openDays = "", timing = "", latitude = "", longitude = "",
            regNo = "", website = "", contactPerson = "", mobile1 = "", otp = "";
    private MultiSelectionSpinner daysSpinner;
    private Spinner doctorSpinner, districtSpinner;
    private RadioGroup genderGroup;
    private ProgressBar progressBar;
    private TextView latLngText;
    private Context context;
    /**
     * Inside OtpTask and RegisterTask a field of the same name holds a SoapClient and hides this
     * one, so apiClient there means the SOAP client.
     */
    protected GoogleApiClient apiClient;
    protected LocationRequest locationRequest;
    PendingResult<LocationSettingsResult> locationResult;

    Pinview otpPinView;
    /**
     * Set on the first location fix so the one-time enabling of submitButton3 runs only once.
     */
    boolean locationReady = false;

    /**
     * Fills the district spinner from a database cursor; each entry is a ListItem whose id becomes
     * districtId when selected.
     */
    private void loadDistricts() {
        Cursor c = SaudeApp.getDatabase().getDistricts();
        Session.fillSpinner(districtSpinner, c, this);
    }


    /**
     * Looks at every network the system reports and returns true as soon as any network of type
     * name WIFI or MOBILE is connected; other types do not count as online.
     */
    private boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)

                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = connMgr.getAllNetworkInfo();

        boolean wifiConnected = false, mobileConnected = false;

        for (NetworkInfo anInfo : info) {

            if (anInfo.getTypeName().equalsIgnoreCase("WIFI")) {

                if (anInfo.isConnected()) {

                    wifiConnected = true;

                }

            }

            if (anInfo.getTypeName().equalsIgnoreCase("MOBILE")) {

                if (anInfo.isConnected()) {

                    mobileConnected = true;

                }

            }

        }

        if (wifiConnected || mobileConnected) {

            return true;

        } else {

            return false;

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow just closes this screen instead of moving to a parent activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Requests a one-time code for mobileNo: onPreExecute disables otpButton and shows a
     * non-cancelable progress dialog, doInBackground calls the server, and onPostExecute shows a
     * dialog for the outcome and re-enables the button.
     */
    private class OtpTask extends AsyncTask<Integer, Integer, Integer> {
        String response;
        SoapClient apiClient = new SoapClient();
        SweetAlertDialog progressDialog = new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.PROGRESS_TYPE);

        @Override
        protected Integer doInBackground(Integer... params) {
            return requestOtp(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showOtpResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            otpButton.setEnabled(false);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Getting Otp,Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Maps the server reply to 1 (code sent), 2 (number not registered) or 0 (anything else);
         * any exception, including a null or non-numeric reply, also yields 0.
         */
        protected Integer requestOtp(Integer... params) {

            int result = 0;

            try {

                response = apiClient.setOtp(mobileNo);


                // Only a single-character reply is parsed: "1" gives 1 and "2" gives 2, while "12"
                // or "0" skip both branches and stay 0.
                if (response.length() == 1) {

                    int code = Integer.parseInt(response);
                    if (code == 1) {
                        result = 1;
                    } else if (code == 2) {
                        result = 2;

                    }
                }

            } catch (Exception e) {
                result = 0;
            }

            return result;

        }

        /**
         * Runs on the UI thread after the request; always closes the progress dialog first so a
         * result dialog never sits under it.
         */
        protected void showOtpResult(Integer result) {
            SweetAlertDialog sweetAlertDialog;
            progressDialog.dismiss();
            otpButton.setEnabled(true);
            // Drops the SOAP client reference; an AsyncTask instance can be executed only once, so
            // each click creates a fresh task and client.
            apiClient = null;


            if (result == 1) {

                sweetAlertDialog = new SweetAlertDialog(DoctorSignupActivity.this,
                        SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("Saude");
                sweetAlertDialog.setContentText("Your Saude verification code is sent to your entered mobile no. !!");


            } else if (result == 2) {
                sweetAlertDialog = new SweetAlertDialog(DoctorSignupActivity.this,
                        SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Saude");
                sweetAlertDialog.setContentText("This mobile number is not registered !!");

            } else {
                sweetAlertDialog = new SweetAlertDialog(DoctorSignupActivity.this,
                        SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Saude");
                sweetAlertDialog.setContentText("Something is wrong. Try again !!");

            }

            sweetAlertDialog.show();


        }


    }

    /**
     * Submits the current step's fields: shows a progress dialog, calls registerDoctor in the
     * background, writes local progress on success, then moves the screen to the next step.
     */
    private class RegisterTask extends AsyncTask<Integer, Integer, Integer> {
        String response;
        SoapClient apiClient = new SoapClient();
        SweetAlertDialog progressDialog = new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.PROGRESS_TYPE);

        @Override
        protected Integer doInBackground(Integer... params) {
            return doRegistration(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showRegistrationResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Registering,Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected Integer doRegistration(Integer... params) {

            int result = 0;

            try {

                // The argument order must match registerDoctor's parameters; the step index is
                // sent as text, for example "1" for the qualification step.
                response = apiClient.registerDoctor(name, qualification, specialization, mobileNo, address, districtId,
                        email, gender, doctorType, openDays, latitude, longitude, website, regNo, String.valueOf(currentStep), contactPerson, mobile1, timing, otp);

                // Only a reply that parses to a positive integer counts as accepted; zero,
                // negatives and unparsable text all give 0.
                if (Integer.parseInt(response) > 0) {

                    // Session.mobileNo is set before the database writes because the update
                    // filters below match rows on it.
                    Session.mobileNo = mobileNo;

                    // Step one inserts a new local row holding the entered details, the step "0",
                    // the server's reply and the code.
                    if (currentStep == 0) {
                        SaudeApp.getDatabase().insertPatientDetails(name, mobileNo, email, gender, String.valueOf(currentStep), response, otp);
                    } else if (currentStep == 1) {
                        // Step two stores qualification in the adhaar_no column and specialization
                        // in rel_name, and sets patient_id to 1, which onCreate reads to resume at
                        // step three.
                        ContentValues values = new ContentValues();
                        values.put("adhaar_no", qualification);
                        values.put("rel_name", specialization);
                        values.put("patient_id", currentStep);
                        // sqlEscapeString quotes and escapes the number so the WHERE clause is a
                        // valid string literal.
                        SaudeApp.getDatabase().updateLogin("Login", values, "mobile_no=" + DatabaseUtils.sqlEscapeString(Session.mobileNo));
                    } else if (currentStep == 2) {
                        ContentValues values = new ContentValues();
                        // patient_id 2 makes onCreate send the user straight to HomeActivity on
                        // the next launch.
                        values.put("patient_id", currentStep);
                        SaudeApp.getDatabase().updateLogin("Login", values, "mobile_no=" + DatabaseUtils.sqlEscapeString(Session.mobileNo));
                    }

                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {

                result = 0;
            }

            return result;

        }

        /**
         * On success advances from the step just submitted; on failure currentStep is left
         * unchanged, so the user can press the same submit button again.
         */
        protected void showRegistrationResult(Integer result) {
            progressDialog.dismiss();
            apiClient = null;

            if (result != 0) {

                if (currentStep == 0) {

                    // With three steps the last index is 2: from step 0, 0 < 2 moves the view to
                    // step 1 and shows layout2.
                    if (currentStep < stepView.getStepCount() - 1) {
                        currentStep++;
                        stepView.go(currentStep, true);

                    } else {
                        stepView.done(true);
                    }
                    stepLayout1.setVisibility(View.GONE);
                    stepLayout2.setVisibility(View.VISIBLE);
                } else if (currentStep == 1) {

                    // From step 1, 1 < 2 moves the view to step 2 and shows layout3.
                    if (currentStep < stepView.getStepCount() - 1) {
                        currentStep++;
                        stepView.go(currentStep, true);

                    } else {
                        stepView.done(true);
                    }
                    stepLayout1.setVisibility(View.GONE);
                    stepLayout2.setVisibility(View.GONE);
                    stepLayout3.setVisibility(View.VISIBLE);

                } else if (currentStep == 2) {
                    // From step 2, 2 < 2 is false, so the step view is marked done instead of
                    // advancing, and the flow then opens HomeActivity.
                    if (currentStep < stepView.getStepCount() - 1) {
                        currentStep++;
                        stepView.go(currentStep, true);

                    } else {
                        stepView.done(true);
                    }
                    stepLayout1.setVisibility(View.GONE);
                    stepLayout2.setVisibility(View.GONE);
                    stepLayout3.setVisibility(View.VISIBLE);
                    startActivity(new Intent(DoctorSignupActivity.this, HomeActivity.class));
                    finish();

                } else {
                    // Any currentStep outside 0 to 2 reaches this warning.
                    new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Saude")
                            .setContentText("Invalid OTP !!")
                            .show();
                }


            } else {

                Toast.makeText(context, "Your Registration is not done .Try again !!", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Order matters here: context must be set before buildApiClient uses it, and the district list
     * is loaded only after its selection listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appointment);
        context = this;
        stepLayout1 = (LinearLayout) findViewById(R.id.layout1);
        stepLayout2 = (LinearLayout) findViewById(R.id.layout2);
        stepLayout3 = (LinearLayout) findViewById(R.id.layout3);

        /*OTP Section*/
        otpPinView = (Pinview) findViewById(R.id.pinview);
        otpPinView.setInputType(Pinview.InputType.NUMBER);
        // Keeps otp in step with the pin view as digits are entered; submitButton1 also rereads
        // the value itself before validating.
        otpPinView.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {

                otp = pinview.getValue();

            }
        });

        otpButton = (Button) findViewById(R.id.btnOtp);
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness and a minimum of 10 characters are checked before asking for a
                // code.
                mobileNo = mobileInput.getText().toString();

                if (TextUtils.isEmpty(mobileNo)) {
                    mobileLayout.setError("Enter valid mobile no !!");
                    return;
                } else if (mobileNo.length() < 10) {
                    mobileLayout.setError("Please enter a valid phone !!");
                    return;
                }

                // The request runs only when a Wi-Fi or mobile network is connected; otherwise an
                // error dialog is shown and no task starts.
                if (isInternetConnected()) {
                    new OtpTask().execute(1, 1, 1);
                } else {
                    new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Saude")
                            .setContentText("Sorry! You are unable to connect Internet.")
                            .show();
                }

            }
        });

        daysSpinner = (MultiSelectionSpinner) findViewById(R.id.spnDayopened);
        genderGroup = (RadioGroup) findViewById(R.id.rgGender);
        nameInput = (EditText) findViewById(R.id.input_name);
        degreeInput = (EditText) findViewById(R.id.input_degree);
        specialistInput = (EditText) findViewById(R.id.input_specialist);
        timingInput = (EditText) findViewById(R.id.input_timing);
        addressInput = (EditText) findViewById(R.id.input_address);
        placeInput = (EditText) findViewById(R.id.input_place);
        mobileInput = (EditText) findViewById(R.id.input_mobile);
        emailInput = (EditText) findViewById(R.id.input_email);
        regNoInput = (EditText) findViewById(R.id.input_regno);
        websiteInput = (EditText) findViewById(R.id.input_website);
        contactPersonInput = (EditText) findViewById(R.id.input_contact_person);
        mobile1Input = (EditText) findViewById(R.id.input_mobile1);


        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        degreeLayout = (TextInputLayout) findViewById(R.id.input_layout_degree);
        specialistLayout = (TextInputLayout) findViewById(R.id.input_layout_specialist);
        timingLayout = (TextInputLayout) findViewById(R.id.input_layout_timing);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        placeLayout = (TextInputLayout) findViewById(R.id.input_layout_place);
        mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        regNoLayout = (TextInputLayout) findViewById(R.id.input_layout_regno);
        websiteLayout = (TextInputLayout) findViewById(R.id.input_layout_website);
        contactPersonLayout = (TextInputLayout) findViewById(R.id.input_layout_contact_person);
        mobile1Layout = (TextInputLayout) findViewById(R.id.input_layout_mobile1);

        submitButton1 = (Button) findViewById(R.id.btn_submit1);
        submitButton2 = (Button) findViewById(R.id.btn_submit2);
        submitButton3 = (Button) findViewById(R.id.btn_submit3);

        skipButton2 = (Button) findViewById(R.id.skip2);
        skipButton3 = (Button) findViewById(R.id.skip3);

        progressBar = (ProgressBar) findViewById(R.id.pBar);
        latLngText = (TextView) findViewById(R.id.latLng);

        doctorSpinner = (Spinner) findViewById(R.id.spnDoctor);
        timePickerButton = (ImageButton) findViewById(R.id.imageButton);

        String[] selection = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        // Preselects Monday, the first entry, in the open-days list.
        daysSpinner.setItems(selection);
        daysSpinner.setSelection(new int[]{0});
        stepView = (StepView) findViewById(R.id.step_view);
        // Fixes getStepCount() at 3, the bound every advance check compares against.
        stepView.setStepsNumber(3);

        // Resumes from the stored patient_id: 0 means step one was saved, so layout2 is shown with
        // currentStep 1; 1 shows layout3 with currentStep 2; 2 goes to HomeActivity; any other
        // value starts fresh at layout1.
        if (SaudeApp.getDatabase().getPatientId() == 0) {
            try {
                // Trace for a stored 0: currentStep becomes 0, then 1, and the step view moves to
                // index 1.
                currentStep = SaudeApp.getDatabase().getPatientId();
                currentStep++;
                stepView.go(currentStep, true);

                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }


        } else if (SaudeApp.getDatabase().getPatientId() == 1) {
            try {
                // Trace for a stored 1: currentStep becomes 2, matching the step view index set on
                // the next line.
                currentStep = SaudeApp.getDatabase().getPatientId();
                currentStep++;
                stepView.go(2, true);

                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }


        } else if (SaudeApp.getDatabase().getPatientId() == 2) {

            // finish() only schedules closing, so the rest of onCreate still runs and wires up the
            // listeners.
            startActivity(new Intent(DoctorSignupActivity.this, HomeActivity.class));
            finish();

        } else {

            stepView.go(0, true);
            stepLayout1.setVisibility(View.VISIBLE);

        }

        // Skips step two without calling the server: moves to step three and takes the mobile
        // number from the last local row so the step-three submit can send it.
        skipButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep < stepView.getStepCount() - 1) {
                    currentStep++;
                    stepView.go(currentStep, true);

                } else {
                    stepView.done(true);
                }
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.VISIBLE);
                Session.mobileNo = SaudeApp.getDatabase().getLastMobileNo();
            }
        });



        // Ends the flow locally without calling the server; because patient_id is written only by
        // RegisterTask, the stored step is unchanged and onCreate resumes from it next time.
        skipButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep < stepView.getStepCount() - 1) {
                    currentStep++;
                    stepView.go(currentStep, true);

                } else {
                    stepView.done(true);
                }
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.VISIBLE);
                Session.mobileNo = SaudeApp.getDatabase().getLastMobileNo();
                startActivity(new Intent(DoctorSignupActivity.this, HomeActivity.class));
                finish();
            }
        });

        // Maps the checked button's position in the group, not its id, to the gender code; a
        // position outside 0 to 2 leaves gender unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View radioButton = findViewById(checkedId);
                int index = radioGroup.indexOfChild(radioButton);
                switch (index) {
                    case 0:
                        gender = "0";
                        break;
                    case 1:
                        gender = "1";
                        break;
                    case 2:
                        gender = "2";
                        break;
                    default:
                        return;
                }
            }
        });

        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String text = parent.getSelectedItem().toString();
                // Keeps the text before the first dot of the selected entry, so an entry shown as
                // "2.Surgeon" gives "2"; text with no dot is kept whole.
                doctorType = text.split("\\.")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        districtSpinner = (Spinner) findViewById(R.id.spnDsitrict);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // districtId stays "" until a selection fires, and submitButton3 refuses to submit
                // while it is empty.
                ListItem item = (ListItem) districtSpinner.getItemAtPosition(position);
                districtId = String.valueOf(item.getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        timePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Opens the range picker at the current hour and minute; the chosen range comes
                // back through onTimeSet.
                TimePickerDialog tpd = TimePickerDialog.newInstance(DoctorSignupActivity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(getFragmentManager(), "Pick Time");
            }
        });


        // The location client is built only when Play services are usable; otherwise apiClient
        // stays null, onStart and onStop skip it, and no location ever arrives.
        if (checkPlayServices()) {
            buildApiClient();
        }
        submitButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order and stops at the first failure: name at least 6 characters,
                // mobile at least 10, code at least 4. Email and gender are sent unchecked.
                name = nameInput.getText().toString();
                mobileNo = mobileInput.getText().toString();
                otp = otpPinView.getValue();
                email = emailInput.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    nameLayout.setError("Enter valid name !!");
                    return;
                } else if (name.length() < 6) {
                    nameLayout.setError("Please enter at least 6 charecter !!");
                    return;
                }

                if (TextUtils.isEmpty(mobileNo)) {
                    mobileLayout.setError("Enter valid mobile no !!");
                    return;
                } else if (mobileNo.length() < 10) {
                    mobileLayout.setError("Please enter 10 digit valid phone no !!");
                    return;
                }
                if (TextUtils.isEmpty(otp)) {
                    Toast.makeText(getApplicationContext(), "Enter valid otp !!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (otp.length() < 4) {
                    Toast.makeText(getApplicationContext(), "Please enter 4 digit otp !!", Toast.LENGTH_SHORT).show();
                    return;
                }


                nextStep = currentStep + 1;

                // Runs with the current currentStep, 0 on a fresh start.
                if (isInternetConnected()) {
                    new RegisterTask().execute(1, 1, 1);
                } else {
                    new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Saude")
                            .setContentText("Sorry! You are unable to connect Internet.")
                            .show();
                }


            }
        });

        // Qualification and specialization are required; registration number and website may be
        // empty.
        submitButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qualification = degreeInput.getText().toString();
                specialization = specialistInput.getText().toString();
                regNo = regNoInput.getText().toString();
                website = websiteInput.getText().toString();

                if (TextUtils.isEmpty(qualification)) {
                    degreeLayout.setError("Enter qualification !!");
                } else if (TextUtils.isEmpty(specialization)) {
                    specialistLayout.setError("Enter specialization !!");
                } else {

                    // Mobile number and code come from the last local row rather than the step-one
                    // inputs, which are empty after a resume; the getLastDob value is what gets
                    // sent as otp.
                    Session.mobileNo = SaudeApp.getDatabase().getLastMobileNo();
                    otp = SaudeApp.getDatabase().getLastDob();
                    mobileNo = Session.mobileNo;

                    // Pinning currentStep to 1 makes RegisterTask write the step-two columns and
                    // then show layout3.
                    currentStep = 1;
                    nextStep = currentStep + 1;

                    if (isInternetConnected()) {
                        new RegisterTask().execute(1, 1, 1);
                    } else {
                        new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Saude")
                                .setContentText("Sorry! You are unable to connect Internet.")
                                .show();
                    }

                }

            }
        });

        submitButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires timing, then address, then a district, in that order; the district
                // error is shown on placeLayout. Latitude and longitude are sent as "" if no fix
                // has arrived yet.
                openDays = daysSpinner.getSelectedItemsAsString();
                address = addressInput.getText().toString();
                timing = timingInput.getText().toString();
                contactPerson = contactPersonInput.getText().toString();
                mobile1 = mobile1Input.getText().toString();
                if (TextUtils.isEmpty(timing)) {
                    timingLayout.setError("Enter valid time !!");
                    return;
                } else if (TextUtils.isEmpty(address)) {
                    addressLayout.setError("Enter valid full address !!");
                    return;
                } else if (TextUtils.isEmpty(districtId)) {
                    placeLayout.setError("Enter valid City/Town !!");
                    return;
                } else {

                    // Step 2 makes the server receive "2", the local patient_id become 2, and the
                    // flow end in HomeActivity.
                    currentStep = 2;
                    nextStep = currentStep + 1;
                    Session.mobileNo = SaudeApp.getDatabase().getLastMobileNo();
                    otp = SaudeApp.getDatabase().getLastDob();
                    mobileNo = Session.mobileNo;

                    if (isInternetConnected()) {
                        new RegisterTask().execute(1, 1, 1);
                    } else {
                        new SweetAlertDialog(DoctorSignupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Saude")
                                .setContentText("Sorry! You are unable to connect Internet.")
                                .show();
                    }
                }
            }
        });

        // Loaded after the listener is attached, so the spinner's initial selection callback can
        // fill districtId.
        loadDistricts();


    }

    /**
     * Turns the picked 24-hour range into 12-hour text. Example: a start of 0:05 and an end of
     * 13:30 give "12:05 AM - 01:30 PM"; hour 0 becomes 12 AM and 13 becomes 1 PM.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int endHour, int endMinute) {
        String startSuffix, endSuffix;
        if (hourOfDay >= 12) {
            startSuffix = " PM";
            // Hour 12 falls to the else branch and stays 12 PM; any value of 24 or more also ends
            // up as 12.
            if (hourOfDay >= 13 && hourOfDay < 24) {
                hourOfDay -= 12;
            } else {
                hourOfDay = 12;
            }
        } else {
            startSuffix = " AM";
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        }
        if (endHour >= 12) {
            //PM
            endSuffix = " PM";
            if (endHour >= 13 && endHour < 24) {
                endHour -= 12;
            } else {
                endHour = 12;
            }
        } else {
            endSuffix = " AM";
            if (endHour == 0) {
                endHour = 12;
            }
        }

        // Pads each hour and minute below 10 with a leading zero so every part has two digits.
        String timeRange = (hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay) + ":" + (minute < 10 ? "0" + minute : "" + minute) + startSuffix + " - " +
                (endHour < 10 ? "0" + endHour : "" + endHour) + ":" + (endMinute < 10 ? "0" + endMinute : "" + endMinute) + endSuffix;
        timingInput.setText(timeRange);
    }

    /**
     * Replaces the request from createLocationRequest with a high-accuracy one at a 30-second
     * interval and a 5-second fastest interval, asks for a settings check, then starts updates
     * with that request.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow lets the settings dialog appear even without an extra prompt step before
        // it.
        builder.setAlwaysShow(true);

        locationResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        locationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    // Nothing is needed on success; updates are requested below whatever this
                    // asynchronous result turns out to be.
                    case LocationSettingsStatusCodes.SUCCESS:

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Ask the user to turn on the required location settings
                        try {
                            // Shows the system dialog for enabling location, using request code
                            // 199; if the intent cannot be sent the error is ignored and no prompt
                            // appears. Other status codes fall through silently.
                            status.startResolutionForResult(DoctorSignupActivity.this, 199);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                }
            }
        });

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    latLngText.setText("Lat:- " + latitude + " , Long:- " + longitude);
                    // Only the first non-null fix enables submitButton3 and hides the progress
                    // bar; later fixes just refresh the coordinates and their label.
                    if (!locationReady) {
                        submitButton3.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        locationReady = true;

                    }


                } else {
                    Toast.makeText(context, "No Location Detected!", Toast.LENGTH_SHORT).show();

                }
            }
        });


    }


    /**
     * No retry or message here; latitude and longitude keep their last values, "" if none arrived.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int i) {

        // Reconnects right away; onConnected then runs again and requests updates anew.
        if (apiClient != null)
            apiClient.connect();
    }

    /**
     * Builds the client with this activity for both callbacks; the client is not connected here
     * but in onStart.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    /**
     * Sets a 1-second interval and a 0.5-second fastest interval; onConnected overwrites this
     * request before any updates are requested.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onStart() {
        // Connects before super.onStart(); a successful connection leads to onConnected.
        if (apiClient != null) {
            apiClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only a connected client; onStart reconnects and onConnected requests updates
        // again.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Returns true only when Play services are available; in both failure paths it returns false
     * so no location client is built.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // A recoverable problem shows Play services' own error dialog with request code
                // 1000, and the screen stays open.
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
            } else {

                Toast.makeText(this, "Upgrade your google play service!",
                        Toast.LENGTH_SHORT).show();
                // An unrecoverable problem closes the screen after the toast.
                finish();
            }
            return false;
        }

        return true;
    }

}
