package com.huawei.deveco.build.ohos.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonySdkHelper interface
 *
 */
public interface HarmonySdkHelper {

    /**
     * get Harmony Sdk Component
     *
     * @param project project info
     * @param revision revision version
     * @param specVersion spec version
     * @return Component info
     */
    Optional<Component> getHarmonySdkComponent(@NotNull Project project, @NotNull String revision, int specVersion);

    /**
     * get Harmony Sdk Constants
     *
     * @return constants map
     */
    Map<String, String> getHarmonySdkConstants();
}
