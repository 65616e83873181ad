/*
 * Bundles an API name, a typed result, the action to notify and a success flag; unlike the
 * entities it is not Serializable.
 */
package com.velvotec.s520watch.entity;

import com.velvotec.s520watch.config.ApiAction;

/**
 * 一次请求的结果, 由请求线程交给ApiAction.response().
 */
public class ReturnValue<T> {
    public String api;
    public T result;
    public ApiAction acton;
    public boolean isSuccess;
}
