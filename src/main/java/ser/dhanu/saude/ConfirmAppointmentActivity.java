/*
 * Loads the current doctor's appointments from a web service and shows them in a RecyclerView with
 * their status. onCreate sets up the toolbar and finds the list view, then starts
 * AppointmentsTask. Its background step reads the last registered doctor id from the local
 * database into Session.doctorId and posts it as a form field. onPostExecute then runs on the main
 * thread and turns the returned JSON array into Appointment objects for an
 * AppointmentStatusAdapter. appointmentList must be assigned before the task starts, because
 * onPostExecute uses it.
 */
package ser.dhanu.saude;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the doctor's appointments with their status, to confirm or reschedule each one.
 */
public class ConfirmAppointmentActivity extends AppCompatActivity {
    private RecyclerView appointmentList;

    private class AppointmentsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // This writes the shared static Session field rather than a local, so the id stays
                // set for other code after the task ends.
                Session.doctorId = SaudeApp.getDatabase().getLastRegId();
                HttpURLConnection connection = (HttpURLConnection) new URL("https://clinic-portal.example/clinicws.asmx/getPatientAppointmentJSON").openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                // The body is a single form field. Encoding the id keeps characters such as & or
                // spaces from splitting it into other fields.
                os.write(("DoctorID=" + URLEncoder.encode(Session.doctorId, "UTF-8")).getBytes("UTF-8"));
                os.close();
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // response body as one token. An empty body makes hasNext() false, which yields
                // the empty string.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } catch (IOException e) {
                // On a network failure the exception text comes back instead of JSON.
                // onPostExecute then fails to parse it and shows the warning over an empty list.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            List<Appointment> appointments = new ArrayList<>();
            try {
                // Parsing stops at the first malformed entry or missing key. Appointments added
                // before that point stay in the list.
                JSONArray array = new JSONArray(result);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject object = array.getJSONObject(index);
                    Appointment appointment = new Appointment();
                    appointment.appointmentId = object.getString("AppointmentID");
                    appointment.patientName = object.getString("PatientName");
                    appointment.doctorName = object.getString("DoctorName");
                    appointment.date = object.getString("AppointmentDate");
                    appointment.status = object.getString("AppointmentStatus");
                    appointments.add(appointment);
                }
            } catch (JSONException e) {
                // Any JSON error ends here with the same connectivity message, whether it came
                // from a failed request or from unexpected content.
                new SweetAlertDialog(ConfirmAppointmentActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Saude")
                        .setContentText("Unable To Connect Internet !!")
                        .show();
            }
            // The adapter is set even after an error, so the list shows whatever was parsed, which
            // may be nothing.
            appointmentList.setLayoutManager(new LinearLayoutManager(ConfirmAppointmentActivity.this));
            appointmentList.setAdapter(new AppointmentStatusAdapter(ConfirmAppointmentActivity.this, appointments));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only closes this screen, which returns to the activity that started it.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Confirm Appointments");
        }
        appointmentList = (RecyclerView) findViewById(R.id.appointments_recyclerView);
        // Each creation of the activity fetches the list again.
        new AppointmentsTask().execute();
    }
}
