// Stand-in for com.meizu.cloud.pushsdk.handler.MzPushMessage of the maker's push SDK: a tapped
// notification's title, content and the app's own (self-defined) content string.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String title;
    private final String content;
    private final String selfDefineContentString;

    public MzPushMessage(String title, String content, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title='" + title + "', content='" + content
                + "', selfDefineContentString='" + selfDefineContentString + "'}";
    }
}
