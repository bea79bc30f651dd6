/*
 * Shows the about screen: an action bar with the settings_about title and an up arrow, plus a text
 * view holding a fixed version string. The up arrow leads back the same way as the back key.
 */
package com.quadato.rv.dsgame.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadato.rv.dsgame.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    private ActionBar mActionBar;
    private TextView mVersionText;

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // 显示返回按钮
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.settings_about);
        }
    }

    private void initVersionText() {
        mVersionText.setText("V11.2.6_u");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar();
        // This must run after setContentView and before initVersionText. Otherwise the view is not
        // found and setText runs on null.
        mVersionText = (TextView) findViewById(R.id.aa_version_txt);

        initVersionText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow shown by setDisplayHomeAsUpEnabled arrives with this id and is treated
            // like the back key. Other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
