/*
 * Base activity for screens that show a countdown in the toolbar's text view and a time-out dialog
 * when it ends. The MyCount timer, the remaining time and the running flag are static, so every
 * subclass instance shares them. A new screen resumes from the time left on the previous one
 * instead of restarting at 30 seconds. onTick records the time left, onFinish clears the flag, and
 * onDestroy cancels the timer only while it still belongs to the activity being destroyed.
 * Subclasses supply the layout, title and context.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class VoucherPaymentTimer extends AppCompatActivity {

    private Toolbar toolbar;
    TextView titleTextView;
    /**
     * One timer for all screens of this kind. onCreate replaces it, and onDestroy checks its
     * owner.
     */
    public static MyCount counter;
    /**
     * The remaining milliseconds as of the latest tick, used to start the next screen's timer.
     */
    private static long millisUntilFinishedVariable;
    /**
     * Set by every tick and cleared when time runs out or the owning screen finishes. A true value
     * tells onCreate to resume rather than start fresh.
     */
    public static boolean flag=false;
    Context context;
    protected abstract Context getMyActivityContext();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        // The content view must be set first, or the toolbar lookup below would find nothing.
        setContentView(getLayoutResource());
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        titleTextView = (TextView) toolbar.findViewById(R.id.toolbar);

        if (toolbar != null) {
            try {
                titleTextView = (TextView) toolbar.findViewById(R.id.toolbar);

                // Continue with the remaining time if a countdown was already running
                if(!flag)
                {
                    // 30,000 ms with one tick per second gives a 30-second window.
                    counter = new MyCount(30000, 1000);
                    counter.start();
                }
                else
                {
                    // The previous timer is cancelled so two timers never write to the title. The
                    // new one is bound to this activity and starts from the saved time, for
                    // example 12,400 ms.
                    counter.cancel();
                    counter= new MyCount(millisUntilFinishedVariable, 1000);
                    counter.start();

                }




            } catch (Exception e) {
                e.printStackTrace();
            }
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }


    }
    public class MyCount extends CountDownTimer {
        /**
         * Records which activity created this timer, so onDestroy can tell whether a later screen
         * has replaced it.
         */
        final VoucherPaymentTimer activity = VoucherPaymentTimer.this;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            titleTextView.setText("Time out");



            final Dialog dialog = new Dialog(getMyActivityContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setContentView(R.layout.popupdialog);
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The back key can still cancel the dialog without finishing the activity, because
            // only outside touches are blocked.
            dialog.setCancelable(true);


            TextView txt_text = (TextView) dialog.findViewById(R.id.popup_text);
            txt_text.setTextColor(ContextCompat.getColor(getMyActivityContext(),R.color.colorAccent));



            TextView btn_close = (TextView) dialog.findViewById(R.id.close);

                txt_text.setText("Your session timed out. Please try again");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Close button both finishes the screen and closes the dialog.
                    finish();
                    dialog.dismiss();
                }
            });


            // Cleared so the next screen starts a new 30-second countdown.
            flag=false;






        }
        @Override
        public void onTick(long millisUntilFinished) {
            millisUntilFinishedVariable = millisUntilFinished;
            flag=true;
            // Minutes, then the leftover seconds. For example, 75,000 ms gives 1 minute and 75 −
            // 60 = 15 seconds, shown as "01:15". Truncation turns 29,500 ms into "00:29".
            String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

            titleTextView.setText(hms + " MINS LEFT");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null && counter.activity == this) { // no later screen took the countdown over
            counter.cancel();
            // The flag is cleared only when the screen is really closing. A destroy during
            // recreation keeps it true, so the new instance resumes from
            // millisUntilFinishedVariable.
            if (isFinishing()) {
                flag = false;
            }
        }
    }

    /**
     * --------------------------------------------------------
     * Subclasses implement:
     * <p/>
     * 1. getMyActivityContext()
     * 2. getToolBarTitle()
     * 3. getLayoutResource()
     * --------------------------------------------------------
     */
    protected abstract int getLayoutResource();

    protected abstract CharSequence getToolBarTitle();

    /**
     * --------------------------------------------------------
     * Custom font via Calligraphy
     * --------------------------------------------------------
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trans, menu);
        // Returning true shows the menu_trans items.
        return true;
    }

}
