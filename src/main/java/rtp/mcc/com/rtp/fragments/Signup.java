/*
 * Shows a signup form and, when its button is pressed, checks that the phone number and name are
 * filled in and that the number is at most 10 characters. It then posts both to a signup endpoint
 * on a background task. The click handler stores the number, the name and a three-character prefix
 * in fields, and the reply handler reads them later. On a "registered" or "updated" reply it saves
 * the user and a channel chosen by that prefix in MainActivity, then shows the categories. Two
 * small integer-array helpers sit beside the form and share their own counter fields.
 */
package rtp.mcc.com.rtp.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rtp.mcc.com.rtp.MainActivity;
import rtp.mcc.com.rtp.R;
import rtp.mcc.com.rtp.network.JSONParser;

public class Signup extends Fragment {

    Button btn_signup;
    EditText edtNumber, edtName;

    /**
     * Set on each valid click and read back in onPostExecute, so a second click before the reply
     * arrives replaces the values that reply will save.
     */
    String mobile, username, channel;

    CountryCodePicker ccp;

    int[] samArry = {1,2,3,4,5};
    /**
     * Evaluated once at construction from samArry, giving 5.
     */
    int arrLength = samArry.length;

    int[] onionArry = {1,2,3,4,5};
    /**
     * WeightedSum does not use these, but isOnionArray reads j and k as fixed indices into
     * whatever array it receives.
     */
    int j = 1, k = 4;
    /**
     * 1 + 4 + 1 gives 6.
     */
    int onionarrLength = j + k + 1;

