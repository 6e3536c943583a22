/*
 * Lists the stages of a document update as constants, each carrying an integer key and a Chinese
 * description. The stages run from the first check through needing an update, updating, copying
 * and deleting the temporary cache. No lookup by key is defined here, so callers read the key or
 * description from a constant they already hold.
 */
package com.huawei.ohos.infocenter.common;

/**
 * <p>DocUpdateStatus<p/>
 */
public enum DocUpdateStatus {
    /**
     * 最初更新
     */
    FIRST_CHECK(0, "最初更新"),
    /**
     * 无需更新
     */
    NO_NEED_UPDATE(1, "无需更新"),
    /**
     * 临时目录已有更新
     */
    TEMP_UPDATE(2, "临时目录已有更新"),
    /**
     * 需要更新
     */
    NEED_UPDATE(3, "需要更新"),
    /**
     * 更新中
     */
    UPDATING(4, "更新中"),
    /**
     * 资料更新完毕
     */
    UPDATED(5, "资料更新完毕"),
    /**
     * 资料复制中
     */
    COPYING(6, "资料复制中"),
    /**
     * 资料复制成功
     */
    COPYED(7, "资料复制成功"),
    /**
     * 资料复制失败
     */
    COPY_FAILED(8, "资料复制失败"),
    /**
     * 需要删除临时缓存
     */
    NEED_DELETE(9, "需要删除临时缓存"),
    /**
     * 删除临时缓存中
     */
    DELETING(9, "删除临时缓存中"),
    /**
     * 缓存已删除
     */
    DELETED(10, "缓存已删除"),
    /**
     * The semicolon on its own line ends the constant list, so a new constant can be added above
     * it after a trailing comma.
     */
    ;

    private final int key;
    private final String des;

    DocUpdateStatus(int key, String des) {
        this.key = key;
        this.des = des;
    }

    public int getKey() {
        return key;
    }

    public String getDes() {
        return des;
    }
}
