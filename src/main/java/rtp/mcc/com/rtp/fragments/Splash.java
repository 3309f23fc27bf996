/*
 * Runs a splash screen that hides the host toolbar and fills a horizontal progress bar from 0 to
 * 100. A background thread advances the count about every 25 ms and posts each value to a Handler,
 * so the bar itself is only touched from that Handler's thread. When the posted value reaches 100,
 * it calls Auth on MainActivity.
 */
package rtp.mcc.com.rtp.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import rtp.mcc.com.rtp.MainActivity;
import rtp.mcc.com.rtp.R;

public class Splash extends Fragment {

    View view;

    ImageView imageView;

    private int progressStatus = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. The progress updates rely on
     * that being the UI thread.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.splash, container,false);

        imageView = (ImageView) view.findViewById(R.id.trophy_splash);

        ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
        ((MainActivity)getActivity()).toolbar_blue_line1.setVisibility(View.GONE);

        // Must run after view is assigned, because showHorizontalProgress looks up the bar through
        // that field.
        showHorizontalProgress();



        return view;
    }

    public void showHorizontalProgress(){
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.horizontal_progress_bar);

        //Code for progress bar color
        pb.getProgressDrawable().setColorFilter(Color.parseColor("#f8b735"), PorterDuff.Mode.SRC_IN);

        // Reset so that a recreated view starts the count from zero again.
        progressStatus = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // While the progress of horizontal progress bar is less than 100
                while (progressStatus < 100) {
                    // Update the progress status
                    progressStatus += 1;
                    // Copied into a final local so each posted runnable keeps its own step value
                    // rather than reading the shared field as it keeps climbing.
                    final int progress = progressStatus;

                    // Try to sleep the thread for 25 milliseconds
                    try {
                        // 100 steps of 25 ms give a run of at least about 2.5 seconds.
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Update the progress bar
                            pb.setProgress(progress);

                            // Only the last step, 100, triggers Auth, so each thread run calls it
                            // at most once.
                            if (progress == 100){



                                // Any exception is ignored here, including the null-pointer
                                // failure when the fragment is detached by the time this step
                                // runs.
                                try{
                                    ((MainActivity)getActivity()).Auth();
                                } catch (Exception e){}
                            }


                        }
                    });
                }
            }
        }).start();
    }
}
