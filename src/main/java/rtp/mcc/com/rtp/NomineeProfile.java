/*
 * Shows the nominees of one category as pages of a pager. The category name and code arrive as
 * intent extras, and onCreate starts a background request that sends the code to the nominees
 * endpoint. Each entry of the reply's "rtp" array becomes one model, and the list is handed to the
 * pager adapter. The saved channel is read from the main activity's preferences, and the dial
 * helpers open the phone dialer with a USSD code.
 */
package rtp.mcc.com.rtp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rtp.mcc.com.rtp.adapters.ViewPagerAdapter;
import rtp.mcc.com.rtp.models.nominees;
import rtp.mcc.com.rtp.network.JSONParser;

public class NomineeProfile extends AppCompatActivity {

    private static final String NOMINEES_URL = "https://api.example/rtp_api/nominees.php";

    public String intent_category, intent_category_code;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nominee_profile);

        intent_category = getIntent().getStringExtra("category");
        intent_category_code = getIntent().getStringExtra("category_code");

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        new NomineesAsync().execute(intent_category_code);
    }

    /**
     * Returns an empty string, not null, when sign-up saved no channel.
     */
    public String getUserChannel() {
        return getSharedPreferences(MainActivity.PREFS, MODE_PRIVATE).getString("user_channel", "");
    }

    /** Dials Vodafone Cash's own code. */
    public void ussd() {
        ussd("110");
    }

    /** Dials the USSD code *code#. */
    public void ussd(String code) {
        // Uri.encode turns '#' into %23 so it is not read as a URI fragment, and ACTION_DIAL only
        // fills in the dialer while the user places the call; for example, "170" gives
        // tel:*170%23.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode("*" + code + "#"))));
    }

    class NomineesAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected JSONObject doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            // The category code goes out under the key "category", in the query string since the
            // method is GET.
            params.put("category", args[0]);
            return jsonParser.makeHttpRequest(NOMINEES_URL, "GET", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            ArrayList<nominees> nomineeList = new ArrayList<>();
            // A null reply, a missing "rtp" array or a missing field throws here; the loop stops
            // at the bad entry, earlier nominees stay in the list, and the toast shows.
            try {
                JSONArray jsonArray = json.getJSONArray("rtp");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    nominees nominee = new nominees();
                    nominee.setNominee_id(object.getInt("nominee_id"));
                    nominee.setNominee_name(object.getString("nominee_name"));
                    nominee.setNominee_bio(object.getString("nominee_bio"));
                    nominee.setNominee_thumbnail(object.getString("nominee_thumbnail"));
                    nominee.setNominee_category(object.getString("nominee_category"));
                    nominee.setNominee_subcategory(object.getString("nominee_subcategory"));
                    nominee.setNominee_number(object.getString("nominee_number"));
                    nominee.setNominee_region(object.getString("nominee_region"));
                    nominee.setNominee_vid1(object.getString("nominee_vid1"));
                    nominee.setNominee_votes(object.getInt("nominee_votes"));
                    nomineeList.add(nominee);
                }
            } catch (Exception e) {
                Toast.makeText(NomineeProfile.this, "Oops!! something went wrong please check your internet connection", Toast.LENGTH_LONG).show();
            }
            // The adapter is set even after a failure, so the pager may get an empty or partial
            // list.
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), NomineeProfile.this, nomineeList));
        }
    }
}
