/*
 * Shows one game topic: it reads a topic id from the intent and asks the presenter to load it. The
 * presenter calls back `showTopics` or `onLoadFailed`. `showTopics` colours the header, turns the
 * topic's blocks into a flat list of title, game and paired-recommendation rows, and binds that
 * list to a vertical recycler. Scroll and layout listeners report newly visible cards to the card
 * SDK's exposure helper. `onDestroy` clears the exposure records kept under the same topic id.
 */
package com.quadato.rv.dsgame.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.bumptech.glide.Glide;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.adapter.TopicRecyclerViewAdapter;
import com.quadato.rv.dsgame.base.BaseActivity;
import com.quadato.rv.dsgame.bean.TopicBean;
import com.quadato.rv.dsgame.bean.TopicBlockBean;
import com.quadato.rv.dsgame.bean.TopicDataInfo;
import com.quadato.rv.dsgame.bean.TopicRecommandBean;
import com.quadato.rv.dsgame.bean.TopicTitleBean;
import com.quadato.rv.dsgame.mvp.contract.topic.TopicContract;
import com.quadato.rv.dsgame.mvp.presenter.topic.TopicPresenter;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;
import com.quadato.rv.dsgame.utils.StatusBarUtils;
import com.quadato.rv.dsgame.view.ExposedTopicRelativeLayout;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicActivity extends BaseActivity<TopicContract.ITopicView, TopicPresenter>
        implements TopicContract.ITopicView, View.OnClickListener {

    /**
     * Query parameter read from a data URI when the intent carries no `EXTRA_TOPIC` string.
     */
    public static final String SCHEME_TOPIC_ID = "id";
    public static final String EXTRA_TOPIC = "topicId";
    private ImageView closeButton, searchButton;
    private LinearLayout rootLayout;
    private LinearLayoutManager layoutManager;
    private View headerIcon;
    private TextView titleView;
    private RecyclerView topicList;
    private ImageView postButton;
    private TopicRecyclerViewAdapter adapter;
    private String topicId;
    // 卡片曝光监听
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            exposeVisibleCards();
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            exposeVisibleCards();
        }
    };

    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String[] keyValue = url.substring(index + 1).split("&");
        for (String str : keyValue) {
            if (str.startsWith(name + "=")) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * Flattens the topic's blocks into adapter rows, keeping block order. Blocks with any key
     * other than the two handled ones add no rows.
     */
    private List<TopicDataInfo> buildTopicDataList(TopicBean topicBean) {
        List<TopicDataInfo> list = new ArrayList<>();
        List<TopicBean.BlockListBean> blockListBeans = topicBean.getBlockList();
        for (int i = 0; i < blockListBeans.size(); i++) {
            // A game block gives one title row, then one TOPIC_MODEL row per content item, copying
            // its display and link fields.
            if (blockListBeans.get(i).getKey().equals("GAME_DEFAULT")) {
                TopicDataInfo titleItem = new TopicDataInfo();
                titleItem.setType(TopicRecyclerViewAdapter.TITLE);
                titleItem.setTopicTitleBean(new TopicTitleBean(blockListBeans.get(i).getTitle(),
                        blockListBeans.get(i).isShowTitle()));
                list.add(titleItem);
                List<TopicBean.BlockListBean.BlockContentListBean> topicBlockBeans
                        = blockListBeans.get(i).getBlockContentList();
                for (int j = 0; j < topicBlockBeans.size(); j++) {
                    TopicBean.BlockListBean.BlockContentListBean blockContentListBean =
                            topicBlockBeans.get(j);
                    TopicDataInfo gameItem = new TopicDataInfo();
                    gameItem.setType(TopicRecyclerViewAdapter.TOPIC_MODEL);
                    TopicBlockBean topicBlockBean = new TopicBlockBean();
                    topicBlockBean.setTitle(blockContentListBean.getTitle());
                    topicBlockBean.setDesc(blockContentListBean.getDesc());
                    topicBlockBean.setImage(blockContentListBean.getImage());
                    topicBlockBean.setLink(blockContentListBean.getLink());
                    topicBlockBean.setLinkType(blockContentListBean.getLinkType());
                    topicBlockBean.setOrder(blockContentListBean.getOrder());
                    gameItem.setTopicBlockBean(topicBlockBean);
                    list.add(gameItem);
                }
            } else if (blockListBeans.get(i).getKey().equals("TOPIC_DEFAULT")) {
                TopicDataInfo titleItem = new TopicDataInfo();
                titleItem.setType(TopicRecyclerViewAdapter.TITLE);
                titleItem.setTopicTitleBean(new TopicTitleBean(blockListBeans.get(i).getTitle(),
                        blockListBeans.get(i).isShowTitle()));
                list.add(titleItem);
                List<TopicBean.BlockListBean.BlockContentListBean> blockContentListBeans
                        = blockListBeans.get(i).getBlockContentList();
                List<TopicRecommandBean> pair = null;
                for (int j = 0; j < blockContentListBeans.size(); j++) {
                    if ((j % 2) == 0) {
                        pair = new ArrayList<>();
                        pair.add(new TopicRecommandBean(blockContentListBeans.get(j).getImage(),
                                blockContentListBeans.get(j).getLink()));
                    } else {
                        // j=0 always sets pair before any odd j, so this holds whenever an odd
                        // index is reached.
                        if (pair != null) {
                            pair.add(new TopicRecommandBean(blockContentListBeans.get(j)
                                    .getImage(), blockContentListBeans.get(j).getLink()));
                            TopicDataInfo recommandItem = new TopicDataInfo();
                            recommandItem.setType(TopicRecyclerViewAdapter.TOPIC_RECOMMAND);
                            recommandItem.setTopicRecommandBeans(pair);
                            list.add(recommandItem);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 卡片曝光
     */
    private void exposeVisibleCards() {
        // Positions are checked only after `showTopics` has set the layout manager and the
        // adapter.
        if (layoutManager == null || topicList == null || topicList
                .getAdapter() == null)
            return;
        int start = 0;
        int end = topicList.getAdapter().getItemCount();
        // Walks every adapter position, but `findViewByPosition` returns null for positions with
        // no laid-out view, and the `instanceof` test rejects null. So only on-screen exposable
        // cards are reported.
        for (int i = start; i < end; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView instanceof ExposedTopicRelativeLayout) {
                ExposedTopicRelativeLayout exposedCardView = (ExposedTopicRelativeLayout) itemView;
                // The SDK helper decides whether this view counts as a new exposure; the card's
                // own exposed hook runs only when it says so.
                if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedCardView)) {
                    exposedCardView.onNormalCardExposed();
                }
            }
        }
    }

    /**
     * Also runs from `onNewIntent`, so a reused instance reloads with the new id. The intent extra
     * wins over the data URI.
     */
    public void getTopicIdThenLoad(Intent intent) {
        topicId = intent.getStringExtra(EXTRA_TOPIC);
        if (TextUtils.isEmpty(topicId)) {
            String data = intent.getDataString();
            if (TextUtils.isEmpty(data)) {
                // With neither source present there is nothing to load, so the screen closes
                // without calling the presenter.
                finish();
                return;
            }
            topicId = getValueByName(data, SCHEME_TOPIC_ID);
            if (TextUtils.isEmpty(topicId)) {
                finish();
                return;
            }
        }
        mPresenter.loadTopics(topicId);
    }

    @Override
    protected void init(Bundle bundle) {
        // Makes the status bar transparent, so the topic background colour shows through it.
        StatusBarUtils.setBarColor(this, Color.TRANSPARENT);
        closeButton = findViewById(R.id.iv_topic_close);
        searchButton = findViewById(R.id.iv_topic_search);
        rootLayout = findViewById(R.id.ll_topic_root);
        headerIcon = findViewById(R.id.view_header_normal_icon);
        titleView = findViewById(R.id.tv_topic_title);
        topicList = findViewById(R.id.rv_top_list);
        postButton = findViewById(R.id.iv_topic_post);
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Loading starts only after all views are bound, because `showTopics` writes into them.
        getTopicIdThenLoad(getIntent());
    }

    @Override
    public void onBackPressed() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            // Not in this app's task, or the task root: start a new task
            // with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                    // Navigate up to the closest parent
                    .startActivities();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, upIntent);
        }
        // After the up navigation above, the default back handling still runs on this activity.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topic_close:
                finish();
                break;
            case R.id.iv_topic_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // Tags the search screen with the page it was opened from.
                searchIntent.putExtra("usage_in_from_page", "4");
                startActivity(searchIntent);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `topicId` may be null here if the screen closed before an id was found.
        ExposedHelper.getInstance().clear(topicId);
    }

    @Override
    public void onLoadFailed() {
        // A failed load leaves nothing to show, so the screen closes.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getTopicIdThenLoad(intent);
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void showTopics(TopicBean topic) {
        // A null topic leaves the screen as it is.
        if (topic == null) {
            return;
        }
        // `parseColor` throws `IllegalArgumentException` for a missing or malformed colour string,
        // so these fields must hold valid colour text.
        rootLayout.setBackgroundColor(Color.parseColor(topic.getBgColor()));
        headerIcon.setBackgroundColor(Color.parseColor(topic.getBtnColor()));
        Glide.with(this)
                .load(topic.getImageUrl())
                .into(postButton);
        titleView.setText(topic.getDesc());
        // Each load replaces the adapter; the old one is cleared first.
        if (adapter != null) {
            adapter.clear();
        }
        adapter = new TopicRecyclerViewAdapter(this, topicId,
                topic.getTitle(), topic.getBtnColor(), buildTopicDataList(topic));
        // Looks the recycler up again as the platform `MzRecyclerView` type; the method stops if
        // the layout has no such view.
        topicList = (MzRecyclerView) findViewById(R.id.rv_top_list);
        if (topicList == null) {
            return;
        }
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        topicList.setLayoutManager(layoutManager);
        topicList.setAdapter(adapter);
        topicList.addOnLayoutChangeListener(layoutChangeListener);
        topicList.addOnScrollListener(scrollListener);
        // The footer is inflated with the recycler as parent for layout params but not attached to
        // it, since the adapter owns where it appears.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_empty_view,
                topicList, false);
        adapter.setFooterView(footerView);
        // Logs one topic-shown statistics event per successful display, keyed by topic id and
        // title.
        Map<String, String> param = new HashMap<>();
        param.put("specialID", topicId);
        param.put("specialName", topic.getTitle());
        UsageStatsHelper.getInstance().onEvent("exposure1_topic_show", null, param);
    }

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_topic;
    }


}
