/*
 * Update modes, each carrying a code string.
 */
package com.huawei.deveco.hos.login.util;

/**
 * update type
 *
 */
public enum UpdateType {

    /**
     * quickupdate
     */
    UPDATE_CHECK("1"),

    /**
     * download_update
     */
    UPDATE("2");

    private String name;

    UpdateType(String s) {
        this.name = s;
    }

    /**
     * Returns the code ("1" or "2"), not the constant name.
     */
    @Override
    public String toString() {
        return name;
    }
}
