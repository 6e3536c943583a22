package com.huawei.bitfun.uidesigner.domain;

/**
 * domain interface
 *
 */
public @interface Domain {

    /**
     * form domain
     */
    int FORM = 1;

    /**
     * ets domain
     */
    int ETS = 2;

    /***
     * fa domain
     */
    int FA = 3;
}
