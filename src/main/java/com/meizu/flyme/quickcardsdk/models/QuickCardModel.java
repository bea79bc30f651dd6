/*
 * Holds one card as Gson parses it from the card server's value. CardRequestManager sends its id,
 * longPlaceId and packageName back as cardId, placeId and packageName when it fetches the card's
 * own data. getCardCacheKey combines packageName and longPlaceId into a cache key unless an
 * explicit key has been set. Because the class is Serializable, a model can be handed on whole,
 * content and buttons included. Most members only store what the server sent, so a field the
 * answer leaves out keeps its Java default: null, 0 or false.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;
import java.util.List;

/**
 * A card as the card server describes it: its style, placement and items (content).
 * longPlaceId is the placement id; configType 2 loads the items through CardRequestManager.requestCard.
 */
public class QuickCardModel implements Serializable {
    /**
     * A fixed id keeps serialized models readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Sent as cardId by requestCard.
     */
    private long id;
    /**
     * Sent as packageName by requestCard, and the first part of the derived cache key.
     */
    private String packageName;
    private String name;
    private String rpkPackageName;
    private String iconUrl;
    private String versionName;
    private int versionCode;
    private int cardCategoryId;
    private String cardCategoryName;
    private int cardStyleId;
    private String cardStyleName;
    /**
     * Gson builds the model through its no-argument constructor, so this default survives when the
     * answer has no such field.
     */
    private CardType cardStyleUniqueId = CardType.NULL;
    private String keyword;
    private int showMax;
    private int minSDKVersion;
    private int configType;
    /**
     * This stays null when the answer carries no content, so callers should check for null before
     * iterating.
     */
    private List<CardItemModel> content;
    private List<CardButtonActionModel> buttonConfig;
    private String extraTiggerName;
    private String higherUrl;
    private String higherParameter;
    private int refreshRate;
    private String recommendWord;
    private int top;
    private String previewUrl;
    private boolean shortcut;
    private int order;
    private boolean activity;
    /**
     * Sent as placeId by requestCard, and the second part of the derived cache key.
     */
    private long longPlaceId;
    private String placeName;
    private int showClose;
    private boolean showName;
    private String center;
    private long higherContentUpdateTime;
    /**
     * Null until setCardCacheKey is called; while it is null, getCardCacheKey derives the key
     * instead.
     */
    private String cardCacheKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        // Changing the package name also changes the derived cache key while no explicit key is
        // set.
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getCardCategoryId() {
        return cardCategoryId;
    }

    public void setCardCategoryId(int cardCategoryId) {
        this.cardCategoryId = cardCategoryId;
    }

    public String getCardCategoryName() {
        return cardCategoryName;
    }

    public void setCardCategoryName(String cardCategoryName) {
        this.cardCategoryName = cardCategoryName;
    }

    public int getCardStyleId() {
        return cardStyleId;
    }

    public void setCardStyleId(int cardStyleId) {
        this.cardStyleId = cardStyleId;
    }

    public String getCardStyleName() {
        return cardStyleName;
    }

    public void setCardStyleName(String cardStyleName) {
        this.cardStyleName = cardStyleName;
    }

    public CardType getCardStyleUniqueId() {
        return cardStyleUniqueId;
    }

    public void setCardStyleUniqueId(CardType cardStyleUniqueId) {
        // Passing null here replaces the NULL default, and getCardStyleUniqueId then returns null.
        this.cardStyleUniqueId = cardStyleUniqueId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getShowMax() {
        return showMax;
    }

    public void setShowMax(int showMax) {
        this.showMax = showMax;
    }

    public int getMinSDKVersion() {
        return minSDKVersion;
    }

    public void setMinSDKVersion(int minSDKVersion) {
        this.minSDKVersion = minSDKVersion;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public List<CardItemModel> getContent() {
        return content;
    }

    public void setContent(List<CardItemModel> content) {
        // Replaces the list reference; the model does not copy the list it is given.
        this.content = content;
    }

    public List<CardButtonActionModel> getButtonConfig() {
        return buttonConfig;
    }

    public void setButtonConfig(List<CardButtonActionModel> buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

    public String getExtraTiggerName() {
        return extraTiggerName;
    }

    public void setExtraTiggerName(String extraTiggerName) {
        this.extraTiggerName = extraTiggerName;
    }

    public String getHigherUrl() {
        return higherUrl;
    }

    public void setHigherUrl(String higherUrl) {
        this.higherUrl = higherUrl;
    }

    public String getHigherParameter() {
        return higherParameter;
    }

    public void setHigherParameter(String higherParameter) {
        this.higherParameter = higherParameter;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public String getRecommendWord() {
        return recommendWord;
    }

    public void setRecommendWord(String recommendWord) {
        this.recommendWord = recommendWord;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public boolean isShortcut() {
        return shortcut;
    }

    public void setShortcut(boolean shortcut) {
        this.shortcut = shortcut;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public long getLongPlaceId() {
        return longPlaceId;
    }

    public void setLongPlaceId(long longPlaceId) {
        // Changing the placement also changes the derived cache key while no explicit key is set.
        this.longPlaceId = longPlaceId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public int getShowClose() {
        return showClose;
    }

    public void setShowClose(int showClose) {
        this.showClose = showClose;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public long getHigherContentUpdateTime() {
        return higherContentUpdateTime;
    }

    public void setHigherContentUpdateTime(long higherContentUpdateTime) {
        this.higherContentUpdateTime = higherContentUpdateTime;
    }

    /**
     * The derived key is plain concatenation, e.g. packageName "com.a" and longPlaceId 7 give
     * "com.a7", and a null packageName gives "null7".
     */
    public String getCardCacheKey() {
        // the key CardCacheHandler keeps the card under, until a copy carries its own
        return cardCacheKey != null ? cardCacheKey : packageName + longPlaceId;
    }

    /**
     * Once a key is set it wins over the derived one, and setting null brings the derived key
     * back.
     */
    public void setCardCacheKey(String cardCacheKey) {
        this.cardCacheKey = cardCacheKey;
    }
}
