package rtp.mcc.com.rtp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's tests share: the voting API stand-in that the build starts, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void awaitVotingApi() throws InterruptedException {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("api.example", 443)) {
                return;
            } catch (Exception e) {
                if (i == 300) throw new AssertionError("voting API stand-in not up", e);
                Thread.sleep(100);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", i < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a category's nominees as a tap on the categories list does, and waits until they show. */
    static NomineeProfile openNominees(String category, String code, String firstNominee) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NomineeProfile.class)
                .putExtra("category", category).putExtra("category_code", code);
        NomineeProfile profile = Robolectric.buildActivity(NomineeProfile.class, intent).setup().get();
        waitFor(() -> page(profile, firstNominee) != null);
        return profile;
    }

    /** The page that shows this nominee, or null. */
    static View page(NomineeProfile profile, String nominee) {
        ViewPager pager = profile.findViewById(R.id.viewpager);
        if (pager.getAdapter() == null) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.txtNomineeName)).getText().toString().equals(nominee)) return child;
        }
        return null;
    }
}
