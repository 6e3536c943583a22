package com.huawei.deveco.projectmgmt.ohos.template.domain;

import java.util.List;

/**
 * UI Syntax
 *
 */
public interface UISyntaxData {
    /**
     * UI syntax.
     *
     * @return the ui syntax type string
     */
    String getUISyntax();

    /**
     * Device type
     *
     * @return the device type string
     */
    List<String> getDeviceType();

    /**
     * Enable
     *
     * @return the enable boolean value
     */
    Boolean getEnable();

    /**
     * Minimum compatible SDK.
     *
     * @return integer
     */
    Integer getMinCompatibleSdk();

    /**
     * Maximum compatible SDK.
     *
     * @return integer
     */
    Integer getMaxCompatibleSdk();

    /**
     * Minimum compile SDK.
     *
     * @return integer
     */
    Integer getMinCompileSdk();

    /**
     * Maximum compile SDK.
     *
     * @return integer
     */
    Integer getMaxCompileSdk();

    /**
     * Single choice
     *
     * @return the single choice boolean value
     */
    Boolean getSingleChoice();
}
