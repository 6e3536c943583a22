/*
 * Stand-in for the platform's usage that can be copied into a model branch.
 */
package com.intellij.model;

import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;

public interface BranchableUsageInfo {
    @NotNull
    UsageInfo obtainBranchCopy(@NotNull ModelBranch branch);
}
