// Stand-in for the SMS code reader library, which no registry serves: only the members the app calls.
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {
    void otpReceived(String messageText);
}
