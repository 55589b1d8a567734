/*
 * Runs a small Android app that swaps between four overlaid layouts (title, instructions,
 * configuration, booster) and plays a timed volume-boost sequence. Each show method hides every
 * layout, reveals one, and records the step in app_progress, which onBackPressed uses to walk
 * backwards. boost_volume starts a worker thread that posts boost_state to the UI thread ten times
 * to move a progress dialog through fixed messages. The thread then posts increaseVolume, which
 * raises each audio stream to its maximum and shows a rating dialog with a sound. A DodaPub2
 * helper made in onCreate is called at navigation points through ads_interstitial, showExitDialog
 * and remove_splashicons.
 */
package com.zalvirix.bost.super_;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

public class BoostActivity extends Activity {


    /**
     * Screen identifiers kept in display_layout. Back navigation reads app_progress, not these
     * strings.
     */
    public static final String TITLE_ID = "TITLE";
    public static final String APP_ID = "APP";
    public static final String CONFIGURATION_ID = "CONFIGURATION";
    public static final String INSTRUCTIONS_ID = "INSTRUCTIONS";

   String display_layout = TITLE_ID;
   TextView tv_title1 , tv_app1 ,tv_app2,tv_conf,tv_ins;
   RelativeLayout layout_title , layout_app, layout_configuration , layout_instructions;
   Button bt_start , bt_app , bt_conf , bt_ins;
   /**
    * True while the boost thread runs. onBackPressed checks it so the booster screen is not left
    * in the middle of a boost.
    */
   boolean working = false;
   ProgressDialog boost_dialog;
   /**
    * Shown in order by boost_state, indexed by boost_state_cont from 0 to 9.
    */
   public static final String MESSAGE_0 = "Accesing system sound..";
   public static final String MESSAGE_1 = "Analyzing sound settings..";
   public static final String MESSAGE_2 = "Getting sound channels..";
   public static final String MESSAGE_3 = "Boost Voice Call volume..";
   public static final String MESSAGE_4 = "Boost Notification volume..";
   public static final String MESSAGE_5 = "Boost Multimedia volume..";
   public static final String MESSAGE_6 = "Boost Alarm volume..";
   public static final String MESSAGE_7 = "Boost System volume..";
   public static final String MESSAGE_8 = "Finalizing..";
   public static final String MESSAGE_9 = "Done!";
   /**
    * Index of the next message. boost_state advances it on the UI thread, and the worker thread
    * resets it to 0 after its tenth post.
    */
   int boost_state_cont = 0;
    int exit_cont = 0;
   DodaPub2 doda;
    /**
     * Screen number for back navigation: 1 title, 2 instructions, 3 configuration, 4 booster.
     */
    int app_progress = 1;
    /**
     * Stops playSound from starting a second player while one is still playing.
     */
    boolean sound_played = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost);


        tv_title1 = findViewById(R.id.title_tv);
        bt_start = findViewById(R.id.title_bt);

        tv_app1 = findViewById(R.id.app_tv1);
        tv_app2 = findViewById(R.id.app_tv2);
        bt_app = findViewById(R.id.app_bt);

        tv_conf = findViewById(R.id.conf_tv);
        bt_conf = findViewById(R.id.conf_bt);

        tv_ins = findViewById(R.id.ins_tv);
        bt_ins = findViewById(R.id.ins_bt);


        layout_title = findViewById(R.id.rl_title);
        layout_app = findViewById(R.id.rl_app);
        layout_configuration = findViewById(R.id.rl_conf);
        layout_instructions = findViewById(R.id.rl_ins);


        // The font is loaded from assets once, and the same Typeface is shared by every label and
        // button below.
        Typeface tface = Typeface.createFromAsset(getAssets(),"app_font/font.ttf");

        tv_title1.setTypeface(tface);
        bt_start.setTypeface(tface);

        tv_app1.setTypeface(tface);
        tv_app2.setTypeface(tface);
        bt_app.setTypeface(tface);

        tv_conf.setTypeface(tface);
        bt_conf.setTypeface(tface);

        tv_ins.setTypeface(tface);
        bt_ins.setTypeface(tface);


        // The gradient is applied only to the title and app labels. The buttons keep their plain
        // text colour.
        setGradient(tv_title1,Color.WHITE, Color.GRAY);
        setGradient(tv_app1, Color.WHITE, Color.GRAY);
        setGradient(tv_app2, Color.WHITE, Color.GRAY);





        // Created here, before any click or back handler runs, because each of those handlers
        // calls doda without a null check.
        doda = new DodaPub2(this, R.id.rl_root);
        doda.showCookies();



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.boost, menu);
        return true;
    }


    @Override
    public void onBackPressed() {




        // Back moves one screen earlier: booster to configuration, configuration to instructions,
        // and instructions to title after an interstitial. On the title screen it opens the
        // helper's exit dialog instead of finishing the activity.
        if (app_progress == 1) {

            doda.showExitDialog(450);

        } else if (app_progress == 2) {

            doda.ads_interstitial();
            show_title(null);

        } else if (app_progress == 3) {
            show_instructions(null);
        } else if (app_progress == 4) {
            // During a boost, back is ignored on the booster screen.
            if (!working) {
                show_configuration(null);
            }
        }


    }




    /**
     * Pairs with activateApp in onResume so app-event sessions track when the activity is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Facebook app events
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app events
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /// Interface

    public void start_click(View v){
        // The start button removes the splash icons, shows an interstitial and jumps straight to
        // the instructions screen.
        doda.remove_splashicons();
        doda.ads_interstitial();
        show_instructions(v);
    }

    /**
     * Each show method does nothing if its layout was not found. Otherwise it hides all layouts
     * and sets app_progress and display_layout for its own screen.
     */
    public void show_app(View v) {
        if (layout_app != null) {
            doda.ads_interstitial();
            app_progress = 4;
            hide_layouts();
            layout_app.setVisibility(View.VISIBLE);
            display_layout = APP_ID;
        }

    }

    public void show_title(View v) {
        if (layout_title != null) {
            app_progress = 1;
            hide_layouts();
            layout_title.setVisibility(View.VISIBLE);
            display_layout = TITLE_ID;
        }

    }

    public void show_configuration(View v) {
        if (layout_configuration != null) {
            app_progress = 3;
            hide_layouts();
            layout_configuration.setVisibility(View.VISIBLE);
            display_layout = CONFIGURATION_ID;
        }

    }

    public void show_instructions(View v) {
        if (layout_instructions != null) {
            app_progress = 2;
            hide_layouts();
            layout_instructions.setVisibility(View.VISIBLE);
            display_layout = INSTRUCTIONS_ID;
        }
    }

    /**
     * Hides all four layouts, so a show method that runs after it leaves exactly one visible.
     */
    private void hide_layouts() {

        if (layout_title != null) {
            layout_title.setVisibility(View.GONE);
        }
        if (layout_app != null) {
            layout_app.setVisibility(View.GONE);
        }
        if (layout_configuration != null) {
            layout_configuration.setVisibility(View.GONE);
        }
        if (layout_instructions != null) {
            layout_instructions.setVisibility(View.GONE);
        }


    }

    public void boost_volume(View v){

        working = true;
        // Disabling the clicked view stops a second tap from starting another boost thread.
        v.setEnabled(false);

        // Indeterminate, non-cancelable dialog. Each boost_state post replaces its message.
        boost_dialog = ProgressDialog.show(this, "Boosting..", "Starting Volume Booster..", true);
        boost_dialog.setCancelable(false);
        boost_dialog.setIcon(R.drawable.volume_icon50);

        // The timing runs on a worker thread so the UI thread stays free. The delays total 18150
        // ms (1860+2000+2540+2200+5×1450+1800+500), about 18 s, with ten posts that show MESSAGE_0
        // to MESSAGE_9 once each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Thread.sleep(1860);
                    runOnUiThread(boost_state);
                    Thread.sleep(2000);
                    runOnUiThread(boost_state);
                    Thread.sleep(2540);
                    runOnUiThread(boost_state);
                    Thread.sleep(2200);
                    runOnUiThread(boost_state);
                    Thread.sleep(1450);
                    runOnUiThread(boost_state);
                    Thread.sleep(1450);
                    runOnUiThread(boost_state);
                    Thread.sleep(1450);
                    runOnUiThread(boost_state);
                    Thread.sleep(1450);
                    runOnUiThread(boost_state);
                    Thread.sleep(1450);
                    runOnUiThread(boost_state);
                    Thread.sleep(1800);
                    runOnUiThread(boost_state);
                    Thread.sleep(500);


                } catch (Exception e) {
                }

                // Reached even if a sleep is interrupted, because the empty catch falls through.
                // In that case the later messages are skipped and the volume change follows at
                // once.
                boost_dialog.dismiss();
                runOnUiThread(increaseVolume);
                // Resetting the counter lets the next boost start again from MESSAGE_0.
                boost_state_cont = 0;
                working = false;

            }
        }).start();



    }
    /// RUNNABLES

    private Runnable boost_state = new Runnable() {
        @Override
        public void run() {

            // Stays empty if the counter has gone past 9, which would leave the dialog text blank.
            String message = "";

            if (boost_state_cont == 0) {
                message = MESSAGE_0;
            } else if (boost_state_cont == 1) {
                message = MESSAGE_1;
            } else if (boost_state_cont == 2) {
                message = MESSAGE_2;
            } else if (boost_state_cont == 3) {
                message = MESSAGE_3;
            } else if (boost_state_cont == 4) {
                message = MESSAGE_4;
            } else if (boost_state_cont == 5) {
                message = MESSAGE_5;
            } else if (boost_state_cont == 6) {
                message = MESSAGE_6;
            } else if (boost_state_cont == 7) {
                message = MESSAGE_7;
            } else if (boost_state_cont == 8) {
                message = MESSAGE_8;
            } else if (boost_state_cont == 9) {
                message = MESSAGE_9;
            }

            boost_dialog.setMessage(message);
            boost_state_cont++;
        }
    };

    private Runnable increaseVolume = new Runnable() {
        @Override
        public void run() {

            // Runs on the UI thread because the worker posts it through runOnUiThread, which the
            // dialog and MediaPlayer below need.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Log.d("VOL2", "OOOO " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " " + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            // Each stream is set to its own maximum from getStreamMaxVolume, since the maxima
            // differ between streams. Flags of 0 show no system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);


            // Non-cancelable rating dialog, so it closes only through its yes or no button.
            final Dialog dialog = new Dialog(BoostActivity.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The no-title feature must be requested before setContentView, or the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_rating);


            // Yes opens the store details page for this app's own package name through a market
            // URI.
            ImageButton bt_yes = dialog.findViewById(R.id.button_yes);
            bt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // on Yes click code...

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));

                    BoostActivity.this.startActivity(goToMarket);
                    dialog.dismiss();

                }
            });

            // No shows an interstitial before closing the dialog.
            Button bt_no = dialog.findViewById(R.id.button_no);
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // on No CLick...

                    doda.ads_interstitial();
                    dialog.dismiss();

                }
            });


            dialog.show();
            // The sound starts together with the dialog, and the sound_played guard stops repeated
            // boosts from layering players.
            playSound();

        }
    };

    /**
     * Creates a player for the bundled congratulation clip and starts it. The flag blocks overlap
     * until the clip finishes.
     */
    public void playSound() {

        if (!sound_played){


            sound_played =true;
            MediaPlayer mp = MediaPlayer.create(BoostActivity.this, R.raw.congrats);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Releasing frees the player's native resources when the clip ends. Clearing
                    // the flag then allows the next playSound to play again.
                    mp.release();
                    sound_played = false;
                }
            });

            mp.start();

        }

    }


    private void setGradient(TextView textView, int color_ini, int color_end) {

        // Vertical gradient from y=0 to y=50 pixels. CLAMP keeps color_end beyond 50, so on text
        // 100 pixels tall the lower half is solid grey.
        Shader textShader = new LinearGradient(0, 0, 0, 50,
                new int[]{color_ini, color_end},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        // The shader on the view's paint overrides its text colour for drawing.
        textView.getPaint().setShader(textShader);


    }


}
