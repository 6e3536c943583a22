/*
 * Supplies one constant version string; instances hold no state.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

public class MetaDto {
    private static final String VERSION = "1.0.0";

    public String getVersion() {
        return VERSION;
    }
}
