/*
 * Checks the home screen's cards. Three of them open their screens. The logout card asks first in
 * an AlertDialog and closes the home screen only on the positive answer.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void theCardsOpenTheProfileTheConfirmationsAndTodaysAppointments() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.rl_inspection);
        // opened returns the simple class name of the next screen started, so each card is checked
        // right after its own click.
        assertEquals("EditDoctorDetailActivity", opened(home));
        click(home, R.id.rl_report);
        assertEquals("ConfirmAppointmentActivity", opened(home));
        click(home, R.id.rl_status);
        assertEquals("MainActivity", opened(home));
    }

    @Test
    public void logoutAsksFirst() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.rl_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the dialog's button handler run before the check. The negative answer must
        // leave the home screen open.
        idle();
        assertFalse(home.isFinishing());
        click(home, R.id.rl_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the positive answer finishes the home activity.
        assertTrue(home.isFinishing());
    }
}