    /**
     * Scratch totals that WeightedSum overwrites on every call, so they only hold the figures from
     * the most recent call.
     */
    int oddNumber, evenNumber, finaloddAnswer, finalEvenAnswer, finalAnswer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.signup, container,false);

        btn_signup = (Button) view.findViewById(R.id.btn_signup);

        edtNumber = (EditText) view.findViewById(R.id.edt_number);

        edtName = (EditText) view.findViewById(R.id.edt_name);


        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Any field with no text at all stops the submission, and no network call is made.
                if (edtNumber.getText().toString().contentEquals("") || edtName.getText().toString().contentEquals("")){

                    Toast.makeText(getActivity(), "Field(s) Cannot be empty ", Toast.LENGTH_LONG).show();
                } else{
                    // Only the upper bound is enforced, so any non-empty string of up to 10
                    // characters goes on to the request.
                    if (edtNumber.getText().toString().length() > 10){
                        Toast.makeText(getActivity(), "Wrong phone number ", Toast.LENGTH_LONG).show();
                    } else {
                        mobile = edtNumber.getText().toString();
                        username = edtName.getText().toString();
                        // Math.min keeps substring in range for short input: "0241234567" gives
                        // "024", while "02" stays "02" and matches no channel later.
                        channel = mobile.substring(0, Math.min(3, mobile.length()));

                        // Argument order matters, because doInBackground reads the mobile number
                        // from args[0] and the name from args[1].
                        new PostAsync().execute(mobile, username);
                    }
                }

            }
        });

        // Any exception from these toolbar calls is caught and ignored, such as a host that is not
        // MainActivity or no activity at all.
        try{
            ((MainActivity)getActivity()).toolbar.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).toolbar_blue_line1.setVisibility(View.VISIBLE);

            ((MainActivity)getActivity()).toolbar_title.setText("SignUp");

        } catch (Exception e){}

        return view;
    }

    /**
     * Adds up the first arrayLength entries, doubling the even ones and tripling the odd ones. For
     * {1,2,3,4,5} and length 5, the evens 2+4=6 give 12 and the odds 1+3+5=9 give 27, for a total
     * of 39. A negative odd value has remainder -1, so it still takes the odd branch. A length
     * greater than the array throws ArrayIndexOutOfBoundsException.
     */
    public int WeightedSum(int[] sampleArray, int arrayLength){

        evenNumber = oddNumber = 0;
        for (int i = 0; i < arrayLength; i++){
            if (sampleArray[i] % 2 == 0){
                evenNumber += sampleArray[i];
            }else if (sampleArray[i] % 2 != 0){
                oddNumber += sampleArray[i];
            }
        }

        finalEvenAnswer = evenNumber * 2;
        finaloddAnswer = oddNumber * 3;

        return finalEvenAnswer + finaloddAnswer;
    }

    public boolean isOnionArray(int[] onionsampleArray, int onionarrayLength){
        boolean ans = false;
        // Uses the fields j and k rather than anything derived from the arguments. With onionArry
        // and 6, the entries 2 and 5 are non-negative and differ, and 6 is at most 10, so the
        // result is true. An array shorter than five elements throws.
        if (onionsampleArray[j] >= 0 && onionsampleArray[k] >= 0 && onionarrayLength <= 10 && onionsampleArray[j] != onionsampleArray[k]){
            ans = true;
        }

        return ans;
    }

    class PostAsync extends AsyncTask<String, String, JSONObject> {
        /**
         * Each execution gets its own parser, because an AsyncTask instance runs only once.
         */
        JSONParser jsonParser = new JSONParser();

        private ProgressDialog pDialog;

        private static  final String SIGNUP_URL = "https://api.example/rtp_api/signup.php";

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Created on the UI thread before the background work starts, and dismissed in
            // onPostExecute.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Attempting signup...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                //defining parameters
                HashMap<String, String> params = new HashMap<>();

                // The POST body carries exactly these two keys, taken from the execute arguments.
                params.put("user_number", args[0]);
                params.put("user_name", args[1]);

                Log.d("request", "starting");

                //Posting user data to script

                JSONObject json = jsonParser.makeHttpRequest(SIGNUP_URL, "POST", params);

                //full result of the request
                if (json != null) {
                    Log.d("JSON result", json.toString());

                    // A non-null response goes to onPostExecute as is.
                    return json;
                }

            } catch (Exception e){
                e.printStackTrace();
            }
            // Reached on any exception or a null response, and onPostExecute reports it as a
            // connection problem.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject){

            // A detached fragment has no activity, so none of the casts or toasts below can run.
            if (getActivity() == null){
                return;
            }

            if (pDialog != null && pDialog.isShowing()){

                pDialog.dismiss();
            }

            try{

                if (jsonObject != null){
                    // Expects {"rtp":[{"status":...}]} and reads only the first element. A missing
                    // key or an empty array throws JSONException, which the catch below logs.
                    JSONArray jsonArray = jsonObject.getJSONArray("rtp");
                    JSONObject object = jsonArray.getJSONObject(0);

                    if (object.getString("status").contentEquals("registered")){

                        ((MainActivity)getActivity()).saveUserDetails(username, mobile);

                        // Maps the prefix to a channel name. Any prefix outside these nine values
                        // saves no channel, and the flow still goes on to the categories.
                        if (channel.contentEquals("024") || (channel.contentEquals("055") || (channel.contentEquals("054")))){
                            ((MainActivity)getActivity()).saveUserChannel("mtn-gh");
                        } else if (channel.contentEquals("056") || (channel.contentEquals("026"))) {
                            ((MainActivity)getActivity()).saveUserChannel("airtel-gh");
                        } else if (channel.contentEquals("020") || (channel.contentEquals("050"))){
                            ((MainActivity)getActivity()).saveUserChannel("vodafone-gh");
                        } else if (channel.contentEquals("027") || (channel.contentEquals("057"))){
                            ((MainActivity)getActivity()).saveUserChannel("tigo-gh");
                        }

                        ((MainActivity)getActivity()).showCategories();



                        // Reached only after the details are saved and the categories are shown.
                        Toast.makeText(getActivity(), "Registration Successful", Toast.LENGTH_LONG).show();
                    } else if (object.getString("status").contentEquals("updated")) {

                        ((MainActivity)getActivity()).saveUserDetails(username, mobile);

                        if (channel.contentEquals("024") || (channel.contentEquals("055") || (channel.contentEquals("054")))){
                            ((MainActivity)getActivity()).saveUserChannel("mtn-gh");
                        } else if (channel.contentEquals("056") || (channel.contentEquals("026"))) {
                            ((MainActivity)getActivity()).saveUserChannel("airtel-gh");
                        } else if (channel.contentEquals("020") || (channel.contentEquals("050"))){
                            ((MainActivity)getActivity()).saveUserChannel("vodafone-gh");
                        } else if (channel.contentEquals("027") || (channel.contentEquals("057"))){
                            ((MainActivity)getActivity()).saveUserChannel("tigo-gh");
                        }

                        ((MainActivity)getActivity()).showCategories();


                        // The "updated" branch repeats the registered flow exactly, and only this
                        // greeting differs.
                        Toast.makeText(getActivity(), "Welcome back " + username, Toast.LENGTH_LONG).show();


                    } else if (object.getString("status").contentEquals("Error")){

                        // Any status other than these three values only dismisses the dialog and
                        // shows nothing.
                        Toast.makeText(getActivity(), "Registration failed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null result covers both network failures and exceptions thrown in
                    // doInBackground.
                    Toast.makeText(getActivity(), "Oops!! something went wrong please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
    }

}
