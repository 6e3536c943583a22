package com.huawei.deveco.common.message.supervisual;

/*
 * A listener to listen for code convert topic.
 */
public interface CodeConvertListener {
    /**
     * code convert.
     */
    void convert();
}
