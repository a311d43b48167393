/*
 * Shows today's appointments for the doctor whose id comes from the local database, fetched as
 * JSON over an HTTP POST and listed in a RecyclerView. Selected appointments can be marked through
 * a SOAP call. AppointmentsTask runs on create and on swipe-to-refresh: it sets Session.doctorId,
 * posts the parameters built by encodeParams, and parses the reply into Appointment objects while
 * filling the doctor header. The update button starts one StatusUpdateTask per selected
 * appointment, and each successful update reloads the list. appointmentAdapter is only set once a
 * load has parsed.
 */
package ser.dhanu.saude;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    TodayAppointmentAdapter appointmentAdapter;
    ProgressBar progressBar;
    Button updateButton;
    List<Appointment> appointments;
    private TextView doctorName;
    private TextView doctorAddress;
    private CircleImageView doctorImage;
    private RecyclerView appointmentList;
    String selectedAppointmentId = "";
    /**
     * doInBackground returns the response body, "unsuccessful" for a non-200 status, or the
     * exception text on failure. onPostExecute parses any non-empty result as JSON, so those two
     * failure strings end in the JSONException branch and its dialog.
     */
    private class AppointmentsTask extends AsyncTask<String, String, String> {
        URL endpointUrl = null;
        HashMap<String, String> requestParams;
        HttpURLConnection connection;
        @Override
        protected String doInBackground(String... params) {
            try {
                // Session.doctorId is assigned here, before the request, so other code reading
                // Session sees the id used for this load.
                Session.doctorId = SaudeApp.getDatabase().getLastRegId();

            requestParams = new HashMap<>();
            requestParams.put("DoctorID", Session.doctorId);
                endpointUrl = new URL("https://clinic-portal.example/clinicws.asmx/getPatientAppointmentJSON");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                connection = (HttpURLConnection) endpointUrl.openConnection();
                // Allows 10 seconds to connect and 15 seconds for each read before an IOException
                // ends the task.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                // setDoOutput(true) is needed for getOutputStream to accept the POST body written
                // below.
                connection.setDoOutput(true);

                //Write Request Data into Output stream now
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // For a doctor id of 12 the body is "DoctorID=12", in form encoding.
                writer.write(encodeParams(requestParams));
                writer.flush();
                writer.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                connection.disconnect();
                return e.toString();
            }
            try {
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks and the lines are joined with nothing between
                    // them, which leaves JSON content intact.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // The finally block disconnects after the return value is already computed, on
                // both the success and error paths.
                connection.disconnect();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(String result) {
            refreshLayout.setRefreshing(false);

            // An empty result disables the update button until an update task re-enables it.
            if (!TextUtils.isEmpty(result)) {
                appointments = new ArrayList<>();
                try {
                    JSONArray topLevelArray = new JSONArray(result);

                    // getString throws JSONException for any missing key. That abandons the whole
                    // list and shows the dialog instead of a partial list.
                    for (int index = 0; index < topLevelArray.length(); index++) {
                        final Appointment appointment = new Appointment();
                        JSONObject appointmentObject = topLevelArray.getJSONObject(index);
                        appointment.appointmentId = appointmentObject.getString("AppointmentID");
                        appointment.doctorId = appointmentObject.getString("DoctorId");
                        appointment.doctorName = appointmentObject.getString("DoctorName");
                        appointment.patientName = appointmentObject.getString("PatientName");
                        appointment.status = appointmentObject.getString("AppointmentStatus");
                        appointment.date = appointmentObject.getString("AppointmentDate");
                        appointment.photo = appointmentObject.getString("Photo");
                        appointment.gender = appointmentObject.getString("Gender");
                        // The header image is rebuilt on every iteration. A non-empty photo name
                        // loads from the doctor's image folder, and gender "1" with no photo loads
                        // the female drawable. Any other case leaves the image as it was, so the
                        // header ends up showing the last appointment's values.
                        if (appointment.photo != null && !appointment.photo.isEmpty()) {
                            String photoUrl = "https://clinic-portal.example/Images/" + appointment.doctorId + "/" + appointment.photo;
                            Glide.with(getApplicationContext()).load(photoUrl).into(doctorImage);
                        } else {
                            if (appointment.gender.equalsIgnoreCase("1")) {
                                Glide.with(getApplicationContext()).load(R.drawable.dr_female_min).into(doctorImage);
                            }
                        }
                        doctorName.setText(appointment.doctorName);
                        // "c1" holds a JSON array stored as a string. addressCount records its
                        // length, and the loop keeps only the last entry's address and roster.
                        JSONArray addressArray = new JSONArray(appointmentObject.getString
                                ("c1"));
                        appointment.addressCount = String.valueOf(addressArray.length());
                        for (int i = 0; i < addressArray.length(); i++) {
                            JSONObject addressObject = addressArray.getJSONObject(i);
                            appointment.address = addressObject.getString("Address");
                            doctorAddress.setText(appointment.address);
                            appointment.roster = addressObject.getString("Roster");
                        }
                        appointments.add(appointment);
                    }
                    // Each load creates a new adapter, which replaces the previous list and clears
                    // any earlier selection.
                    appointmentAdapter = new TodayAppointmentAdapter(MainActivity.this, appointments);
                    appointmentList.setAdapter(appointmentAdapter);

                    appointmentList.setHasFixedSize(true);
                    appointmentList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                } catch (JSONException e) {
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Saude")
                            .setContentText("Unable To Connect Internet !!")
                            .show();
                }

            } else {
                updateButton.setEnabled(false);
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Saude")
                        .setContentText("No appointment.Try again !!")
                        .show();
            }
        }

    }
    /**
     * Joins each key=value pair with "&" between them, URL-encoding both sides as UTF-8. For
     * example, {"DoctorID":"12"} gives "DoctorID=12" and an empty map gives "". HashMap iteration
     * order is not fixed, so with several keys their order may vary.
     */
    private String encodeParams(HashMap<String, String> requestParams) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry: requestParams.entrySet()) {
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
    private class StatusUpdateTask extends AsyncTask<Integer, Integer, Integer> {
        // Taken when the task is made, so each selected appointment gets its own update.
        final String requestedAppointmentId = selectedAppointmentId;
        String response;
        SoapClient api = new SoapClient();
        @Override
        protected Integer doInBackground(Integer... params) {
            int result = 0;
            try {
                response = api.updateAppointmentStatus(requestedAppointmentId);
                if (response.length() == 1) {
                    if (Integer.parseInt(response) == 1)
                        result = 1;
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled until onPostExecute, which keeps a second click from
            // starting overlapping updates.
            updateButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Integer result) {
            updateButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
            api = null;
            // After a success, a new AppointmentsTask reloads the list so the changed status is
            // shown.
            if (result != 0) {
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Status Updated Successfully !!")
                        .show();
                new AppointmentsTask().execute();
            } else {
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Something went wrong.Try again !!")
                        .show();
            }
        }

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Todays Appointment");
        }
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swifeRefresh);
        doctorName = (TextView)findViewById(R.id.tv_doc_name);
        doctorAddress = (TextView)findViewById(R.id.tv_address);
        appointmentList = (RecyclerView)findViewById(R.id.today_appointments_recyclerView);
        doctorImage = (CircleImageView)findViewById(R.id.doctorImg);
        updateButton = (Button)findViewById(R.id.btnUpdate);
        // If no list has loaded yet, appointmentAdapter is null. The resulting exception is
        // caught, so the click does nothing.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<Appointment> appointmentList = appointmentAdapter.getAppointments();
                    for (int index = 0; index < appointmentList.size(); index++) {
                        Appointment model = appointmentList.get(index);
                        if (model.isSelected()) {
                            selectedAppointmentId = model.getAppointmentId();
                            // One task is started for each selected appointment. Each task
                            // captures selectedAppointmentId when it is constructed, so it uses
                            // the id set just before it. The integer arguments are not read by
                            // doInBackground.
                            new StatusUpdateTask().execute(1, 1, 1);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new AppointmentsTask().execute();
            }
        });
        new AppointmentsTask().execute();


    }


}
