/*
 * Holds the user name and password a proxy asks for; the password array is kept and handed back as
 * the same array.
 */
package com.huawei.deveco.common.grs.api.proxy;

/**
 * The account of a proxy.
 */
public class AccountCredentials {
    private final String username;

    private final char[] password;

    public AccountCredentials(String username, char[] password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public char[] getPassword() {
        return password;
    }
}
