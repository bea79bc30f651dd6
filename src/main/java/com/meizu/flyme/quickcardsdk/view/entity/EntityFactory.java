/*
 * Maps a model's card style to a fresh body creator whose layout is already set, so every card
 * gets its own creator instance. One shared factory is handed out through getFactory, and
 * getEntity is its only entry point.
 */
package com.meizu.flyme.quickcardsdk.view.entity;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.BannerCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.BigIconCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.BrowserRecommendCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.GameCardCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiGameColorCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiLimitRanksCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiRecentUsedCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiSlideRecommendCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiTwoImageCreator;

/**
 * Picks the creator, and its body layout, for each card style. Styles without a creator of their
 * own are drawn as a row of games.
 */
public class EntityFactory implements IEntityFactory {
    /**
     * Holds no state, so one instance serves all callers.
     */
    private static final EntityFactory sFactory = new EntityFactory();

    public static IEntityFactory getFactory() {
        return sFactory;
    }

    @Override
    public ICreator getEntity(QuickCardModel model) {
        // A model with no style becomes CardType.NULL. It then reaches the default branch instead
        // of making the switch throw on a null enum.
        CardType type = model.getCardStyleUniqueId() == null ? CardType.NULL : model.getCardStyleUniqueId();
        switch (type) {
            case BIG_ICON:
                // setLayoutId returns the creator itself, so each case builds and configures its
                // creator in one expression.
                return new BigIconCreator().setLayoutId(R.layout.entity_big_icon_view);
            case BROWSER_ROW_RECOMMEND:
                return new BrowserRecommendCreator().setLayoutId(R.layout.entity_browser_recommend_view);
            case MULTI_GAME_COLOR:
                return new MultiGameColorCreator().setLayoutId(R.layout.entity_multi_game_color_view);
            case MULTI_LIMITLESS_BOTTOM:
            case MULTI_RANK_LIMITLESS_BOTTOM:
            case MULTI_FIND_LIMITLESS_BOTTOM:
                // All three limitless-bottom styles share MultiLimitRanksCreator and use the
                // slide-recommend body layout.
                return new MultiLimitRanksCreator().setLayoutId(R.layout.entity_multi_slide_recommend_view);
            case MULTI_RECENT:
                return new MultiRecentUsedCreator().setLayoutId(R.layout.entity_multi_recent_used_view);
            case MULTI_SLIDE_RECOMMEND:
                return new MultiSlideRecommendCreator().setLayoutId(R.layout.entity_multi_slide_recommend_view);
            case MULTI_TWO_IMAGE:
                return new MultiTwoImageCreator().setLayoutId(R.layout.entity_multi_two_image_view);
            case MULTI_BANNER:
                return new BannerCreator().setLayoutId(R.layout.entity_multi_banner_view);
            case SLIDE_SLIP_WITH_BG:
                // GameCardCreator's view type picks the item layout: 1 here for slides with a
                // background, 2 below for slides without. The body layout file is the same for
                // both.
                return new GameCardCreator(1).setLayoutId(R.layout.entity_game_card_view);
            case SLIDE_SLIP_WITHOUT_BG:
                return new GameCardCreator(2).setLayoutId(R.layout.entity_game_card_view);
            default:
                // Type 0 is the plain game row, which GameCardCreator switches to the calendar
                // item on calendar cards.
                return new GameCardCreator(0).setLayoutId(R.layout.entity_game_card_view);
        }
    }
}
