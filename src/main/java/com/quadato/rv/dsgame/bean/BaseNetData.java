/*
 * Single-object counterpart of BaseListNetData, with a getter only.
 */
package com.quadato.rv.dsgame.bean;

/**
 * Server reply whose payload is one object under "value".
 */
public class BaseNetData<T> {
    private T value;

    public T getValue() {
        return value;
    }
}
