/*
 * Base for entity entries: subclasses carry the data, and this class holds only the type.
 */
package com.meizu.flyme.quickcardsdk.builder;

/**
 * One entry of a card's entity, named by its type ("row_left", "custom", "image", ...).
 */
public abstract class EntityElement {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
