/*
 * Read-only from code, with only getters; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

/**
 * A footer button of a card: its label and the link it opens.
 */
public class CardButtonActionModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String actionName;
    private String actionUrl;

    public String getActionName() {
        return actionName;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
