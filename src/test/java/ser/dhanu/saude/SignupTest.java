package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {

    private DoctorSignupActivity signup;

    private void fillPageOne(String name, String mobile, String code) {
        type(signup, R.id.input_name, name);
        type(signup, R.id.input_mobile, mobile);
        type(signup, R.id.input_email, "neha@example.com");
        List<EditText> boxes = find(signup.findViewById(R.id.pinview), EditText.class);
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) signup.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    private void savedStep(int step) {
        ContentValues values = new ContentValues();
        values.put("patient_id", step);
        db().updateLogin("Login", values, null);
    }

    @Test
    public void signUpInThreePagesThenHome() throws Exception {
        signup = start(DoctorSignupActivity.class);
        type(signup, R.id.input_mobile, "9123456789");
        click(signup, R.id.btnOtp);
        assertEquals("Your Saude verification code is sent to your entered mobile no. !!", alert());
        fillPageOne("Dr. Neha Kapoor", "9123456789", smsCode("9123456789"));
        click(signup, R.id.rbFemale);
        click(signup, R.id.btn_submit1);
        assertTrue(shown(signup, R.id.layout2));
        assertEquals("3", db().getLastRegId());

        type(signup, R.id.input_degree, "MBBS");
        type(signup, R.id.input_specialist, "Dermatology");
        click(signup, R.id.btn_submit2);
        assertTrue(shown(signup, R.id.layout3));
        assertFalse(signup.findViewById(R.id.btn_submit3).isEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(15.5);
        fix.setLongitude(73.8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) signup.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals("Lat:- 15.5 , Long:- 73.8", text(signup, R.id.latLng));
        assertTrue(signup.findViewById(R.id.btn_submit3).isEnabled());

        click(signup, R.id.imageButton);
        signup.getFragmentManager().executePendingTransactions();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<TimePicker> times = find(picker.getWindow().getDecorView(), TimePicker.class);
        times.get(0).setHour(9);
        times.get(0).setMinute(30);
        times.get(1).setHour(17);
        times.get(1).setMinute(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:30 AM - 05:00 PM", text(signup, R.id.input_timing));

        type(signup, R.id.input_address, "Kapoor Skin Clinic, 3 Church Street");
        click(signup, R.id.btn_submit3);
        assertEquals("HomeActivity", opened(signup));
        assertEquals(2, db().getPatientId());
        assertTrue(new SoapClient().authMobileNo("9123456789").contains("DocName=\"Dr. Neha Kapoor\""));
    }

    @Test
    public void signUpResumesAtTheSavedStep() {
        db().insertPatientDetails("Dr. Neha Kapoor", "9123456789", "neha@example.com", "1", "0", "3", "1234");
        signup = start(DoctorSignupActivity.class);
        assertFalse(shown(signup, R.id.layout1));
        assertTrue(shown(signup, R.id.layout2));

        savedStep(1);
        signup = start(DoctorSignupActivity.class);
        assertFalse(shown(signup, R.id.layout2));
        assertTrue(shown(signup, R.id.layout3));

        savedStep(2);
        signup = start(DoctorSignupActivity.class);
        assertEquals("HomeActivity", opened(signup));
        assertTrue(signup.isFinishing());

        savedStep(5);
        signup = start(DoctorSignupActivity.class);
        assertTrue(shown(signup, R.id.layout1));
    }

    @Test
    public void pagesTwoAndThreeCanBeSkipped() {
        db().insertPatientDetails("Dr. Neha Kapoor", "9123456789", "neha@example.com", "1", "0", "3", "1234");
        signup = start(DoctorSignupActivity.class);
        click(signup, R.id.skip2);
        assertTrue(shown(signup, R.id.layout3));
        assertEquals("9123456789", Session.mobileNo);
        click(signup, R.id.skip3);
        assertEquals("HomeActivity", opened(signup));
    }

    @Test
    public void theCodeRequestShowsTheServiceAnswer() {
        signup = start(DoctorSignupActivity.class);
        type(signup, R.id.input_mobile, "912345678");
        click(signup, R.id.btnOtp);
        assertEquals("Please enter a valid phone !!", error(R.id.input_layout_mobile));
        type(signup, R.id.input_mobile, "9000000002");
        click(signup, R.id.btnOtp);
        assertEquals("This mobile number is not registered !!", alert());
        type(signup, R.id.input_mobile, "912345678\u0001");
        click(signup, R.id.btnOtp);
        assertEquals("Something is wrong. Try again !!", alert());
        offline();
        click(signup, R.id.btnOtp);
        assertEquals("Sorry! You are unable to connect Internet.", alert());
    }

    @Test
    public void pageOneRules() {
        signup = start(DoctorSignupActivity.class);
        fillPageOne("Neha", "9123456789", "1234");
        click(signup, R.id.btn_submit1);
        assertEquals("Please enter at least 6 charecter !!", error(R.id.input_layout_name));
        fillPageOne("Dr. Neha Kapoor", "912345678", "1234");
        click(signup, R.id.btn_submit1);
        assertEquals("Please enter 10 digit valid phone no !!", error(R.id.input_layout_mobile));
        fillPageOne("Dr. Neha Kapoor", "9123456789", "");
        click(signup, R.id.btn_submit1);
        assertEquals("Enter valid otp !!", ShadowToast.getTextOfLatestToast());
        fillPageOne("Dr. Neha Kapoor", "9000000002", "1234");
        click(signup, R.id.btn_submit1);
        assertEquals("Your Registration is not done .Try again !!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(signup, R.id.layout1));
        assertEquals(0, db().countByMobileNo("9000000002"));
    }

    @Test
    public void pageThreeRules() {
        db().insertPatientDetails("Dr. Neha Kapoor", "9123456789", "neha@example.com", "1", "1", "3", "1234");
        signup = start(DoctorSignupActivity.class);
        Spinner districts = (Spinner) signup.findViewById(R.id.spnDsitrict);
        assertEquals(4, districts.getCount());
        assertEquals("South Goa", districts.getSelectedItem().toString());
        signup.findViewById(R.id.btn_submit3).setEnabled(true);
        click(signup, R.id.btn_submit3);
        assertEquals("Enter valid time !!", error(R.id.input_layout_timing));
        type(signup, R.id.input_timing, "09:30 AM - 05:00 PM");
        click(signup, R.id.btn_submit3);
        assertEquals("Enter valid full address !!", error(R.id.input_layout_address));
        assertNull(opened(signup));
    }

    @Test
    public void theTimeRangeText() {
        signup = start(DoctorSignupActivity.class);
        signup.onTimeSet(null, 0, 5, 13, 30);
        assertEquals("12:05 AM - 01:30 PM", text(signup, R.id.input_timing));
        signup.onTimeSet(null, 12, 0, 0, 0);
        assertEquals("12:00 PM - 12:00 AM", text(signup, R.id.input_timing));
        signup.onTimeSet(null, 11, 59, 12, 45);
        assertEquals("11:59 AM - 12:45 PM", text(signup, R.id.input_timing));
    }
}
