/*
 * Sleep-timer screen: a switch turns the timer on or off and saves that state in the "sleep timer"
 * preferences, and preset or picked durations start a countdown. The countdown lives in a static
 * CountDownTimer shared by every instance, and each start cancels the previous one. Every tick
 * stores the remaining seconds in the static remainingSeconds and updates the label; reopening the
 * screen with the switch on restarts the countdown from that value. When the countdown ends, the
 * saved flag is cleared and playback is stopped if the player service is running.
 */
package com.norrano.player.main;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrano.player.R;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.TimeFormatter;

public class CountDownTimerActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private SwitchCompat timerSwitch;
    private TextView lastTimeView, tenMinView, twentyMinView, thirtyMinView, fortyFiveMinView, sixtyMinView, nintyMinView, customView;
    private LinearLayout selectLayout, lastTimeLayout;
    /**
     * Last duration chosen, in seconds, before it is handed to startCountDown.
     */
    private long selectedSeconds;
    /**
     * Static so it survives the activity; it is written on every tick, read in onCreate to resume,
     * and reset to 0 when the switch is turned off or the countdown ends.
     */
    public static long remainingSeconds;
    /**
     * Static so a running countdown outlives the screen and a later instance can cancel or replace
     * it; null until the first start.
     */
    public static CountDownTimer timer = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down_timer_);
        timerSwitch = (SwitchCompat)findViewById(R.id.timer_cb);
        lastTimeView = (TextView) findViewById(R.id.last_time);
        selectLayout = (LinearLayout) findViewById(R.id.select_ll);
        lastTimeLayout = (LinearLayout) findViewById(R.id.last_time_ll);
        tenMinView = (TextView) findViewById(R.id.ten_min);
        twentyMinView = (TextView) findViewById(R.id.twenty_min);
        thirtyMinView = (TextView) findViewById(R.id.thirty_min);
        fortyFiveMinView = (TextView) findViewById(R.id.forty_five_min);
        sixtyMinView = (TextView) findViewById(R.id.sixty_min);
        nintyMinView = (TextView) findViewById(R.id.ninty_min);
        customView = (TextView) findViewById(R.id.custom);

        toolbar = (Toolbar)findViewById(R.id.timer_toolbar);


        // Private preferences holding the "sleep timer status" flag; the editor is kept for the
        // switch listener and the timer's finish callback, both of which commit immediately.
        prefs = getSharedPreferences("sleep timer",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setSupportActionBar(toolbar); //用toolbar布局好方法替代actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置左后角返回键
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.g1);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //不显示原来的名字
        lastTimeView.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        tenMinView.setOnClickListener(this);
        twentyMinView.setOnClickListener(this);
        thirtyMinView.setOnClickListener(this);
        sixtyMinView.setOnClickListener(this);
        fortyFiveMinView.setOnClickListener(this);
        nintyMinView.setOnClickListener(this);
        customView.setOnClickListener(this);




        // Restored before the listener is attached below, so this setChecked writes nothing and
        // cancels no timer.
        if (prefs.getBoolean("sleep timer status",false)){
            timerSwitch.setChecked(true);
        }else {
            timerSwitch.setChecked(false);
        }

        if (!timerSwitch.isChecked()){
            lastTimeLayout.setVisibility(View.GONE);
            tenMinView.setTextColor(Color.GRAY);
            twentyMinView.setTextColor(Color.GRAY);
            thirtyMinView.setTextColor(Color.GRAY);
            fortyFiveMinView.setTextColor(Color.GRAY);
            sixtyMinView.setTextColor(Color.GRAY);
            nintyMinView.setTextColor(Color.GRAY);
            customView.setTextColor(Color.GRAY);
            tenMinView.setEnabled(false);
            twentyMinView.setEnabled(false);
            thirtyMinView.setEnabled(false);
            fortyFiveMinView.setEnabled(false);
            sixtyMinView.setEnabled(false);
            nintyMinView.setEnabled(false);
            customView.setEnabled(false);
        }else {
            lastTimeLayout.setVisibility(View.VISIBLE);
            tenMinView.setTextColor(Color.BLACK);
            twentyMinView.setTextColor(Color.BLACK);
            thirtyMinView.setTextColor(Color.BLACK);
            fortyFiveMinView.setTextColor(Color.BLACK);
            sixtyMinView.setTextColor(Color.BLACK);
            nintyMinView.setTextColor(Color.BLACK);
            customView.setTextColor(Color.BLACK);
            // startCountDown cancels any running timer first, so this replaces it with a fresh one
            // that starts from the last ticked value; for example, 300 seconds left resumes at
            // 300. With no countdown running (0 left) none is started.
            if (remainingSeconds > 0) {
                startCountDown(remainingSeconds);
            }
        }

        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
              // Turning on saves the flag and enables the choices, but no countdown starts until a
              // duration is picked.
              if (isChecked){
                  prefsEditor.putBoolean("sleep timer status",true).commit();
                  tenMinView.setTextColor(Color.BLACK);
                  twentyMinView.setTextColor(Color.BLACK);
                  thirtyMinView.setTextColor(Color.BLACK);
                  fortyFiveMinView.setTextColor(Color.BLACK);
                  sixtyMinView.setTextColor(Color.BLACK);
                  nintyMinView.setTextColor(Color.BLACK);
                  customView.setTextColor(Color.BLACK);
                  tenMinView.setEnabled(true);
                  twentyMinView.setEnabled(true);
                  thirtyMinView.setEnabled(true);
                  fortyFiveMinView.setEnabled(true);
                  sixtyMinView.setEnabled(true);
                  nintyMinView.setEnabled(true);
                  customView.setEnabled(true);
                  lastTimeLayout.setVisibility(View.VISIBLE);
              }else {
                  prefsEditor.putBoolean("sleep timer status",false).commit();
                  tenMinView.setTextColor(Color.GRAY);
                  twentyMinView.setTextColor(Color.GRAY);
                  thirtyMinView.setTextColor(Color.GRAY);
                  fortyFiveMinView.setTextColor(Color.GRAY);
                  sixtyMinView.setTextColor(Color.GRAY);
                  nintyMinView.setTextColor(Color.GRAY);
                  customView.setTextColor(Color.GRAY);
                  tenMinView.setEnabled(false);
                  twentyMinView.setEnabled(false);
                  thirtyMinView.setEnabled(false);
                  fortyFiveMinView.setEnabled(false);
                  sixtyMinView.setEnabled(false);
                  nintyMinView.setEnabled(false);
                  customView.setEnabled(false);
                  lastTimeLayout.setVisibility(View.GONE);
                  // Only when a timer has existed: cancelling it and zeroing remainingSeconds
                  // keeps a later onCreate from resuming it.
                  if (timer != null) {
                      timer.cancel();
                      remainingSeconds =0;
                      lastTimeView.setText("00:00");
                  }
              }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Views without a case here, such as the last-time label and the selection layout, fall
        // through and do nothing.
        switch (view.getId()) {
            case R.id.custom:
                // Opens a 24-hour picker starting at 0:00; the label is written with the raw hour
                // and minute numbers, not with TimeFormatter.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        lastTimeView.setText(String.format("%d:%d", hourOfDay, minute));
                        // Hours and minutes become seconds; for example, 1 and 30 give 3600 + 1800
                        // = 5400.
                        selectedSeconds = hourOfDay * 60 * 60 + minute * 60;
                        if (timer != null) {
                            timer.cancel();
                        }
                        startCountDown(selectedSeconds);
                    }
                }, 0, 0, true).show();
                break;
            case R.id.ten_min:

                // All presets follow the same pattern: minutes times 60 (for example, 10 gives
                // 600), shown through TimeFormatter before the countdown restarts.
                selectedSeconds = 10 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
            case R.id.twenty_min:

                selectedSeconds = 20 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
            case R.id.thirty_min:
                selectedSeconds = 30 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
            case R.id.forty_five_min:

                selectedSeconds = 45 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
            case R.id.sixty_min:

                selectedSeconds = 60 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
            case R.id.ninty_min:

                selectedSeconds = 90 * 60;
                lastTimeView.setText(TimeFormatter.format(selectedSeconds));
                startCountDown(selectedSeconds);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the shared timer so the old one stops ticking, then builds a new one of second *
     * 1000 ms that ticks every 1000 ms; for example, 600 gives 600000 ms.
     */
    private void startCountDown(long second) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the milliseconds, so 59999 ms left shows as 59 seconds.
                remainingSeconds = millisUntilFinished / 1000;
                lastTimeView.setText(TimeFormatter.format(remainingSeconds));
                Log.d("CountDownTimerActivity", "" + (millisUntilFinished) / 1000);
            }

            @Override
            public void onFinish() {
                Log.d("CountDownTimerActivity", "onFinish -- 倒计时结束");
                // Nothing is left to resume once the countdown has ended.
                remainingSeconds = 0;
                // Clearing the flag makes the switch show off the next time the screen opens.
                prefsEditor.putBoolean("sleep timer status",false).commit();
                // Playback is stopped only when the player service is actually running.
                if (MusicUtil.isServiceRunning(PlayerService.class,CountDownTimerActivity.this)){
                    PlayerService.stopPlayback(CountDownTimerActivity.this);
                }
            }
        };
        timer.start();
    }
}
