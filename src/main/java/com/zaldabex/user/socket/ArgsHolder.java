/*
 * Holds an object argument array passed in at construction.
 */
package com.zaldabex.user.socket;

public class ArgsHolder {
    private Object[] args;

    public ArgsHolder(String fn, Object[] args) {
        this.args = args;
    }
}
