package com.huawei.deveco.sdkmanager.core.domain;

/**
 * A licence agreement that the user accepts before a component is installed.
 */
public interface License {
    /**
     * @return licence id, as components name it in getLicense
     */
    String getId();

    /**
     * @return licence text shown to the user
     */
    String getContent();
}
