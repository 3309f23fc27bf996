/*
 * Drives voting from a nominee page of the Radio category: the SMS path, mobile money bundles on
 * each network, the voucher path that first dials a code, and incoming SMS. Each test starts once
 * the pages have loaded and a channel is saved. The dialogs open one after another, and each tap
 * acts on the newest one. Requests are checked in the tab-separated log that the voting API writes
 * to target/stub-payments.log, matched by a fresh phone number per vote.
 */
package rtp.mcc.com.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VotingTest extends AppTestBase {

    NomineeProfile profile;

    @Before
    public void openRadioNominees() {
        profile = openNominees("Radio Presenter of the Year", "RP", "Ama Mensah");
        // commit writes at once, so the channel is there before any vote reads it; the 500
        // bundle's toast reports it.
        profile.getSharedPreferences(MainActivity.PREFS, 0).edit().putString("user_channel", "airtel-gh").commit();
    }

    /** Taps the view with this id in the dialog shown last. */
    static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // A condition that is already true still idles the main looper for 10 ms, which lets work
        // posted by the click, such as the next dialog, run.
        waitFor(() -> true);
    }

    /** Vote, mobile money, this bundle, this network. */
    void chooseBundleAndNetwork(int bundle, int network) {
        // The order matters: each step opens the dialog that the next tap looks in.
        page(profile, "Ama Mensah").findViewById(R.id.vote).performClick();
        tap(R.id.tv_momo_voting);
        tap(bundle);
        tap(network);
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    /** The request that the voting API stand-in recorded for this number. */
    static String recordedPayment(String number) throws Exception {
        Path log = Path.of("target/stub-payments.log");
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            try {
                // A log that cannot be read yet counts as no match, so polling goes on until
                // waitFor times out.
                found[0] = Files.readAllLines(log).stream().filter(l -> l.contains("number=" + number)).findFirst().orElse(null);
            } catch (Exception e) {
                found[0] = null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void assertRecorded(String record, String... fields) {
        // Each field has to equal a whole tab-separated item, so "amount=15" does not match
        // "amount=150"; the record serves as the failure message.
        assertTrue(record, Arrays.asList(record.split("\t")).containsAll(Arrays.asList(fields)));
    }

    /** Vote, mobile money, this bundle and network, a new number: the request that the stand-in recorded, once the approval dialog shows. */
    String voteByMobileMoney(int bundle, int network) throws Exception {
        chooseBundleAndNetwork(bundle, network);
        // A new number per vote keeps an earlier vote's log line from matching.
        String number = SignupTest.newNumber("024");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.momo_number)).setText(number);
        press(DialogInterface.BUTTON_POSITIVE);
        String record = recordedPayment(number);
        // Waiting for the approval dialog lets the payment flow finish before the next vote
        // starts.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.approval_message) != null);
        return record;
    }

    @Test
    public void smsVoteSendsTheCategoryCodeAndNameToTheShortCode() {
        page(profile, "Ama Mensah").findViewById(R.id.vote).performClick();
        tap(R.id.tv_sms_voting);

        // The dialog fragment is found by the tag it was shown with; its message is "RTP", the
        // category code and the nominee's name, separated by spaces.
        DialogFragment fragment = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        assertEquals("1422", fragment.getArguments().getString("SHORT_CODE"));
        assertEquals("RTP RP Ama Mensah", fragment.getArguments().getString("MESSAGE"));
        press(DialogInterface.BUTTON_POSITIVE);

        Intent sms = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1422", sms.getDataString());
        assertEquals("RTP RP Ama Mensah", sms.getStringExtra("sms_body"));
    }

    @Test
    public void mobileMoneyVoteIsRecordedThenApprovedByDialling170() throws Exception {
        // The fifty_p bundle records an amount of 15, and the vote stays pending until approved.
        assertRecorded(voteByMobileMoney(R.id.fifty_p, R.id.mtn), "channel=mtn-gh", "amount=15", "nominee_name=Ama Mensah",
                "category=Radio Presenter of the Year", "status=pending");
        assertEquals("Please dial *170# to approve your payment",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.approval_message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart decodes %23, so the dialled text reads *170#.
        assertEquals("*170#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void eachBundleSendsItsAmountAndEachNetworkItsChannel() throws Exception {
        // Choices pair with expected by index; for example, the second choice records amount=60
        // and its network's channel.
        int[][] choices = {{R.id.hundred_p, R.id.airtel}, {R.id.two_hundred_p, R.id.tigo}, {R.id.thousand, R.id.mtn},
                {R.id.five_hundred_p, R.id.airtel}};
        String[][] expected = {{"amount=30", "channel=airtel-gh"}, {"amount=60", "channel=tigo-gh"},
                {"amount=300", "channel=mtn-gh"}, {"amount=150", "channel=airtel-gh"}};
        for (int i = 0; i < choices.length; i++) {
            assertRecorded(voteByMobileMoney(choices[i][0], choices[i][1]), expected[i]);
        }
        // the 500 bundle first tells the channel that sign-up saved
        assertTrue(ShadowToast.showedToast("Add 500 votes forAma Mensah in Radio Presenter of the Yearthrough channel airtel-gh"));
    }

    @Test
    public void numberDialogRefusesEmptyAndLongNumbers() {
        chooseBundleAndNetwork(R.id.fifty_p, R.id.tigo);
        // The dialog is kept because it stays open after each refusal and its field is filled in
        // between presses.
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter mobile money number", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.momo_number)).setText("02412345678");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong Phone number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vodafoneCashDialsItsCodeThenSendsTheVoucherToken() throws Exception {
        chooseBundleAndNetwork(R.id.fifty_p, R.id.vodafone);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Choosing this network dials the fixed code through ussd() before any number is entered.
        assertEquals("*110#", dial.getData().getSchemeSpecificPart());

        String number = SignupTest.newNumber("020");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.momo_number)).setText(number);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vodafone_voucher)).setText("482913");
        press(DialogInterface.BUTTON_POSITIVE);
        assertRecorded(recordedPayment(number), "channel=vodafone-gh", "amount=15", "token=482913",
                "nominee_name=Ama Mensah", "category=Radio Presenter of the Year");

        // The default selector is saved so the finally block can restore it for the other tests.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));  // no network
        try {
            chooseBundleAndNetwork(R.id.fifty_p, R.id.vodafone);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.momo_number)).setText(number);
            press(DialogInterface.BUTTON_POSITIVE);
            // With every connection routed to a proxy on local port 1, the request fails and the
            // error toast shows.
            waitFor(() -> "Oops!! something went wrong please check your internet connection"
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** An incoming SMS as the phone broadcasts it: one SMS-DELIVER PDU with an alphanumeric sender. */
    static Intent incomingSms(String sender, String body) throws Exception {
        // Both strings are packed into 7-bit GSM form. The address is copied without its first
        // byte and the body with it, and the array size covers the header bytes, the address, two
        // zero bytes, the seven copied bytes and the body.
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        byte[] pdu = new byte[4 + address.length - 1 + 9 + text.length];
        pdu[1] = 0x04;                                       // no SMSC, SMS-DELIVER
        // VF-CASH has 7 characters, 49 bits, so (49 + 3) / 4 = 13; MTN gives (21 + 3) / 4 = 6.
        pdu[2] = (byte) ((sender.length() * 7 + 3) / 4);     // sender length in semi-octets
        pdu[3] = (byte) 0xD0;                                // alphanumeric sender
        System.arraycopy(address, 1, pdu, 4, address.length - 1);
        int at = 4 + address.length - 1 + 2;                 // protocol id and data coding 0
        System.arraycopy(new byte[]{0x62, 0x21, 0x61, 0, 0, 0, 0}, 0, pdu, at, 7);
        System.arraycopy(text, 0, pdu, at + 7, text.length);
        // The PDU goes in the pdus extra with format 3gpp, which is how SMS_RECEIVED broadcasts
        // carry it.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    @Test
    public void tokenSmsFromVodafoneCashReachesTheNomineePage() throws Exception {
        profile.sendBroadcast(incomingSms("MTN", "Your code is 111"));
        waitFor(() -> true);
        // A message from the first sender shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        profile.sendBroadcast(incomingSms("VF-CASH", "Your token is 482913"));
        // The second sender yields exactly one toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Vodafone token", ShadowToast.getTextOfLatestToast());
    }
}
