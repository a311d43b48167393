/*
 * Tests of the login screen against the test service and the local database. A number the service
 * knows is stored on the phone and opens home. A number already stored on the phone opens home
 * even offline. Unknown numbers, checks made offline and numbers that break the format rule are
 * refused with their own messages. The sign-up and code buttons open their screens.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * Each call starts a fresh LoginActivity, so an error from one attempt does not carry into the
     * next.
     */
    private LoginActivity logIn(String mobile) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtMobileNo, mobile);
        click(login, R.id.btnlogin);
        return login;
    }

    @Test
    public void aNumberTheServiceKnowsIsStoredAndOpensHome() {
        LoginActivity login = logIn("9876543210");
        assertEquals("HomeActivity", opened(login));
        // A successful login stores the doctor's row, so isRegistered and the last-row getters now
        // see this number and id 1.
        assertEquals(1, db().isRegistered("9876543210"));
        assertEquals("1", db().getLastRegId());
        assertEquals(2, db().getPatientId());
        assertEquals("9876543210", Session.mobileNo);
    }

    @Test
    public void aNumberStoredOnThePhoneOpensHomeWithoutTheService() {
        knownDoctor("Dr. Arjun Mehta", "9876543210", "1");
        offline();
        // Going offline after the row is stored means only the local check can let this number in.
        assertEquals("HomeActivity", opened(logIn("9876543210")));
    }

    @Test
    public void aNumberTheServiceDoesNotKnowIsRefused() {
        LoginActivity login = logIn("9000000001");
        assertNull(opened(login));
        assertEquals("UserId/Password is incorrect !!", alert());
        // A refused number leaves no row on the phone.
        assertEquals(0, db().countByMobileNo("9000000001"));
    }

    @Test
    public void withoutNetworkAnUnknownNumberCannotBeChecked() {
        offline();
        LoginActivity login = logIn("9876543210");
        assertNull(opened(login));
        assertEquals("Sorry! You are unable to connect Internet.", alert());
    }

    @Test
    public void theNumberRule() {
        // The wrong values are an empty value, nine digits, eleven digits, a leading 5, ten nines
        // and an inner space.
        for (String wrong : new String[]{"", "987654321", "98765432101", "5876543210", "9999999999", "98765 4321"}) {
            LoginActivity login = logIn(wrong);
            // The first argument names the failing input in the assertion message.
            assertEquals(wrong, "Invailid Mobile No. !!", ((TextInputLayout) login.findViewById(R.id.mobileNoWrapper)).getError());
            assertNull(opened(login));
        }
        LoginActivity login = logIn("6876543210");
        assertNull(((TextInputLayout) login.findViewById(R.id.mobileNoWrapper)).getError());
        // A leading 6 passes the format rule and reaches the service. The service does not know
        // the number, so the login message appears instead of a format error.
        assertEquals("UserId/Password is incorrect !!", alert());
    }

    @Test
    public void theSignUpLinkOpensTheSignUpUntilRegistrationIsDone() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnSignUp);
        assertEquals("DoctorSignupActivity", opened(login));
        knownDoctor("Dr. Arjun Mehta", "9876543210", "1");
        click(login, R.id.btnSignUp);
        // Once a doctor is stored, the link shows a message instead of opening sign-up.
        assertNull(opened(login));
        assertEquals("Your registration has been done !!", alert());
    }

    @Test
    public void theOtpButtonOpensTheCodeScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnOtp);
        assertEquals("OTPActivity", opened(login));
    }
}
