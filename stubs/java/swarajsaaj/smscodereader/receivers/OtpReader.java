// Stand-in for the SMS code reader library, which no registry serves: only the members the app calls.
// Registered in the manifest for incoming SMS, it hands the body of each message from the bound sender
// to the bound listener.
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;
    private static String receiverString;

    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message != null && message.getDisplayOriginatingAddress().equals(receiverString)) {
                otpListener.otpReceived(message.getMessageBody());
            }
        }
    }
}
