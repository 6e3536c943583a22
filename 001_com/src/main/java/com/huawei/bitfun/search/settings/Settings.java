package com.huawei.bitfun.search.settings;

/**
 * base interface for Settings
 */
public interface Settings {
    /**
     * No-op by default, so implementations without constraints always pass validation.
     */
    default void check() {
    }

}
