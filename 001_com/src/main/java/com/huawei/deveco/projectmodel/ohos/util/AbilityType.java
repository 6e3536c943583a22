/*
 * Enumerates four ability kinds, each carrying the lowercase string used for it in configuration
 * text.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import org.jetbrains.annotations.NotNull;

/**
 * 能力类型
 */
public enum AbilityType {
    /**
     * Page 类型
     */
    PAGE("page"),

    /**
     * 卡片类型
     */
    FORM("form"),

    /**
     * 服务类型
     */
    SERVICE("service"),

    /**
     * 数据类型
     */
    DATA("data");

    private final String abilityType;

    AbilityType(@NotNull String abilityType) {
        this.abilityType = abilityType;
    }

    /**
     * Returns that lowercase key rather than the constant name, e.g. FORM gives "form".
     */
    @Override
    public String toString() {
        return abilityType;
    }
}
