/*
 * Returns a module's selected build variant from its HarmonyFacet, or "debug" when the module has
 * no facet.
 */
package com.huawei.deveco.ace.debug.hos.utils

import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet
import com.intellij.openapi.module.Module

/**
 * 用于获取Module的当前变体
 */
object VariantUtil {

    /**
     * 获取Module的当前变体
     */
    fun getVariant(module: Module): String {
        val facet = HarmonyFacet.getInstance(module) ?: return "debug"
        return facet.facetProperties.selectedBuildVariant
    }
}
