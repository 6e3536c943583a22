/*
 * Supplies a project's Hvigor console filters: a stack-trace filter followed by the additional
 * file-link filter, each given the project's base path and built fresh in a new list on every
 * call.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.api.HvigorFilterFactory;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HvigorFilterFactoryImpl implements HvigorFilterFactory {

    @Override
    public @NotNull List<Filter> createFilters(final Project project) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new HvigorStackTraceFilter(project, project.getBasePath()));
        filters.add(new HvigorConsoleAdditionalFilter(project, project.getBasePath()));
        return filters;
    }
}
