/*
 * Covers the app's start. For someone with no saved number, the splash runs its progress bar to
 * full before sign-up shows. A saved number leads straight to the categories, where a tap starts
 * the nominee screen with the category's name and code.
 */
package rtp.mcc.com.rtp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void splashFillsThenSignupShowsToSomeoneNew() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toolbar starts hidden and shows once sign-up is on screen.
        assertEquals(View.GONE, main.toolbar.getVisibility());
        ProgressBar progress = main.findViewById(R.id.horizontal_progress_bar);

        waitFor(() -> main.findViewById(R.id.btn_signup) != null);
        assertEquals(100, progress.getProgress());
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
        assertEquals("SignUp", main.toolbar_title.getText().toString());
    }

    @Test
    public void signedUpPersonGetsCategoriesAndATapOpensItsNominees() {
        // An activity that is only created is enough to write the preferences, which the next
        // activity in the same test reads.
        Robolectric.buildActivity(MainActivity.class).create().get().saveUserDetails("Esi", "0241234567");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.category_list);

        // Waiting for position 1 to be bound means the list is laid out before its rows are read.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(5, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("TV Presenter of the Year", ((TextView) second.findViewById(R.id.category_title)).getText().toString());

        second.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NomineeProfile.class.getName(), started.getComponent().getClassName());
        // create alone runs onCreate, which reads the extras; its nominee request is not awaited
        // here.
        NomineeProfile profile = Robolectric.buildActivity(NomineeProfile.class, started).create().get();
        assertEquals("TV Presenter of the Year", profile.intent_category);
        assertEquals("TP", profile.intent_category_code);
    }
}
