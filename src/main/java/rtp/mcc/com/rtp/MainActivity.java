/*
 * Hosts the app's screens in one activity: a fragment container that first holds the splash, a
 * toolbar, and a list of categories. Fragments are swapped into the container through one helper.
 * The sign-up details and chosen channel live in one private preferences file under the PREFS
 * name, which other activities read too. Whether a number is saved decides if a visitor sees
 * sign-up or the category list.
 */
package rtp.mcc.com.rtp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import rtp.mcc.com.rtp.adapters.PerformersAdapter;
import rtp.mcc.com.rtp.fragments.Signup;
import rtp.mcc.com.rtp.fragments.Splash;
import rtp.mcc.com.rtp.models.Performers;

public class MainActivity extends AppCompatActivity {

    public static final String PREFS = "rtp_user";

    public Toolbar toolbar;
    public View toolbar_blue_line1;
    public TextView toolbar_title;

    RecyclerView categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_blue_line1 = findViewById(R.id.toolbar_blue_line1);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        categoryList = (RecyclerView) findViewById(R.id.category_list);

        // Only a fresh start shows the splash; after recreation the fragment manager restores the
        // fragment that was showing, and replacing it would restart the flow.
        if (savedInstanceState == null) {
            showFragment(new Splash());
        }
    }

    void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity's state is saved, at
        // the cost that it may be lost if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    public void Auth() {
        // Only the number key is checked, so a saved name or channel without a number still leads
        // to sign-up.
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getString("user_number", null) == null) {
            showFragment(new Signup());
        } else {
            showCategories();
        }
    }

    public void saveUserDetails(String username, String mobile) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("user_name", username)
                .putString("user_number", mobile)
                .apply();
    }

    public void saveUserChannel(String channel) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("user_channel", channel).apply();
    }

    public void showCategories() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar_blue_line1.setVisibility(View.VISIBLE);
        toolbar_title.setText("Categories");
        // Hiding the container takes the fragment out of view; each call then builds a fresh list
        // and adapter from the categories string array, one item per entry with only its name set.
        findViewById(R.id.container).setVisibility(View.GONE);

        ArrayList<Performers> categories = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.categories)) {
            Performers category = new Performers();
            category.setArtist_name(name);
            categories.add(category);
        }
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setAdapter(new PerformersAdapter(this, categories));
        categoryList.setVisibility(View.VISIBLE);
    }
}
