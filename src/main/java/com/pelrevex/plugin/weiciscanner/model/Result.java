package com.pelrevex.plugin.weiciscanner.model;

/**
 * Reply handed to JS: a success flag, a message and optional data.
 */
public class Result<T> {

    private boolean success;
    private String msg;
    private T data;

    public Result(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public Result(boolean success, String msg, T data) {
        this(success, msg);
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
