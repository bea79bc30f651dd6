/*
 * Shows a vertical list of recently played games fetched through QuickCardManager. onCreate sets
 * the layout, finds the recycler, sets an up arrow and a title, and then loads the list. Loading
 * needs the recycler to be found first, and the callback fills the adapter that is created just
 * before the request.
 */
package com.quadato.rv.dsgame.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.listener.RecentlyCallback;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.adapter.RecentlyAdapter;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

public class RecentlyActivity extends AppCompatActivity {

    private MzRecyclerView recyclerView;
    private ActionBar actionBar;

    private RecentlyAdapter adapter;

    private void loadRecentlyGames(){
        adapter = new RecentlyAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        QuickCardManager.getInstance().getRecentlyGames(new RecentlyCallback() {
            @Override
            public void success(QuickCardModel quickCardModel) {
                // A null or empty result is ignored, so the list stays empty; the log reads only
                // the first entry, which this check ensures exists.
                if (quickCardModel == null || quickCardModel.getContent() == null || quickCardModel.getContent().size() == 0) {
                    return;
                }
                Log.e("RecentlyActivity", "quick=" + quickCardModel.getContent().get(0).getDescription()
                    + " " + quickCardModel.getContent().get(0).getPlayerNum()
                    + " " + quickCardModel.getContent().get(0).getRpkPackageName());
                adapter.updateData(quickCardModel.getContent());
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    private void initRecyclerView(){

        recyclerView = (MzRecyclerView) findViewById(R.id.ar_recently_recyclerview);
    }

    private void initActionBar(){
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.recently_games);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently);
        initRecyclerView();
        initActionBar();
        loadRecentlyGames();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
