/*
 * Supplies helpers for layout DOM files; its one method lists the candidate root tag names for a
 * module's layout files.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.HosDomUtil;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for layout DOM files
 */
public final class HosLayoutUtil {
    private HosLayoutUtil() {
    }

    @NotNull
    public static List<String> getPossibleRoots(@NotNull Module module) {
        // Builds a new mutable list from the names that HosDomUtil.removeUnambiguousNames returns
        // for the module's view class map.
        return new ArrayList<>(HosDomUtil.removeUnambiguousNames(AttributeProcessingUtil.getViewClassMap(module)));
    }
}
