/*
 * Builds the combined repair message for failing dependencies. It joins each checker's solution
 * with ", " and inserts the result into a localized template.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * hvigor compatibility check calculator
 */

public class HvigorProjectCompatibleCheckCalculator extends ProjectCompatibleCheckCalculator {
    private static final String UPDATE_VERSION = "updateVersion";

    private final String dependencySolution = ProjectMgmtBundle.message("sync.check.plugin.solution", UPDATE_VERSION);

    @Override
    @NotNull
    public String getDependencySolution(List<DependencyChecker> errorResults) {
        // Two checkers giving "a 1.0" and "b 2.0" yield "a 1.0, b 2.0". An empty list inserts an
        // empty string.
        return String.format(Locale.ROOT, dependencySolution, errorResults.stream().map(DependencyChecker::getSolution).collect(Collectors.joining(", ")));
    }
}
