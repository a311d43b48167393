/*
 * Reads incoming SMS messages from the broadcast. For any sender address containing "CEOKAR", it
 * passes the text after the first colon to the listener set by bindListener.
 */
package ser.dhanu.saude;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class OTPReceiver extends BroadcastReceiver {

    /**
     * A static field, so it is shared by every receiver instance and set from
     * OTPActivity.onCreate.
     */
    private static ResultCallback otpListener;

    public static void bindListener(ResultCallback listener) {
        otpListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        try {
            // The "pdus" extra holds one raw byte array per message part, and each is decoded
            // separately below.
            Object[] smsExtras = (Object[]) intentExtras.get("pdus");
            assert smsExtras != null;

            for (int i = 0; i < smsExtras.length; ++i) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsExtras[i]);
                String senderNum = sms.getDisplayOriginatingAddress();
                String message = sms.getDisplayMessageBody();

                // The message body carries the OTP, so only the sender is logged
                Log.i("SmsReceiver", "senderNum: " + senderNum);

                if(senderNum.contains("CEOKAR")) {

                    // Takes the segment between the first and second colon, so "Code:1234" gives
                    // "1234". A body with no colon throws ArrayIndexOutOfBoundsException, and a
                    // missing listener throws NullPointerException. The catch below logs either
                    // one.
                    String otp = message.split(":")[1];
                    otpListener.onResult(otp);
                }
            }

        } catch (Exception e) {

            Log.e("SmsReceiver", "Exception smsReceiver" +e);

        }
    }
}
