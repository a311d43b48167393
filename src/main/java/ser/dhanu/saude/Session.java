package ser.dhanu.saude;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens while the app runs.
 */
public class Session {
    public static String deviceId;
    public static String doctorId;
    public static String userId;
    public static String mobileNo;
    public static String appointmentId;
    public static String profileImageName;

    /**
     * Fills the spinner with one ListItem per row of a (code, name) cursor, and closes the cursor.
     */
    public static void fillSpinner(Spinner spinner, Cursor cursor, Context context) {
        List<ListItem> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new ListItem(cursor.getString(1), cursor.getInt(0)));
        }
        cursor.close();
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
