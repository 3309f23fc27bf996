/*
 * Pages through nominees in a ViewPager and runs the chain of dialogs used to cast votes. A page's
 * vote button stores that nominee in shared fields and opens openDialog. From there, SMS voting
 * shows a VoteDiagFragment with a short code and message. Batch voting leads to picking a bundle,
 * then a network, then a phone number, and ends in a POST sent from an AsyncTask. State passes
 * between the steps through fields such as selected_name and chann, so a vote tap must come before
 * the later dialogs read them. The context must be a NomineeProfile, because several steps cast it
 * to read category fields or start USSD.
 */
package rtp.mcc.com.rtp.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rtp.mcc.com.rtp.NomineeProfile;
import rtp.mcc.com.rtp.R;
import rtp.mcc.com.rtp.fragments.VoteDiagFragment;
import rtp.mcc.com.rtp.models.nominees;
import rtp.mcc.com.rtp.network.JSONParser;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class ViewPagerAdapter extends PagerAdapter implements OTPListener {
    Context context;
    ArrayList<nominees> nomineeList;
    LayoutInflater inflater;
    /**
     * Each instantiateItem call overwrites these, so they refer to the page built most recently,
     * which may be a neighbour of the visible page. The vote click handler re-points vote_count at
     * its own page before the batch dialogs read it.
     */
    public TextView vote, nomineeName, vote_count ;
    /**
     * Set to the tapped nominee's vote count when the vote button is pressed.
     */
    int vote_amnt;
    FragmentManager fm;
    /**
     * Only chann starts as an empty string. selected_name and selected_code stay null until a vote
     * button is tapped, and chann is set again by each network option.
     */
    String selected_name, selected_code, selected_vote_type, chann = "";


    public ViewPagerAdapter(FragmentManager fm, Context context,
                            ArrayList<nominees> nomineeList) {
        this.context = context;
        this.nomineeList = nomineeList;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return nomineeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough. The cast requires the root of viewpager_item to be a LinearLayout, as
        // destroyItem does too.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);
        nomineeName = (TextView) itemView.findViewById(R.id.txtNomineeName);
        TextView nomineeBio = (TextView) itemView.findViewById(R.id.txtBio);
        ImageView img = (ImageView) itemView.findViewById(R.id.image);
        nomineeName.setText(nomineeList.get(position).getNominee_name());
        nomineeBio.setText(nomineeList.get(position).getNominee_bio());

        // Shows the star drawable until Picasso finishes loading the nominee's thumbnail into the
        // image view.
        Picasso.with(context).load(nomineeList.get(position).getNominee_thumbnail()).placeholder(R.drawable.star).into(img);
        vote = (TextView) itemView.findViewById(R.id.vote);
        vote_count = (TextView) itemView.findViewById(R.id.vote_count);
        // Converts the int count to text. The batch option handlers later parse this text back
        // with Integer.parseInt, so it must stay numeric.
        vote_count.setText(""+nomineeList.get(position).getNominee_votes());
        vote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            // itemView is the page built in this same call. Reassigning the shared field here
            // makes later reads of vote_count refer to the page whose button was tapped.
            vote_count = (TextView) itemView.findViewById(R.id.vote_count);
            vote_amnt = nomineeList.get(position).getNominee_votes();
            selected_name = nomineeList.get(position).getNominee_name().toString();
            selected_code = nomineeList.get(position).getNominee_number().toString();
                openDialog();

            }
        });
        // Registers this adapter as the OTP listener with a sender filter string. This runs again
        // for every page the pager instantiates.
        OtpReader.bind(ViewPagerAdapter.this,"VF-CASH");
        ((ViewPager) container).addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * First dialog of the voting chain, offering two options. Each option hands off to the next
     * dialog and then dismisses this one.
     */
    public void openDialog() {

        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.dialogue_layout, null);
        final TextView smsVoting = (TextView) subView.findViewById(R.id.tv_sms_voting);
        final TextView momoVoting = (TextView) subView.findViewById(R.id.tv_momo_voting);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);

        smsVoting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the SMS text as "RTP ", the category code, a space, then the nominee
                // name. For example, code "C01" and name "Nominee A" give "RTP C01 Nominee A",
                // sent with short code 1422.
                showVoteDialogue("1422", "RTP " + ((NomineeProfile) context).intent_category_code.toString() + " "
                        + selected_name);

                alertDialog.dismiss();

            }
        });

        momoVoting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the option's own label text on as the vote type argument.
                openBatchVoteDialog("" + momoVoting.getText().toString());

                alertDialog.dismiss();

            }
        });

        alertDialog.show();

    }

    /**
     * Hands the short code and message to the fragment under the keys SHORT_CODE and MESSAGE, then
     * shows it through the adapter's FragmentManager.
     */
    public void showVoteDialogue(String short_code, String message) {
        Bundle b = new Bundle();
        VoteDiagFragment voteDiagFragment = new VoteDiagFragment();
        b.putString("SHORT_CODE", short_code);
        b.putString("MESSAGE", message);
        voteDiagFragment.setArguments(b);
        voteDiagFragment.show(fm, "Sample Fragment");
    }

    /**
     * Second dialog of the batch chain. Each of the five options passes a fixed amount to
     * openNetworksDialog: 50 gives 15, 100 gives 30, 200 gives 60, 500 gives 150 and 1000 gives
     * 300.
     */
    public void openBatchVoteDialog(String selected_vote_type) {

        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.batch_vote_layout, null);
       final TextView tv_fifty = (TextView) subView.findViewById(R.id.fifty_p);
        final TextView tv_hundred = (TextView) subView.findViewById(R.id.hundred_p);
        final TextView tv_two_hundred = (TextView) subView.findViewById(R.id.two_hundred_p);
        final TextView tv_five_hundred = (TextView) subView.findViewById(R.id.five_hundred_p);
        final TextView tv_thousand = (TextView) subView.findViewById(R.id.thousand);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);





        tv_fifty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Parses the count that instantiateItem wrote into vote_count. A non-numeric text
                // would throw NumberFormatException here.
                int new_v_count = Integer.parseInt(vote_count.getText().toString());
                new_v_count = new_v_count + 50;
                openNetworksDialog(15);

                alertDialog.dismiss();

            }
        });

       tv_hundred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int new_v_count = Integer.parseInt(vote_count.getText().toString());
                new_v_count = new_v_count + 100;
                openNetworksDialog(30);
                alertDialog.dismiss();

            }
        });
        tv_two_hundred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int new_v_count = Integer.parseInt(vote_count.getText().toString());
                new_v_count = new_v_count + 200;
               openNetworksDialog(60);

                alertDialog.dismiss();

            }
        });
        tv_five_hundred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Needs selected_name to be non-null, i.e. a vote button was tapped first. It also
                // reads intent_category and getUserChannel() from the NomineeProfile context.
                Toast.makeText(context, "Add 500 votes for"
                        + selected_name.toString() + " in "+((NomineeProfile)context).intent_category+"through channel "+((NomineeProfile)context).getUserChannel() , Toast.LENGTH_LONG).show();


                int new_v_count = Integer.parseInt(vote_count.getText().toString());
                new_v_count = new_v_count + 500;
               openNetworksDialog(150);

                alertDialog.dismiss();

            }
        });
        tv_thousand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int new_v_count = Integer.parseInt(vote_count.getText().toString());
                new_v_count = new_v_count + 1000;
                openNetworksDialog(300);

                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

    /**
     * Network choice step; amt is carried unchanged into the next dialog. The first three options
     * set chann and open the phone-number dialog. The fourth opens openVFCASHDialog, which also
     * asks for a token.
     */
    public void openNetworksDialog(final int amt){

        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.network_vote_layout, null);
        final TextView mtn = (TextView) subView.findViewById(R.id.mtn);
        final TextView airtel = (TextView) subView.findViewById(R.id.airtel);
        final TextView tigo = (TextView) subView.findViewById(R.id.tigo);
        final TextView vodafone = (TextView) subView.findViewById(R.id.vodafone);

        final  TextView toolbar_title = (TextView)subView.findViewById(R.id.toolbar_title);
        toolbar_title.setSelected(true);


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);
        mtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stores the channel in the shared field and also passes it on explicitly, so
                // openNumberDialog uses the argument rather than re-reading the field.
                chann = "mtn-gh";
                openNumberDialog(amt,chann);
                alertDialog.dismiss();

            }
        });
        airtel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chann = "airtel-gh";
                openNumberDialog(amt,chann);
                alertDialog.dismiss();

            }
        });
        tigo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chann = "tigo-gh";
                openNumberDialog(amt,chann);
                alertDialog.dismiss();

            }
        });
        vodafone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chann = "vodafone-gh";
                openVFCASHDialog(amt,chann);
                alertDialog.dismiss();

            }
        });

        alertDialog.show();

    }

    /**
     * Called when OtpReader matches an incoming message. It shows a fixed toast and does not use
     * messageText.
     */
    @Override
    public void otpReceived(String messageText) {
        Toast.makeText(context,"Vodafone token",Toast.LENGTH_LONG).show();
    }

    /**
     * Inner, non-static task, so it can reach the adapter's context for its progress dialog and
     * for the result dialog.
     */
    class BatchVoteAsync extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        JSONParser jsonParser = new JSONParser();
        private static final String VOTE_URL = "https://www.voting-api.example/rtp_api/execute_pay.php";

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Casting Vote...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Expects six arguments in this order: key, channel, number, amount, nominee name,
         * category. With fewer, the ArrayIndexOutOfBoundsException is caught below and the task
         * returns null.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api_key", args[0]);
                params.put("channel", args[1]);
                params.put("number", args[2]);
                params.put("amount", args[3]);

                params.put("nominee_name", args[4]);
                params.put("category", args[5]);
                Log.d("request", "starting");

                json = jsonParser.makeHttpRequest(
                        VOTE_URL, "POST", params);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on any exception or when the parser returns null. onPostExecute then shows
            // the connection error message.
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
                // Dismisses the progress dialog only if it still exists and is showing, since the
                // user may have cancelled it already.
                if(pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();

                }
             // Any non-null response shows the approval prompt; none of the response's fields are
             // inspected.
             if(json != null){
                    approveDialogue("Please dial *170# to approve your payment");
            }else{
                 approveDialogue("Oops!! something went wrong please check your internet connection");
             }
        }

    }

    /**
     * Shows a message with the asset font and an Ok button that calls ussd("170") on the
     * NomineeProfile context.
     */
    public void approveDialogue(String message){
        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.approve_payment, null);
        TextView approval_msg = (TextView)subView.findViewById(R.id.approval_message);
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "font.OTF");
        approval_msg.setText(message);
        approval_msg.setTypeface(font1);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ((NomineeProfile)context).ussd("170");
            }
        });

        builder.setCancelable(false);
        // show() builds a new dialog from the builder's current settings, so the Ok button and the
        // non-cancelable setting above apply to what the user sees.
        builder.show();

    }

    /**
     * Last batch step for the first three networks; it asks for the phone number and starts
     * BatchVoteAsync.
     */
    public void openNumberDialog(final int amt,final String channel){
        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.number_layout, null);
        final EditText numberEditText = (EditText)subView.findViewById(R.id.momo_number);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);
        builder.setPositiveButton("Vote", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String number = numberEditText.getText().toString();
                // Only length is checked: more than 10 characters is rejected, e.g. "12345678901"
                // with 11. Empty input is rejected next, and anything else, digits or not, is
                // sent. The positive button closes the dialog in every case.
                if(number.length() > 10){
                    Toast.makeText(context, "Wrong Phone number", Toast.LENGTH_LONG).show();
                }else if(number.contentEquals("")){
                    Toast.makeText(context, "Please enter mobile money number", Toast.LENGTH_LONG).show();
                }else{
                    // amt is sent as text, e.g. 60 becomes "60". The category comes from
                    // NomineeProfile.intent_category.
                    new ViewPagerAdapter.BatchVoteAsync().execute("YOUR_API_KEY",
                            channel,
                            number, "" + amt,
                            selected_name.toString(),
                            ((NomineeProfile)context).intent_category.toString());
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Variant of openNumberDialog that also collects a token from the vodafone_voucher field and
     * starts VFCashAsync. ussd() is invoked on the context as soon as this dialog is built, before
     * anything is entered.
     */
    public void openVFCASHDialog(final int amt,final String channel){
        final LayoutInflater dialogInflater = LayoutInflater.from(context);
        final View subView = dialogInflater.inflate(R.layout.vfcash_layout, null);
        final EditText numberEditText = (EditText)subView.findViewById(R.id.momo_number);
        final EditText vfcash_token = (EditText)subView.findViewById(R.id.vodafone_voucher);
        ((NomineeProfile)context).ussd();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        builder.setCancelable(true);
        builder.setPositiveButton("Vote", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String number = numberEditText.getText().toString();
                // Same length and empty checks as openNumberDialog; the token field is not
                // validated.
                if(number.length() > 10){
                    Toast.makeText(context, "Wrong Phone number", Toast.LENGTH_LONG).show();
                }else if(number.contentEquals("")){
                    Toast.makeText(context, "Please enter mobile money number", Toast.LENGTH_LONG).show();
                }else{
                    new VFCashAsync().execute("YOUR_API_KEY",
                            channel,
                            number, "" + amt,
                            selected_name.toString(),
                            ((NomineeProfile)context).intent_category.toString(),
                            vfcash_token.getText().toString());
                    Toast.makeText(context,""+vfcash_token.getText().toString(),Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setCancelable(false);
        builder.show();

    }



    /**
     * Same request as BatchVoteAsync, with the token added as a seventh argument under the key
     * "token".
     */
    class VFCashAsync extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        JSONParser jsonParser = new JSONParser();
        private static final String VOTE_URL = "https://www.voting-api.example/rtp_api/execute_pay.php";

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Casting Vote...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api_key", args[0]);
                params.put("channel", args[1]);
                params.put("number", args[2]);
                params.put("amount", args[3]);

                params.put("nominee_name", args[4]);
                params.put("category", args[5]);
                // Needs a seventh argument. If it is missing, the exception is caught and the task
                // returns null.
                params.put("token",args[6]);
                Log.d("request", "starting");

                json = jsonParser.makeHttpRequest(
                        VOTE_URL, "POST", params);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if(pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();

            }
            // Unlike BatchVoteAsync, a non-null response shows nothing, and only a failed request
            // is reported, by toast.
            if(json == null){
                Toast.makeText(context, "Oops!! something went wrong please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }

}
