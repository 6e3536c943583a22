/*
 * Turns a list of failed dependency checks into one solution message for Hos projects. Each
 * checker contributes its "name versions" text; these are joined and inserted into a bundle
 * message built once per instance.
 */
package com.huawei.deveco.projectmgmt.hos.sync.compatible;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.DependencyChecker;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.ProjectCompatibleCheckCalculator;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * hos项目兼容性检查
 */
public class HosProjectCompatibleCheckCalculator extends ProjectCompatibleCheckCalculator {
    private static final String UPDATE_VERSION = "updateVersion";

    /**
     * The bundle message receives UPDATE_VERSION as an argument, and the result serves as a format
     * string in getDependencySolution.
     */
    private final String dependencySolution = HosProjectMgmtBundle.message("sync.check.plugin.solution", UPDATE_VERSION);

    @NotNull
    public String getDependencySolution(List<DependencyChecker> errorResults) {
        // Example: checkers giving "a 1.0" and "b 2.0" fill the message with "a 1.0, b 2.0". An
        // empty list inserts an empty string.
        return String.format(Locale.ROOT, dependencySolution, errorResults.stream().map(DependencyChecker::getSolution).collect(Collectors.joining(", ")));
    }
}
