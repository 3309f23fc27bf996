/*
 * Drives sign-up through the main activity against the voting API. Valid details are saved with a
 * channel chosen from the number's prefix, and a known number is welcomed back. Bad input is
 * refused before any request, and a request left pending by a destroyed activity does no harm. The
 * last test checks two array helpers of the sign-up fragment.
 */
package rtp.mcc.com.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rtp.mcc.com.rtp.fragments.Signup;

public class SignupTest extends AppTestBase {

    /** A number with this prefix that the voting API has not seen in this run. */
    static String newNumber(String prefix) {
        // Takes the last seven decimal digits of the nanosecond clock, zero-padded: prefix "055"
        // with a clock ending in 0012345 gives "0550012345", ten digits in all.
        return prefix + String.format("%07d", System.nanoTime() % 10000000);
    }

    static MainActivity startOnSignup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash has to finish before the sign-up button exists, and that button only appears
        // while no number is saved.
        waitFor(() -> main.findViewById(R.id.btn_signup) != null);
        return main;
    }

    static void signUp(MainActivity main, String number, String name) {
        ((EditText) main.findViewById(R.id.edt_number)).setText(number);
        ((EditText) main.findViewById(R.id.edt_name)).setText(name);
        main.findViewById(R.id.btn_signup).performClick();
    }

    static SharedPreferences saved(MainActivity main) {
        return main.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void signUpSavesDetailsAndChannelAndShowsCategories() {
        MainActivity main = startOnSignup();
        String number = newNumber("055");
        signUp(main, number, "Esi");

        RecyclerView list = main.findViewById(R.id.category_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The five entries of the categories array become five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(number, saved(main).getString("user_number", null));
        assertEquals("Esi", saved(main).getString("user_name", null));
        assertEquals("mtn-gh", saved(main).getString("user_channel", null));
    }

    @Test
    public void aKnownNumberIsWelcomedBack() {
        String number = newNumber("020");
        MainActivity first = startOnSignup();
        signUp(first, number, "Kojo");
        waitFor(() -> "Registration Successful".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the saved details sends the next activity back to sign-up while the API still
        // knows the number.
        saved(first).edit().clear().commit();
        MainActivity second = startOnSignup();
        signUp(second, number, "Kojo");
        waitFor(() -> "Welcome back Kojo".equals(ShadowToast.getTextOfLatestToast()));
        // The channel is saved on the welcome-back path too, from the 020 prefix.
        assertEquals("vodafone-gh", saved(second).getString("user_channel", null));
    }

    @Test
    public void eachPrefixGivesItsChannel() {
        String[][] table = {{"024", "mtn-gh"}, {"054", "mtn-gh"}, {"056", "airtel-gh"}, {"026", "airtel-gh"},
                {"050", "vodafone-gh"}, {"027", "tigo-gh"}, {"057", "tigo-gh"}};
        MainActivity main = startOnSignup();
        for (String[] row : table) {
            // Clearing before each row means the wait below ends only when this row's sign-up has
            // saved a channel, not an earlier row's.
            saved(main).edit().clear().commit();
            signUp(main, newNumber(row[0]), "Ama");
            waitFor(() -> saved(main).contains("user_channel"));
            assertEquals(row[0], row[1], saved(main).getString("user_channel", null));
        }
        saved(main).edit().clear().commit();
        // Two digits match no three-digit prefix, so the number is saved but no channel.
        signUp(main, "02", "Ama");
        waitFor(() -> saved(main).contains("user_number"));
        assertNull(saved(main).getString("user_channel", null));
    }

    @Test
    public void leavingWhileTheSignupRequestIsPendingDoesNotCrash() {
        String number = newNumber("024");
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> left.get().findViewById(R.id.btn_signup) != null);
        signUp(left.get(), number, "Yaw");
        // The activity is torn down while its request may still be running, so the reply arrives
        // with no live screen.
        left.pause().stop().destroy();

        // the answer to the first request comes before this one's
        signUp(startOnSignup(), number, "Yaw");
        // This toast shows that the first request registered the number and that its late reply
        // did not throw.
        waitFor(() -> "Welcome back Yaw".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldsAndLongNumbersAreRefusedBeforeAnyRequest() {
        MainActivity main = startOnSignup();
        signUp(main, "", "Ama");
        // These checks run with no wait, so the refusals happen at once on the click.
        assertEquals("Field(s) Cannot be empty ", ShadowToast.getTextOfLatestToast());
        signUp(main, "0241234567", "");
        assertEquals("Field(s) Cannot be empty ", ShadowToast.getTextOfLatestToast());
        // Eleven digits are refused, while the ten-digit numbers from newNumber register.
        signUp(main, "02412345678", "Ama");
        assertEquals("Wrong phone number ", ShadowToast.getTextOfLatestToast());
        assertNull(saved(main).getString("user_number", null));
    }

    @Test
    public void weightedSumAndOnionArray() {
        Signup signup = new Signup();
        int[] numbers = {1, 2, 3, 4, 5};
        // A second call with the same input gives the same result, so the method keeps no state
        // between calls.
        assertEquals(39, signup.WeightedSum(numbers, 5));
        assertEquals(39, signup.WeightedSum(numbers, 5));
        assertEquals(true, signup.isOnionArray(numbers, 6));
        assertEquals(false, signup.isOnionArray(new int[]{1, 4, 3, 4, 4}, 6));
    }
}
