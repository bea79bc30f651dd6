/*
 * Holds one reply's code, message and value, filled through setters and printed together by
 * toString.
 */
package com.meizu.flyme.appcenter.appcentersdk.data;

/**
 * Envelope of a store server reply: code 200 means success.
 */
public class ResultValue<T> {
    /**
     * Stays 0 until setCode is called, so an unfilled reply never reads as success.
     */
    private int code;
    private String message;
    private T value;

    public ResultValue() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ResultValue{code=" + code + ", message=" + message + ", value=" + value + "}";
    }
}
