package com.dradano.net;

/**
 * Every server answer: err_code (0 = success), the result and the server's message.
 */
public class BaseResultBody<T> {

    private int err_code;
    private T result;
    private String msg;

    public int getErr_code() {
        return err_code;
    }

    public T getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
