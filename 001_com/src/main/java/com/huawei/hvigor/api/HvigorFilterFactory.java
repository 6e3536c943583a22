package com.huawei.hvigor.api;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Register filters
 *
 */
public interface HvigorFilterFactory {
    /**
     * Create console filters
     *
     * @param project project
     * @return console filters
     */
    @NotNull
    List<Filter> createFilters(Project project);
}
