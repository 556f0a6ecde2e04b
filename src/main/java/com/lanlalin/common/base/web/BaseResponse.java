/*
 * The fields are public and mutable; WebResponseHandler reads code to decide between data and
 * message.
 */
package com.lanlalin.common.base.web;

/**
 * The server's answer: {code, message, data}; code 1 is success.
 */
public class BaseResponse<T> {

    public static final int SUCCESS = 1;

    public int code;
    public String message;
    public T data;
}
