/*
 * Shows the splash layout for 1.5 seconds, then sends the user to the intro slides once and to the
 * main screen on every later launch. A stored flag read in onCreate picks the target: when it is
 * unset, StartHelp opens with TAG "Splash" and the flag is written true. The timer is built in
 * onCreate, started in onResume and cancelled in onStop, so leaving the screen stops the hand-off
 * and coming back starts the full wait again.
 */
package symeria.audio.urdu.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import symeria.audio.urdu.MainActivity;
import symeria.audio.urdu.R;
import symeria.audio.urdu.util.Constants;

public class Splash extends AppCompatActivity {

    CountDownTimer timer;
    SharedPreferences pref;
    SharedPreferences.Editor prefEditior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        pref = getApplicationContext().getSharedPreferences(Constants.PREF_KEY, MODE_PRIVATE);
        prefEditior = pref.edit();

        // Defaults to false, so a first launch with no stored value sees the intro.
        final boolean ishelp = pref.getBoolean(Constants.PREF_START_HELP, false);




            // Runs 1500 ms in total with a tick every 500 ms; only onFinish does any work.
            timer = new CountDownTimer(1500, 500) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if(!ishelp) {
                        Intent intent = new Intent(Splash.this, StartHelp.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("TAG", "Splash");
                        startActivity(intent);
                        prefEditior.putBoolean(Constants.PREF_START_HELP, true);
                        // commit writes the flag synchronously before finishing, so the next
                        // launch reads true and goes to MainActivity.
                        prefEditior.commit();
                        finish();
                    }else{
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }
            };


    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        timer.start();
        super.onResume();
    }

    @Override
    public void onStop() {
        timer.cancel();
        super.onStop();
    }

    // release the timer reference
    @Override
    public void onDestroy(){
        timer = null;
        super.onDestroy();
    }
}
