/*
 * One-method callback that StoppableThread invokes from its cleanup step.
 */
package com.velvotec.s520watch.net;

public interface Cleanable {
    public void clean();
}
