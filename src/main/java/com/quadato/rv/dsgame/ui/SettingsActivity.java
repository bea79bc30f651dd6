/*
 * Shows the settings screen and keeps its push switch in step with the push service. On create,
 * the switch takes UsPushManager's cached isOpen state, a receiver for the status broadcast is
 * registered, and checkPush asks for the real state. The answer arrives through pushStatusReceiver
 * and overwrites the switch. User toggles go the other way, through pushListener to
 * switchPushStatus plus a statistics event. The two list rows only log an event and open
 * RecentlyActivity or AboutActivity, and the receiver lives from onCreate to onDestroy.
 */
package com.quadato.rv.dsgame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.push.UsPushManager;
import com.quadato.rv.dsgame.statistics.StatisticsInfo;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

/**
 * Settings: the game manager (recent games), the push switch and About.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page name attached to every statistics event logged from this screen.
     */
    private static final String PAGE_NAME = "SettingsActivity";

    private Switch pushSwitch;

    /**
     * Runs only while attached; the receiver and onCreate attach it after their own programmatic
     * changes, so those changes neither resend the state nor log a click.
     */
    private final CompoundButton.OnCheckedChangeListener pushListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UsPushManager.getInstance().switchPushStatus(isChecked);
            // The new state is logged as the text "true" or "false".
            UsageStatsHelper.getInstance().onEvent(StatisticsInfo.SettingAction.ACTION_PUSH_GAME_CLICK, PAGE_NAME,
                    StatisticsInfo.SettingAction.PROPERTY_PUSH_STATUS, String.valueOf(isChecked));
        }
    };

    /**
     * The push service answers with its switch state, which UsPushManager broadcasts.
     */
    private final BroadcastReceiver pushStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setChecked fires the listener when the state changes, so without detaching it a
            // state reported by the service would be sent back through switchPushStatus and
            // counted as a user click.
            pushSwitch.setOnCheckedChangeListener(null);
            // A broadcast without the extra turns the switch off.
            pushSwitch.setChecked(intent.getBooleanExtra("action_push_status", false));
            pushSwitch.setOnCheckedChangeListener(pushListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings_title);
        }
        findViewById(R.id.settings_game_manager).setOnClickListener(this);
        findViewById(R.id.settings_about_item).setOnClickListener(this);
        pushSwitch = (Switch) findViewById(R.id.settings_push_switch);
        // The cached state is set before the listener is attached, so the first draw triggers no
        // toggle and no event.
        pushSwitch.setChecked(UsPushManager.getInstance().isOpen());
        pushSwitch.setOnCheckedChangeListener(pushListener);

        // Registered before checkPush so the answer to it has a receiver waiting.
        IntentFilter filter = new IntentFilter("broadcast_change_push_status");
        // From API 33 the export flag can be passed; NOT_EXPORTED keeps other apps from delivering
        // this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushStatusReceiver, filter);
        }
        UsPushManager.getInstance().checkPush();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_game_manager:
                UsageStatsHelper.getInstance().onEvent(StatisticsInfo.SettingAction.ACTION_MANAGE_GAME_CLICK, PAGE_NAME);
                startActivity(new Intent(this, RecentlyActivity.class));
                break;
            case R.id.settings_about_item:
                UsageStatsHelper.getInstance().onEvent(StatisticsInfo.SettingAction.ACTION_ABOUT_GAME_CLICK, PAGE_NAME);
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered past onDestroy leaks
        // the activity.
        unregisterReceiver(pushStatusReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow, enabled in onCreate, behaves as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
