/*
 * Callback contract reporting an integer result code plus optional text messages.
 */
package com.drarivel.sdk.controller.callback;

public interface CmdCallback {
    void onMessage(int result,String... message);
}
