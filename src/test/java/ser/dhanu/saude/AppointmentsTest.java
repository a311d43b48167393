/*
 * Robolectric tests of the two appointment lists, run against the test service's data. The first
 * test opens MainActivity for doctor 1 and checks the rows and the row animation. It also checks
 * that the update button marks each ticked row even when the update tasks run after the click. The
 * second test checks that the two adapters keep separate lists. The last two open
 * ConfirmAppointmentActivity for doctor 2 and drive the confirm and reschedule dialogs, which
 * require a remark when No is chosen. They then reopen the screen to read the new status.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Today's appointments (doctor 1 of the stand-in's data) and their confirmation (doctor 2). */
public class AppointmentsTest extends AppTest {

    /** The row's view at that position, once the list is laid out. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(list);
        // RecyclerView creates no view holders until it is measured and laid out, so the list
        // first gets a fixed 1080x1920 size.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition gives null for a position that is not bound in that
        // area, so such a position throws here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysAppointmentsListAndTheTickedOnesAreMarkedDone() {
        knownDoctor("Dr. Arjun Mehta", "9876543210", "1");
        MainActivity main = start(MainActivity.class);
        assertEquals("Dr. Arjun Mehta", text(main, R.id.tv_doc_name));
        assertEquals("City Care Hospital, 5 Residency Road", text(main, R.id.tv_address));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.today_appointments_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(main, R.id.today_appointments_recyclerView, 0);
        assertEquals("Suresh Patil", text(first, R.id.patient_name));
        // An empty status text shows a row that is not yet done. The service already reports row 1
        // with status 1.
        assertEquals("", text(first, R.id.status));
        assertEquals("1", text(row(main, R.id.today_appointments_recyclerView, 1), R.id.status));

        // A row bound again animates itself, not the row made last.
        View last = row(main, R.id.today_appointments_recyclerView, 2);
        // Animations left over from the first layout are cleared, so the checks below see only
        // what the rebind starts.
        first.clearAnimation();
        last.clearAnimation();
        TodayAppointmentAdapter adapter = (TodayAppointmentAdapter) list.getAdapter();
        // Binding position 0 again into its own holder must animate that holder's row and leave
        // the last created row without an animation.
        adapter.onBindViewHolder((TodayAppointmentAdapter.TodayViewHolder) list.findViewHolderForAdapterPosition(0), 0);
        assertNotNull(first.getAnimation());
        assertNull(last.getAnimation());

        // Both ticked rows are updated, also when the tasks run after the loop that starts them.
        first.findViewById(R.id.chkStatus).performClick();
        last.findViewById(R.id.chkStatus).performClick();
        List<Runnable> tasks = new ArrayList<>();
        // Queuing the tasks makes them run only after the update button's click handler has
        // finished starting all of them.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        main.findViewById(R.id.btnUpdate).performClick();
        // In-line execution is restored before the queued tasks run, so any task they start also
        // runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tasks.forEach(Runnable::run);
        // idle delivers the tasks' results on the main looper, so the alert and the statuses are
        // set before the asserts.
        idle();
        assertEquals("Status Updated Successfully !!", alert());
        assertEquals("1", text(row(main, R.id.today_appointments_recyclerView, 0), R.id.status));
        assertEquals("1", text(row(main, R.id.today_appointments_recyclerView, 2), R.id.status));
    }

    @Test
    public void eachListKeepsItsOwnAppointments() {
        // The empty adapters are built after the first two but before the counts are read. A count
        // of 1 therefore shows that each adapter keeps the list it was given.
        List<Appointment> one = Collections.singletonList(new Appointment());
        AppointmentStatusAdapter status = new AppointmentStatusAdapter(RuntimeEnvironment.getApplication(), one);
        TodayAppointmentAdapter today = new TodayAppointmentAdapter(RuntimeEnvironment.getApplication(), one);
        new AppointmentStatusAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Appointment>());
        new TodayAppointmentAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Appointment>());
        assertEquals(1, status.getItemCount());
        assertEquals(1, today.getItemCount());
    }

    @Test
    public void confirmingNeedsARemarkForNoAndThenUpdatesTheStatus() {
        knownDoctor("Dr. Priya Sharma", "9988776655", "2");
        ConfirmAppointmentActivity screen = start(ConfirmAppointmentActivity.class);
        View waiting = row(screen, R.id.appointments_recyclerView, 0);
        // The name label has the position plus one and a dot in front. The date label has a fixed
        // prefix.
        assertEquals("1.Kavita Deshmukh", text(waiting, R.id.lblName));
        assertEquals("Appointment Date :-15/07/2025", text(waiting, R.id.lblDate));
        assertEquals("Waiting...", text(waiting, R.id.lblStatus));
        assertEquals("Done", text(row(screen, R.id.appointments_recyclerView, 1), R.id.lblStatus));

        waiting.findViewById(R.id.btnConfirm).performClick();
        idle();
        // The confirm button opens an AlertDialog with Yes and No radio buttons, a remark field
        // and its own ok view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbNo).performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle();
        // No with an empty remark sets an error on the remark field and keeps the dialog open
        // instead of sending.
        assertEquals("Please write remarks", ((EditText) dialog.findViewById(R.id.txtRemark)).getError());
        assertTrue(dialog.isShowing());

        // Yes needs no remark, so the same ok click now sends the confirmation.
        dialog.findViewById(R.id.rbYes).performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("Updated successfully !!", alert());
        // The screen is started again so that the status is read back from the service rather than
        // from what the dialog left on screen.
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
        // Here the dialog is submitted through its positive button rather than through an ok view
        // in the layout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please write remarks", ((EditText) dialog.findViewById(R.id.txtRemark)).getError());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.txtRemark)).setText("Doctor on leave");
        // With a remark filled in, the same No choice passes, and the row comes back as
        // Rescheduled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Updated successfully !!", alert());
        screen = start(ConfirmAppointmentActivity.class);
        assertEquals("Rescheduled", text(row(screen, R.id.appointments_recyclerView, 2), R.id.lblStatus));
    }
}
