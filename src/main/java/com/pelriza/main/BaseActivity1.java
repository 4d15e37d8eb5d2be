/*
 * Provides shared setup for activities. onCreate installs the subclass layout, makes the toolbar
 * the action bar and then branches on the subclass title. A "FOOD" title starts or resumes a
 * countdown shown in the toolbar. Any other title shows that text and stops the countdown, and a
 * "JAZZ" title also swaps the text for a logo that opens SkipActivity. The countdown, its flag and
 * the remaining time are static, so they outlive one screen and let the next FOOD screen continue
 * where the last one stopped; at time-out a dialog that cannot be dismissed offers a close button
 * that finishes the screen.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * @Description This class is  for common functionality for all the activities.
 **/
public abstract class BaseActivity1 extends AppCompatActivity {
    TextView titleTextView;
    private Toolbar toolbar;
    /**
     * Static, so one countdown is shared by all screens; a newer FOOD screen replaces it, and its
     * activity field tells onDestroy which screen owns it.
     */
    public static MyCount counter;
    ImageView imgJcut;
    /**
     * True once the running countdown has ticked. The time-out, opening a non-FOOD screen and the
     * owning screen finishing all reset it. While it is true, the next FOOD screen resumes instead
     * of starting over.
     */
    public static boolean flag=false;
    /**
     * Time left at the last tick, in milliseconds; it becomes the start value when a FOOD screen
     * resumes the countdown.
     */
    private static long millisUntilFinishedVariable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This runs before a subclass's own onCreate body, so getLayoutResource and
            // getToolBarTitle must not rely on fields set there.
            setContentView(getLayoutResource());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * @description set toolbar.
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        titleTextView = (TextView) toolbar.findViewById(R.id.toolbar);

        // set toolbar
        if (toolbar != null) {
            try {
                titleTextView = (TextView) toolbar.findViewById(R.id.toolbar);
               if (getToolBarTitle().equals("FOOD"))
                {
                    // When no countdown has ticked since the last reset, a full six minutes
                    // starts. Otherwise the old timer, which is bound to the previous screen's
                    // views, is stopped and a new one continues from the time last reported.
                    if(!flag) {
                        counter = new MyCount(360000, 1000);
                        counter.start(); // 6minutes = 360000
                    } else {
                        counter.cancel();
                        counter = new MyCount(millisUntilFinishedVariable, 1000);
                        counter.start();
                    }
                }
                else{
                    titleTextView.setText(getToolBarTitle());
                    if (counter != null) {
                        counter.cancel(); // a countdown left running would set flag again on its next tick
                    }
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar()
                        .setDisplayShowTitleEnabled(false);
            }
        }
        imgJcut = (ImageView) findViewById(R.id.logo_cut);
        // A JAZZ title hides the text and shows the logo; tapping the logo opens SkipActivity and
        // closes this screen.
        if(getToolBarTitle().equals("JAZZ")) {
            imgJcut.setVisibility(View.VISIBLE);
            titleTextView.setText("");
        }
        else { imgJcut.setVisibility(View.GONE); }

        imgJcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getMyActivityContext(), SkipActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    protected abstract int getLayoutResource();

    /**
     * The returned text picks the behaviour: FOOD runs the countdown, JAZZ shows the logo, and
     * anything else is shown as the title.
     */
    protected abstract CharSequence getToolBarTitle();

    protected abstract Context getMyActivityContext();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViewById(R.id.logo_word).setVisibility(imgJcut.getVisibility()); // the logo's word shows with the logo
        // onPostCreate runs after the subclass's onCreate, so a navigation icon set there is
        // already in place here.
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.setTitle("BACK"); // the word beside the screen's navigation button
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trans, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null && counter.activity == this) { // no later FOOD screen took the countdown over
            counter.cancel();
            // A screen destroyed without finishing keeps flag set, so its new instance resumes
            // from the stored time. A screen that is really closing resets it, so the next FOOD
            // screen starts from six minutes.
            if (isFinishing()) {
                flag = false;
            }
        }
    }

    public class MyCount extends CountDownTimer {
        /**
         * The enclosing screen, captured at construction so onDestroy can tell whether this
         * countdown still belongs to it.
         */
        final BaseActivity1 activity = BaseActivity1.this;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                titleTextView.setText("Time out");
                final Dialog dialog = new Dialog(getMyActivityContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                dialog.setContentView(R.layout.popupdialog);
                window.setGravity(Gravity.CENTER );
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; //style id
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back presses and outside taps do not remove the dialog; only the close button,
                // which also finishes the screen, does.
                dialog.setCancelable(false);

                TextView viewtxt = (TextView) dialog.findViewById(R.id.popup_text);
                viewtxt.setTextColor(ContextCompat.getColor(getMyActivityContext(), R.color.colorAccent));

                TextView close = (TextView)dialog.findViewById(R.id.close);

                viewtxt.setText("Your session timed out. Please try again");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        dialog.dismiss();
                    }
                });
                // Cleared so the next FOOD screen starts a fresh countdown rather than resuming.
                flag = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisUntilFinishedVariable = millisUntilFinished;
            flag = true;
            // Shows minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
            // seconds, displayed as "02:05 MINS LEFT".
            String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
             titleTextView.setText(hms + " MINS LEFT");
        }
    }
}
