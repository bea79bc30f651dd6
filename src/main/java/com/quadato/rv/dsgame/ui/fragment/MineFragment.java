/*
 * Shows the profile tab: the user's nickname and round avatar, a horizontal list of recently
 * played games, and a list of game cards appended below. initData calls loadContent, which asks
 * the presenter for user info and recent games and asks QuickCardManager for the card list. The
 * presenter answers through getUserInfo and showRecentlyGames, and RecentCardsCallback adds the
 * card views to the root layout. Tapping the login view fetches an account token and sets
 * needRefresh, so onResume fetches user info once more. A settings entry in the options menu opens
 * SettingsActivity and can be shown or hidden through showOrNotForMenu.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.adapter.RecentUsedAdapter;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.bean.AccountExtraInfo;
import com.quadato.rv.dsgame.mvp.contract.mine.MineContract;
import com.quadato.rv.dsgame.mvp.presenter.mine.MinePresenter;
import com.quadato.rv.dsgame.ui.SettingsActivity;
import com.quadato.rv.dsgame.utils.MyAccountManager;
import com.quadato.rv.dsgame.view.SpacesItemDecoration;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description 我的页面
 */
public class MineFragment extends BaseFragment<MineContract.IMineView, MinePresenter>
        implements MineContract.IMineView, View.OnClickListener {

    /**
     * Receives the SDK card views, which are appended after whatever children it already has.
     */
    private LinearLayout rootLayout;

    /**
     * Tapping it starts login through onClick.
     */
    private View loginView;
    /**
     * 用户昵称
     */
    private TextView userNameView;
    /**
     * 用户头像
     */
    private ImageView userIconView;

    /**
     * Created on the first login attempt and reused after that.
     */
    private MyAccountManager accountManager;
    /**
     * 用户昵称
     */
    private String userNickname;

    /**
     * 是否需要更新，仅在登录之后需要更新;
     */
    private boolean needRefresh;

    private MzRecyclerView recentRecyclerView; //最近玩过的游戏
    private RecentUsedAdapter recentAdapter;
    private Menu optionsMenu;
    private LinearLayoutManager recentLayoutManager;

    //最近玩过的游戏
    private LinearLayout recentContainer;
    private TextView recentMoreView;
    private QuickCardModel recentlyGamesModel;  //最近玩过的游戏 卡片模板

    /**
     * Returns at once when a nickname has already been loaded, so a user whose info is shown is
     * not asked to log in again.
     */
    private void login() {
        if (!TextUtils.isEmpty(userNickname)) {
            return;
        }
        if (accountManager == null) {
            accountManager = new MyAccountManager();
        }
        // Set before the token request, so that coming back to this fragment triggers one more
        // user-info fetch in onResume.
        needRefresh = true;
        // On success user info is requested at once; an error is only logged with its code, and
        // needRefresh stays set, so onResume still fetches once.
        accountManager.getToken(new MyAccountManager.Callback() {
            @Override
            public void onSuccess(String token, String accountName, boolean fetchedFromSystem) {
                //登录成功,获取用户信息
                mPresenter.getUserInfo();
            }

            @Override
            public void onError(int code) {
                Log.e("MineFragment", "login error:" + code);
            }
        }, mActivity, false);
    }

    /**
     * 最近
     */
    private void openRecently() {
        // Opens the recently-used screen through the SDK helper; without a context the tap does
        // nothing.
        if (getContext() != null) {
            QuickAppHelper.launchToRecently(getContext());
        }
    }

    /**
     * 加载内容
     */
    private void loadContent() {
        checkContextReady();

        //获取用户信息
        mPresenter.getUserInfo();
        //获取最近玩过的游戏列表
        mPresenter.getRecentlyGames();

        //卡片列表
        if (getActivity() == null) return;
        // The card config adds a right-side title action with the text 换一换; the id and type value
        // are passed as given.
        CardViewRequest cardViewRequest = new CardViewRequest.Builder(getActivity())
                .sourcePkgName("com.quadato.rv.dsgame")
                .id(1638166803072l)
                .cardStyle(CardCustomType.FLYME_GAMECENTER)
                .cardConfig(new CardConfig.Builder(CardCustomType.FLYME_GAMECENTER)
                        .showTitleRight(true)
                        .titleRightTxt("换一换")
                        .titleRightType(0)
                        .build()).build();
        // The presenter requests above are issued first and answer through getUserInfo and
        // showRecentlyGames; the card views come back through RecentCardsCallback, which holds the
        // root layout weakly.
        QuickCardManager.getInstance().getQuickCardList(cardViewRequest, new RecentCardsCallback(rootLayout));

    }


    private void checkContextReady() {
        if (getContext() == null) {

        }
    }

    /**
     * Returns a plain instance with no argument bundle.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void changeNightMode(boolean isNight) {

    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init(View view) {
        // Views are looked up before click listeners are set; the recycler setup below is skipped
        // when there is no context.
        rootLayout = (LinearLayout) view.findViewById(R.id.fm_root_ll);
        loginView = view.findViewById(R.id.fm_login_view);
        userNameView = (TextView) view.findViewById(R.id.fm_user_name);
        userIconView = (ImageView) view.findViewById(R.id.fm_user_icon);

        //recently
        recentContainer = (LinearLayout) view.findViewById(R.id.ll_recently_header_root_container);
        recentMoreView = (TextView) view.findViewById(R.id.tv_recently_header_normal_right);

        loginView.setOnClickListener(this);
        recentMoreView.setOnClickListener(this);

        if (getContext() == null) return;
        // Horizontal list; the decoration takes the side margin from resources and a 16 dp gap
        // converted to pixels for this screen.
        recentLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recentRecyclerView = (MzRecyclerView) view.findViewById(R.id.rec_recent_used);
        recentRecyclerView.setLayoutManager(recentLayoutManager);
        recentRecyclerView.addItemDecoration(new SpacesItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.recently_margin_left_right),
                PixelUtil.dp2px(getContext(), 16)));
        // Keeps up to 10 off-screen item views cached rather than rebinding them.
        recentRecyclerView.setItemViewCacheSize(10);
        // Starts from an empty model; showRecentlyGames later hands it the real card list.
        recentAdapter = new RecentUsedAdapter(getContext(), new QuickCardModel());
        recentRecyclerView.setAdapter(recentAdapter);
    }

    @Override
    protected void initData() {
        loadContent();
    }


    @Override
    public void onClick(View v) {
        // Dispatches the two clickable views registered in init; other ids are ignored.
        switch (v.getId()) {
            case R.id.fm_login_view:
                login();
                break;
            case R.id.tv_recently_header_normal_right:
                openRecently();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mine_menu, menu);
        // Kept so showOrNotForMenu can toggle the settings item later.
        optionsMenu = menu;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Releases the SDK's card state for the host activity once the view is gone.
            QuickCardManager.getInstance().destroyActivity(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens settings for the settings item and still passes every item to the superclass.
        if (item.getItemId() == R.id.mine_setting) {
            startActivity(new Intent(mActivity, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before fetching, so one login leads to exactly one extra fetch. Example: login
        // sets it true, the account screen returns, onResume fetches once, and later resumes do
        // not.
        if (needRefresh) {
            needRefresh = false;
            mPresenter.getUserInfo();
        }
    }

    /**
     * Does nothing before the options menu has been created or when the settings item is missing.
     */
    public void showOrNotForMenu(boolean shown) {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.mine_setting);
            if (item != null) {
                item.setVisible(shown);
            }
        }
    }


    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void getUserInfo(AccountExtraInfo info) {
        // A null result leaves the current name and icon as they are.
        if (info == null) {
            Log.e("MineFragment", "sorry, can not get user's info.");
            return;
        }
        // Saving the nickname makes later taps on the login view return early; the icon is then
        // loaded with Glide and cropped to a circle.
        userNickname = info.getNickname();
        userNameView.setText(info.getNickname());
        //load user icon
        Glide.with(mActivity).load(info.getIcon())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userIconView);
    }

    @Override
    public void showRecentlyGames(QuickCardModel quickCardModel) {
        // The section is shown only for a model with at least one entry; a null model, null
        // content or an empty list hides it.
        if (quickCardModel != null
                && quickCardModel.getContent() != null
                && quickCardModel.getContent().size() != 0) {
            recentlyGamesModel = quickCardModel;
            recentContainer.setVisibility(View.VISIBLE);
            recentAdapter.setCards(recentlyGamesModel.getContent());
        } else {
            //暂无玩过的游戏
            recentContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the target layout weakly so a late SDK answer does not keep the view hierarchy
     * reachable; once the reference is cleared, the views are dropped without error.
     */
    private static class RecentCardsCallback implements CreateCallBack<List<CombineTemplateView>> {


        private WeakReference<ViewGroup> groupRef;

        RecentCardsCallback(ViewGroup group) {
            groupRef = new WeakReference<>(group);
        }


        @Override
        public void onCreated(List<CombineTemplateView> combineTemplateViews) {
            // Null or empty lists add nothing.
            if (combineTemplateViews == null) {
                return;
            }
            if (combineTemplateViews.size() == 0) {
                return;
            }
            for (int i = 0; i < combineTemplateViews.size(); i++) {
                // Each view is attached first and then given onCreate.
                if (groupRef != null && groupRef.get() != null) {
                    groupRef.get().addView(combineTemplateViews.get(i));
                    combineTemplateViews.get(i).onCreate();
                }
            }
        }

        @Override
        public void onFailure(String s) {
            // Failures are only logged; no error view is shown.
            Log.e("MineFragment", "s=" + s);
            //请求失败
        }
    }
}
