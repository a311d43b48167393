package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Today's appointments (doctor 1 of the stand-in's data) and their confirmation (doctor 2). */
public class AppointmentsTest extends AppTest {

    /** The row's view at that position, once the list is laid out. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysAppointmentsListAndTheTickedOneIsMarkedDone() {
        knownDoctor("Dr. Arjun Mehta", "9876543210", "1");
        MainActivity main = start(MainActivity.class);
        assertEquals("Dr. Arjun Mehta", text(main, R.id.tv_doc_name));
        assertEquals("City Care Hospital, 5 Residency Road", text(main, R.id.tv_address));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.today_appointments_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(main, R.id.today_appointments_recyclerView, 0);
        assertEquals("Suresh Patil", text(first, R.id.patient_name));
        assertEquals("", text(first, R.id.status));
        assertEquals("1", text(row(main, R.id.today_appointments_recyclerView, 1), R.id.status));

        first.findViewById(R.id.chkStatus).performClick();
        click(main, R.id.btnUpdate);
        assertEquals("Status Updated Successfully !!", alert());
        assertEquals("1", text(row(main, R.id.today_appointments_recyclerView, 0), R.id.status));
    }

    @Test
    public void confirmingNeedsARemarkForNoAndThenUpdatesTheStatus() {
        knownDoctor("Dr. Priya Sharma", "9988776655", "2");
        ConfirmAppointmentActivity screen = start(ConfirmAppointmentActivity.class);
        View waiting = row(screen, R.id.appointments_recyclerView, 0);
        assertEquals("1.Kavita Deshmukh", text(waiting, R.id.lblName));
        assertEquals("Appointment Date :-15/07/2025", text(waiting, R.id.lblDate));
        assertEquals("Waiting...", text(waiting, R.id.lblStatus));
        assertEquals("Done", text(row(screen, R.id.appointments_recyclerView, 1), R.id.lblStatus));

        waiting.findViewById(R.id.btnConfirm).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbNo).performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("Please write remarks", ((EditText) dialog.findViewById(R.id.txtRemark)).getError());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rbYes).performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("Updated successfully !!", alert());
        screen = start(ConfirmAppointmentActivity.class);
        assertEquals("Done", text(row(screen, R.id.appointments_recyclerView, 0), R.id.lblStatus));
    }

    @Test
    public void reschedulingWithARemarkUpdatesTheStatus() {
        knownDoctor("Dr. Priya Sharma", "9988776655", "2");
        ConfirmAppointmentActivity screen = start(ConfirmAppointmentActivity.class);
        View waiting = row(screen, R.id.appointments_recyclerView, 2);
        assertEquals("Waiting...", text(waiting, R.id.lblStatus));

        waiting.findViewById(R.id.btnReschedule).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbNo).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        waiting.findViewById(R.id.btnReschedule).performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbNo).performClick();
        ((EditText) dialog.findViewById(R.id.txtRemark)).setText("Doctor on leave");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Updated successfully !!", alert());
        screen = start(ConfirmAppointmentActivity.class);
        assertEquals("Rescheduled", text(row(screen, R.id.appointments_recyclerView, 2), R.id.lblStatus));
    }
}
