/*
 * Gradle task names split into a verb prefix and a trailing suffix, with the variant name inserted
 * between them. Each constant yields one task name per variant.
 */
package com.huawei.deveco.hos.tools.idea.common.task;

import com.huawei.deveco.hos.tools.idea.util.StringUtil;

import org.jetbrains.annotations.NotNull;

enum GradleTaskNameConstants {
    COMPILE_JS_WITH_NODE_JS("compile", "JsWithNodeJs"),
    COMPILE_JS_WITH_NODE("compile", "JsWithNode"),
    BUILD_PREVIEW_RESOURCE("build", "PreviewerResource"),
    BUILD_JS_PREVIEW_RESOURCE("build", "JsPreviewerResource"),
    GENERATE_RESOURCES("generate", "Resources"),
    GENERATE_JS_MANIFEST("generate", "JsManifest"),
    COMPILE_RESOURCE("compile", "Resource");

    private final String prefix;
    private final String suffix;

    GradleTaskNameConstants(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Concatenates prefix, the variant passed through StringUtil.capitalize, and suffix. For
     * COMPILE_RESOURCE this is "compile" + capitalize(variant) + "Resource". No separator is added
     * on either side.
     */
    public String getGradleTaskNameByVariant(@NotNull String variantName) {
        return this.prefix + StringUtil.capitalize(variantName) + this.suffix;
    }
}
