/*
 * Robolectric tests that build cards of every CardType from a Gson-parsed model with six items and
 * one button, then check the texts a user could read. Each style is drawn alone in a scrolling
 * container, then the styles that do not page are drawn together in a MultiCardView feed. A second
 * test taps the second item of several styles and reads the started intent. A third feeds the SDK
 * odd input, which must not throw, plus two checks. The tall screen qualifier keeps every card and
 * item laid out and shown at once.
 */
package com.meizu.flyme.quickcardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewNet;
import com.quadato.rv.dsgame.StandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/** Every card style draws its items (and its header and buttons where it has them), alone and in a feed; items launch their game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h12000dp")
public class CardStylesTest {
    /**
     * Styles that page their rows from the server, so they are drawn alone but left out of the
     * feed.
     */
    private static final EnumSet<CardType> LIMITLESS = EnumSet.of(CardType.MULTI_LIMITLESS_BOTTOM,
            CardType.MULTI_RANK_LIMITLESS_BOTTOM, CardType.MULTI_FIND_LIMITLESS_BOTTOM);

    /** What a user can read: texts, and the labels of pictures. */
    private static List<String> texts(View view, List<View> views) {
        List<String> out = new ArrayList<>();
        // isShown also checks the ancestors, so texts in hidden branches are skipped while the
        // walk still descends.
        if (view.isShown() && (view instanceof TextView || view.getContentDescription() != null)) {
            out.add(view instanceof TextView ? ((TextView) view).getText().toString() : view.getContentDescription().toString());
            // views gains one entry per collected text, in the same order, so an index into the
            // result finds its view.
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), views));
            }
        }
        return out;
    }

    private static QuickCardModel model(CardType type) {
        StringBuilder items = new StringBuilder();
        // Six items: for BIG_ICON the second is titled "BIG_ICON g1", with package t.g1 and an
        // action URL ending in t.g1.
        for (int i = 0; i < 6; i++) {
            items.append(i == 0 ? "" : ",").append("{'title':'").append(type).append(" g").append(i)
                    .append("','rpkPackageName':'t.g").append(i).append("','actionUrl':'mzhap://mzgame/t.g").append(i).append("','type':1,'avatars':['a','b','c']}");
        }
        // Single quotes are swapped for double before parsing, which holds as long as no value
        // contains an apostrophe; the id, 7000 plus the ordinal, differs per style.
        return new Gson().fromJson(("{'id':" + (7000 + type.ordinal()) + ",'packageName':'t." + type + "','name':'Card " + type
                + "','cardStyleUniqueId':'" + type + "','configType':1,'showMax':6,'showName':true,'content':[" + items
                + "],'buttonConfig':[{'actionName':'More " + type + "'}]}").replace('\'', '"'), QuickCardModel.class);
    }

    private static void idle() throws InterruptedException {
        // A condition that never holds just runs the main looper for 300 ms.
        StandInSupport.idleUntil(() -> false, 300);
    }

    private static CombineTemplateView card(Activity activity, QuickCardModel model) throws InterruptedException {
        // The scroll view and linear layout let a card take any height.
        ScrollView scroll = new ScrollView(activity);
        LinearLayout root = new LinearLayout(activity);
        scroll.addView(root);
        activity.setContentView(scroll);
        CombineTemplateView card = new CombineTemplateView(activity, model, "", CardCustomType.FLYME_GAMECENTER);
        root.addView(card);
        card.onCreate();
        idle();
        return card;
    }

    private static void check(List<String> shown, CardType type, boolean header) {
        // The style and all shown texts form the failure message.
        String s = type + " " + shown;
        if (type != CardType.MULTI_TWO_IMAGE) { // its two pictures carry no label
            // The colour card only needs its first item's title.
            assertTrue(s, shown.contains(type + " g0") && (type == CardType.MULTI_GAME_COLOR || shown.contains(type + " g1")));
        }
        assertTrue(s, shown.contains("More " + type));
        // assertEquals makes an unexpected header fail as well as a missing one.
        assertEquals(s, header, shown.contains("Card " + type));
    }

    @Test
    public void everyStyleDrawsItsItemsAloneAndInAFeed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Styles that show their own header when drawn alone.
        EnumSet<CardType> headed = EnumSet.of(CardType.BROWSER_ROW_RECOMMEND, CardType.SLIDE_SLIP_WITH_BG, CardType.SLIDE_SLIP_WITHOUT_BG);
        List<QuickCardModel> feed = new ArrayList<>();
        // Every style except NULL, one at a time, each replacing the activity's content.
        for (CardType type : EnumSet.complementOf(EnumSet.of(CardType.NULL))) {
            check(texts(card(activity, model(type)), new ArrayList<>()), type, headed.contains(type));
            if (!LIMITLESS.contains(type)) { // in a feed these page from the server (CardFeedTest)
                feed.add(model(type));
            }
        }
        // A feed whose cards show the normal header: the styles that can have one now do.
        headed.addAll(EnumSet.of(CardType.MULTI_WELL, CardType.WELL2, CardType.MULTI_ROW_MULTI_COLUMN,
                CardType.MULTI_LENGTH_COLUMN_NEWS, CardType.GAME_RIGHT_OVER));
        MultiCardView view = new MultiCardView(activity);
        view.setCardConfig(new CardConfig.Builder(CardCustomType.FLYME_GAMECENTER).show_normal_card_header(true).build());
        // Loading as many cards as the feed holds puts all of them in the first batch.
        view.setLoadCountEachTime(feed.size());
        view.setQuickCardModels(feed);
        activity.setContentView(view);
        view.onCreate();
        idle();
        // Texts are read once over the whole feed, and every card is checked against that list.
        List<String> shown = texts(view, new ArrayList<>());
        for (QuickCardModel model : feed) {
            check(shown, model.getCardStyleUniqueId(), headed.contains(model.getCardStyleUniqueId()));
        }
    }

    @Test
    public void tappingAnItemLaunchesItsGame() throws Exception {
        PackageInfo platform = new PackageInfo();
        // The launch intents are addressed to this package, which the package manager now knows.
        platform.packageName = "com.quadato.rv.directservice";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).installPackage(platform);
        for (CardType type : EnumSet.of(CardType.SLIDE_SLIP_WITH_BG, CardType.MULTI_WELL, CardType.BIG_ICON,
                CardType.MULTI_RANK_LIMITLESS_BOTTOM, CardType.MULTI_RECENT, CardType.MULTI_BANNER)) {
            List<View> views = new ArrayList<>();
            // The second item is found by its title, and the parallel views list gives its view.
            View item = views.get(texts(card(activity, model(type)), views).indexOf(type + " g1"));
            // The title view itself may not be clickable; the first ancestor with a click listener
            // is the item.
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            boolean byName = type == CardType.MULTI_RECENT; // a recent app launches by its package name
            // For MULTI_BANNER, the expected line is the VIEW action followed by the item's URL
            // for t.g1; for MULTI_RECENT, it is the launch action followed by the EXTRA_APP
            // package t.g1.
            assertEquals(byName ? "com.quadato.rv.directservice.action.LAUNCH_GAME t.g1" : Intent.ACTION_VIEW + " mzhap://mzgame/t.g1",
                    intent.getAction() + " " + (byName ? intent.getStringExtra("EXTRA_APP") : intent.getDataString()));
            assertEquals("com.quadato.rv.directservice", intent.getPackage());
        }
    }

    /** Plain odd input: a feed card without a style, a colour card without items, two pictures cut to one,
     *  a style given to the card creator, and a card whose window goes away while it counts its exposure. */
    @Test
    public void oddInputKeepsCardsWorking() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickCardModel noStyle = model(CardType.BIG_ICON);
        // A feed card with no style; onCreate has to cope with it even though the view is never
        // attached.
        noStyle.setCardStyleUniqueId(null);
        MultiCardView view = new MultiCardView(activity);
        view.setQuickCardModels(new ArrayList<>(Collections.singletonList(noStyle)));
        view.onCreate();

        QuickCardModel color = model(CardType.MULTI_GAME_COLOR);
        color.setContent(new ArrayList<>());
        // Clicking the background of a colour card with no items must not throw.
        card(activity, color).findViewById(R.id.view_game_color_bg).performClick();

        CombineTemplateView two = card(activity, model(CardType.MULTI_TWO_IMAGE));
        QuickCardModel one = model(CardType.MULTI_TWO_IMAGE);
        // Removing indices 1 to 5 leaves only the first item.
        one.getContent().subList(1, 6).clear();
        // An empty active list is in place only for the update and is reset to null afterwards.
        QuickCardManager.getInstance().setActiveList(new ArrayList<>());
        two.updateActiveSuccess(Collections.singletonList(one));
        QuickCardManager.getInstance().setActiveList(null);
        // img_multi_image_two is clicked after the update left only one item.
        two.findViewById(R.id.img_multi_image_two).performClick();

        CombineTemplateView[] built = new CombineTemplateView[1];
        // Creating the view directly through onSuccess needs no server.
        CreateViewNet net = new CreateViewNet(activity, new CreateCallBack<CombineTemplateView>() {
            @Override
            public void onCreated(CombineTemplateView result) {
                built[0] = result;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        net.setCardStyle(CardCustomType.FLYME_APPCENTER);
        net.onSuccess(model(CardType.BIG_ICON));
        // The custom type set on the creator reaches the built card's config.
        assertEquals(CardCustomType.FLYME_APPCENTER, built[0].getCardConfig().getCardCustomType());

        CombineTemplateView hidden = card(activity, model(CardType.BIG_ICON));
        hidden.onResume();
        // Visible, then gone straight away, before exposure can be counted.
        hidden.dispatchWindowVisibilityChanged(View.VISIBLE);
        hidden.dispatchWindowVisibilityChanged(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later, the card still reports no core exposure.
        assertFalse(hidden.isCoreExposed());
    }
}
