/*
 * Keeps pending commands in arrival order; top only peeks at the oldest (null when empty), so
 * callers must remove it themselves once handled.
 */
package com.drarivel.sdk.controller.command;

import java.util.Vector;

public class RequestQueue {

    private Vector<Command> list = new Vector<Command>();

    public Command top() {
        if(list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void remove(Command cmd) {
        list.remove(cmd);
    }

    public void push(Command cmd ) {
        list.add(cmd);
    }

    public int size() { return list.size(); }
}
