package com.huawei.deveco.res.databind.res;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The data-binding declarations of a layout (its variables and imports), as a resource repository gives them.
 */
public interface HosDataBindingInfo {
    /**
     * The declarations of one kind by name.
     *
     * @param type variables or imports
     * @return the declarations, in the layout's order
     */
    @NotNull
    Map<String, PsiDataBindResourceItem> getItems(@NotNull HosDataBindingResourceType type);
}
