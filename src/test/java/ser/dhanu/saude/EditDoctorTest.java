/*
 * Checks the doctor profile screen for doctor 2 from load to save. It confirms that the fields,
 * the gender and the day spinner load, and that an edited degree submits and clears the form. It
 * then checks that the local row holds the new degree and that a new screen shows it with the days
 * unchanged.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.RadioButton;

import org.junit.Test;

public class EditDoctorTest extends AppTest {

    @Test
    public void theProfileLoadsIsChangedAndSaved() {
        knownDoctor("Dr. Priya Sharma", "9988776655", "2");
        EditDoctorDetailActivity edit = start(EditDoctorDetailActivity.class);
        assertEquals("Dr. Priya Sharma", text(edit, R.id.input_name));
        assertEquals("MBBS, DGO", text(edit, R.id.input_degree));
        assertEquals("09:00 AM - 12:00 PM", text(edit, R.id.input_timing));
        assertTrue(((RadioButton) edit.findViewById(R.id.rbFemale)).isChecked());
        assertEquals("Monday, Thursday, Saturday", ((MultiSelectionSpinner) edit.findViewById(R.id.spnDayopened)).getSelectedItemsAsString());
        assertTrue(edit.findViewById(R.id.btn_submit).isEnabled());

        type(edit, R.id.input_degree, "MBBS, DGO, MD");
        click(edit, R.id.btn_submit);
        assertEquals("Doctor Details Updated Successfully !!", alert());
        // After a successful submit the form is emptied, so the degree field reads as empty.
        assertEquals("", text(edit, R.id.input_degree));
        Cursor row = db().getUserDetails();
        row.moveToFirst();
        // The saved degree is read back from column 2 of the row that getUserDetails returns.
        assertEquals("MBBS, DGO, MD", row.getString(2));
        row.close();

        // A new screen must show the saved degree and still the same three selected days.
        edit = start(EditDoctorDetailActivity.class);
        assertEquals("MBBS, DGO, MD", text(edit, R.id.input_degree));
        assertEquals("Monday, Thursday, Saturday", ((MultiSelectionSpinner) edit.findViewById(R.id.spnDayopened)).getSelectedItemsAsString());
    }
}
