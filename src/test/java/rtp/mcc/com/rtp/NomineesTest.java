/*
 * Checks against the running voting API that a category's nominees fill the pager with their bio,
 * vote count and picture, and that a request answered by something other than JSON gives null.
 */
package rtp.mcc.com.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;

import rtp.mcc.com.rtp.network.JSONParser;

public class NomineesTest extends AppTestBase {

    @Test
    public void aCategorysNomineesShowOnePageEach() {
        NomineeProfile profile = openNominees("Radio Presenter of the Year", "RP", "Ama Mensah");

        // The API holds two nominees for the RP code, so the adapter reports two pages.
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.viewpager)).getAdapter().getCount());
        View page = page(profile, "Ama Mensah");
        assertEquals("Hosts the evening drive show.", ((TextView) page.findViewById(R.id.txtBio)).getText().toString());
        assertEquals("37", ((TextView) page.findViewById(R.id.vote_count)).getText().toString());
        ImageView picture = page.findViewById(R.id.image);
        assertEquals(48, picture.getDrawable().getIntrinsicWidth()); // the star placeholder
        waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 96); // then the picture that the API serves
        assertNotNull(page(profile, "Kofi Boateng"));
    }

    @Test
    public void aRequestWithNoJsonAnswerGivesNull() {
        // This URL serves an image, so parsing its body fails and the parser returns null instead
        // of throwing.
        assertNull(new JSONParser().makeHttpRequest("https://api.example/rtp_api/pictures/none.png", "GET", new HashMap<>()));
    }
}
