/*
 * Mutable holder for the preview server parameters that ServerDataController fills in; page,
 * bundle and card flag start as null and the port starts at 0 until they are set.
 */
package com.huawei.deveco.previewer.ohos.server;

import java.util.Arrays;

/**
 * Server data model
 *
 */
public class ServerDataModel {
    private String jsBundle;
    private String page;
    private String isCard;
    private String[] cardDimension = new String[0];
    private int port;

    public String getJsBundle() {
        return jsBundle;
    }

    public void setJsBundle(String jsBundle) {
        this.jsBundle = jsBundle;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getIsCard() {
        return isCard;
    }

    public void setIsCard(String isCard) {
        this.isCard = isCard;
    }

    public String[] getCardDimension() {
        // The array is copied on both get and set, so callers never share the internal array. A
        // null argument is stored as an empty array, so the field is never null.
        return Arrays.copyOf(cardDimension, cardDimension.length);
    }

    public void setCardDimension(String[] cardDimension) {
        if (cardDimension == null) {
            this.cardDimension = new String[0];
        } else {
            this.cardDimension = Arrays.copyOf(cardDimension, cardDimension.length);
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
