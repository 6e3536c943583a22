/*
 * Static accessors that turn a build variant name into a Gradle task name, each delegating to one
 * constant of the package-private task-name enum.
 */
package com.huawei.deveco.hos.tools.idea.common.task;

public class GradleTaskInfo {
    /**
     * Returns exactly what getCompileJsWithNodeTaskName returns, since both use
     * COMPILE_JS_WITH_NODE rather than COMPILE_JS_WITH_NODE_JS.
     */
    @Deprecated
    public static String getCompileJsWithNodeJsTaskName(String variantName) {
        return GradleTaskNameConstants.COMPILE_JS_WITH_NODE.getGradleTaskNameByVariant(variantName);
    }

    public static String getCompileJsWithNodeTaskName(String variantName) {
        return GradleTaskNameConstants.COMPILE_JS_WITH_NODE.getGradleTaskNameByVariant(variantName);
    }

    /**
     * The result is built as the prefix, then the variant name, then the suffix. For this task the
     * result has the shape "build" + variant + "PreviewerResource", distinct from the Js variant
     * further down.
     */
    public static String getBuildPreviewerResource(String variantName) {
        return GradleTaskNameConstants.BUILD_PREVIEW_RESOURCE.getGradleTaskNameByVariant(variantName);
    }

    public static String getGenerateResources(String variantName) {
        return GradleTaskNameConstants.GENERATE_RESOURCES.getGradleTaskNameByVariant(variantName);
    }

    public static String getGenerateJsManifest(String variantName) {
        return GradleTaskNameConstants.GENERATE_JS_MANIFEST.getGradleTaskNameByVariant(variantName);
    }

    public static String getBuildJsPreviewerResource(String variantName) {
        return GradleTaskNameConstants.BUILD_JS_PREVIEW_RESOURCE.getGradleTaskNameByVariant(variantName);
    }

    public static String getCompileResource(String variantName) {
        return GradleTaskNameConstants.COMPILE_RESOURCE.getGradleTaskNameByVariant(variantName);
    }
}
