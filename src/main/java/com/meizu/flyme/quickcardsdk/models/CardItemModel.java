/*
 * Carries the display and launch data of one card item, plus local exposure and usage state. It is
 * Serializable with a fixed serialVersionUID. equals and hashCode read the same fourteen server
 * fields, so two copies of an item from separate fetches are equal even when their exposure state
 * differs.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One item (mostly a game) of a card. Equal by its server values; the exposure and recent-use
 * fields are local state and take no part in equals.
 */
public class CardItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String image;
    private String largeImage;
    private String largeImageSkipUrl;
    private String description;
    /**
     * The deep link launched when a limitless row is tapped.
     */
    private String actionUrl;
    private String playerNum;
    private String buttonActionName;
    private String rpkPackageName;
    /**
     * Colour kept as text; nothing here parses it.
     */
    private String bgColor;
    private int type;
    private int categoryId;
    /**
     * Passed to QuickAppHelper.launch together with the deep link when a row is tapped.
     */
    private int minPlatformVersion;
    /**
     * Compared with List.equals, so the same avatars in another order make two items unequal, and
     * a null list equals only another null.
     */
    private List<String> avatars;
    /**
     * The exposure and recent-use fields are left out of equals and hashCode, so changing them
     * never moves an item within a HashSet or HashMap.
     */
    private boolean exposed;
    private int exposedCount;
    private long latestExposedTime;
    private long recentUpdateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getLargeImageSkipUrl() {
        return largeImageSkipUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getPlayerNum() {
        return playerNum;
    }

    public String getButtonActionName() {
        return buttonActionName;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public int getExposedCount() {
        return exposedCount;
    }

    public long getLatestExposedTime() {
        return latestExposedTime;
    }

    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }

    public void setRecentUpdateTime(long recentUpdateTime) {
        this.recentUpdateTime = recentUpdateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than getClass, so a subclass instance can equal a plain one.
        if (!(o instanceof CardItemModel)) {
            return false;
        }
        CardItemModel that = (CardItemModel) o;
        return type == that.type && categoryId == that.categoryId
                && minPlatformVersion == that.minPlatformVersion
                && Objects.equals(title, that.title) && Objects.equals(image, that.image)
                && Objects.equals(largeImage, that.largeImage)
                && Objects.equals(largeImageSkipUrl, that.largeImageSkipUrl)
                && Objects.equals(description, that.description)
                && Objects.equals(actionUrl, that.actionUrl) && Objects.equals(playerNum, that.playerNum)
                && Objects.equals(buttonActionName, that.buttonActionName)
                && Objects.equals(rpkPackageName, that.rpkPackageName)
                && Objects.equals(bgColor, that.bgColor) && Objects.equals(avatars, that.avatars);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping equal items in the same bucket;
        // Objects.hash boxes the ints and accepts nulls.
        return Objects.hash(title, image, largeImage, largeImageSkipUrl, description, actionUrl, playerNum,
                buttonActionName, rpkPackageName, bgColor, type, categoryId, minPlatformVersion, avatars);
    }
}
