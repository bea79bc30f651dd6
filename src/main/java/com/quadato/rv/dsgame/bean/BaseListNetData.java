/*
 * Generic wrapper, read-only here: value has a getter but no setter.
 */
package com.quadato.rv.dsgame.bean;

import java.util.List;

/**
 * Server reply whose payload is an array under "value".
 */
public class BaseListNetData<T> {
    private List<T> value;

    public List<T> getValue() {
        return value;
    }
}
