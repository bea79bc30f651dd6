/*
 * Runs three kinds of network request through QuickCardManager and renders their results in one
 * RecyclerView. Its rows are SearchDataInfo entries typed by SearchRecyclerViewAdapter constants.
 * Text changes drive everything: an empty trimmed keyword shows the cached default page, and any
 * other keyword starts a search. Every reply re-reads the field and is dropped when the text has
 * moved on, so only the latest keyword updates the list. Failures are ignored and leave the
 * current rows in place.
 */
package com.quadato.rv.dsgame.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.adapter.SearchRecyclerViewAdapter;
import com.quadato.rv.dsgame.bean.SearchDataInfo;
import com.quadato.rv.dsgame.cache.CacheData;
import com.quadato.rv.dsgame.statistics.StatisticsInfo;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Game search. With no keyword it lists the hot words and the recommended games; a typed keyword
 * lists the matching games, or a "no result" row and a guess list when none match.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Intent extra naming the page the user came from; it is used only as a property of the search
     * statistics event.
     */
    public static final String EXTRA_FROM_PAGE = "usage_in_from_page";
    /**
     * Every search passes 0 and this size, so only the first page of results is ever requested.
     */
    private static final int SEARCH_PAGE_SIZE = 20;

    private EditText searchEdit;
    private SearchRecyclerViewAdapter adapter;
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fromPage = getIntent().getStringExtra(EXTRA_FROM_PAGE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.search_title);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty; every later change goes through updateData with a fresh list.
        adapter = new SearchRecyclerViewAdapter(this, new ArrayList<SearchDataInfo>());
        recyclerView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        // Tapping a hot word writes it into the field, which fires afterTextChanged and so runs
        // the search; no direct search call is needed.
        adapter.setLabelListener(new SearchRecyclerViewAdapter.LabelListener() {
            @Override
            public void onSelectLabel(String text) {
                searchEdit.setText(text);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that whitespace-only text counts as empty and shows the default page.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showDefault();
                } else {
                    // A request goes out on every edit: typing "abc" sends searches for "a", "ab"
                    // and "abc", and the check in search keeps only the reply that matches the
                    // field.
                    search(keyword);
                }
            }
        });
        // Results follow the typed text; the search key reports the search with its source page.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UsageStatsHelper.getInstance().onEvent(StatisticsInfo.SearchAction.ACTION_APPSEARCH_GAME_CONTENT,
                            StatisticsInfo.SearchAction.PAGE_NAME, StatisticsInfo.SearchAction.PROPERTY_PAGENAME, fromPage);
                }
                // Returning false leaves the key's default handling to the editor.
                return false;
            }
        });
        // Nothing is shown until one of its replies arrives and calls showDefault.
        loadDefault();
    }

    /**
     * Fetches the hot words and the current page of recommended games into CacheData, then shows
     * them.
     */
    private void loadDefault() {
        // The two requests run independently, and each reply re-renders from the cache, so the
        // page shows whichever part arrives first and fills in the other later.
        QuickCardManager.getInstance().getQuickCardHotKey(null, new INet<List<HotWordsModel>>() {
            @Override
            public void onSuccess(List<HotWordsModel> data) {
                CacheData.getInstance().setHotWordsModels(data);
                showDefault();
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onPrepare() {
            }
        });
        // The offset is read from the cache before the request and written back on success, so the
        // cache ends up holding the offset this reply belongs to even if it changed in the
        // meantime.
        final int start = CacheData.getInstance().getRecommandStart();
        QuickCardManager.getInstance().getRecommondGames(start, SearchRecyclerViewAdapter.RECOMMAND_GAME_NUM, 1,
                new INet<RecommandModel>() {
                    @Override
                    public void onSuccess(RecommandModel data) {
                        // Amount, offset and model are stored together so the cached page and its
                        // position agree.
                        CacheData.getInstance().setRecommandCount(data.getAmount());
                        CacheData.getInstance().setRecommandStart(start);
                        CacheData.getInstance().setRecommandModel(data);
                        showDefault();
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onPrepare() {
                    }
                });
    }

    /**
     * Shows the cached hot words and recommended games, unless a keyword is being searched.
     */
    private void showDefault() {
        // Guards the async replies of loadDefault: if the user has typed in the meantime, the
        // search results stay.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            return;
        }
        List<SearchDataInfo> list = new ArrayList<>();
        CacheData cache = CacheData.getInstance();
        // Rows appear only for data present: hot words when the list is non-empty, recommended
        // games when a model is cached; with neither, the list is cleared.
        if (cache.getHotWordsModels() != null && cache.getHotWordsModels().size() > 0) {
            list.add(new SearchDataInfo(SearchRecyclerViewAdapter.HOT_WORDS, cache.getHotWordsModels()));
        }
        if (cache.getRecommandModel() != null) {
            list.add(new SearchDataInfo(SearchRecyclerViewAdapter.RECOMMAND_GAMES, cache.getRecommandModel()));
        }
        adapter.updateData(list);
    }

    private void search(final String keyword) {
        QuickCardManager.getInstance().getSearchResultGames(keyword, 0, SEARCH_PAGE_SIZE, new INet<List<SearchModel>>() {
            @Override
            public void onSuccess(List<SearchModel> data) {
                // A reply for an older keyword is dropped.
                if (!keyword.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                // A null or empty result starts a second request for guesses instead of showing an
                // empty list.
                if (data == null || data.size() == 0) {
                    showGuess(keyword);
                    return;
                }
                List<SearchDataInfo> list = new ArrayList<>();
                // One SEARCH_NORMAL row per result, in the order returned.
                for (SearchModel model : data) {
                    list.add(new SearchDataInfo(SearchRecyclerViewAdapter.SEARCH_NORMAL, model));
                }
                adapter.updateData(list);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onPrepare() {
            }
        });
    }

    /**
     * No game matched: a "no result" row (default type, drawn by search_none_layout) and the guess
     * list.
     */
    private void showGuess(final String keyword) {
        // Always the first GUESS_GAME_NUM recommendations from offset 0, independent of the cached
        // recommendation offset, and never cached.
        QuickCardManager.getInstance().getRecommondGames(0, SearchRecyclerViewAdapter.GUESS_GAME_NUM, 1,
                new INet<RecommandModel>() {
                    @Override
                    public void onSuccess(RecommandModel data) {
                        // Checked again because the guess request is a second round trip, and the
                        // field may have changed since the empty result.
                        if (!keyword.equals(searchEdit.getText().toString().trim())) {
                            return;
                        }
                        List<SearchDataInfo> list = new ArrayList<>();
                        // Placed first, so the "no result" row sits above the guesses.
                        list.add(new SearchDataInfo());
                        list.add(new SearchDataInfo(SearchRecyclerViewAdapter.GUESS_FAVORITE, data));
                        adapter.updateData(list);
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onPrepare() {
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
