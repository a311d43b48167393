/*
 * Builds incoming SMS broadcasts by hand to test the code screen. A message from the expected
 * sender fills the code field, and the verify button then opens today's appointments. A typed code
 * that does not match opens nothing. A message from another sender leaves the field empty.
 */
package ser.dhanu.saude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OtpTest extends AppTest {

    /** GSM 7-bit packing of plain letters, digits, spaces and colons. */
    private static byte[] septets(String text) {
        // Each character takes 7 bits, so n characters need ceil(7n/8) bytes. For 9 characters
        // that is (63+7)/8 = 8.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // The character's low bits go into the byte at bit/8, shifted up by the offset bit%8.
            // The byte cast drops whatever spills past 8 bits.
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            // With an offset of 2 or more, the 7 bits cross into the next byte, which receives the
            // remaining high bits. For example, character 1 starts at bit 7, so one bit lands in
            // byte 0 and six bits in byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }

    /** An incoming SMS (3GPP SMS-DELIVER PDU) from an alphanumeric sender. */
    static Intent sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = septets(sender);
        pdu.write(0x00);
        pdu.write(0x04);
        // This length counts 4-bit semi-octets of the packed sender: 7 bits per character divided
        // by 4, rounded up. A 9-character sender gives (63+3)/4 = 16.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x21, 0x61, 0x12, 0x00, 0x00, 0x00}, 0, 7);
        // The body length counts characters rather than bytes, as 7-bit packed text requires.
        pdu.write(body.length());
        byte[] text = septets(body);
        pdu.write(text, 0, text.length);
        // The pdus and format extras are the ones the platform's SMS parsing reads from this
        // broadcast.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void aCodeSmsFillsTheCodeAndVerifyOpensTodaysAppointments() {
        OTPActivity otp = start(OTPActivity.class);
        type(otp, R.id.tv_otp, "1234");
        click(otp, R.id.btnOtp);
        // Verifying with a code that was only typed opens nothing.
        assertNull(opened(otp));
        RuntimeEnvironment.getApplication().sendBroadcast(sms("AD-CEOKAR", "Your code is:4711"));
        idle();
        // The message's four-digit code is written into the field.
        assertEquals("4711", text(otp, R.id.tv_otp));
        click(otp, R.id.btnOtp);
        assertEquals("MainActivity", opened(otp));
    }

    @Test
    public void anSmsFromAnotherSenderIsIgnored() {
        OTPActivity otp = start(OTPActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(sms("BANK", "Your code is:4711"));
        idle();
        assertEquals("", text(otp, R.id.tv_otp));
    }
}
