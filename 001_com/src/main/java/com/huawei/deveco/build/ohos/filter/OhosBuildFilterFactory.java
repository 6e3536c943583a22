/*
 * Supplies the console filters for build runs: ETS and compiler file links rooted at the project
 * base path, SDK Manager links, and the schema help link. A new list and new filter instances are
 * built on each call.
 */
package com.huawei.deveco.build.ohos.filter;

import com.huawei.hvigor.api.HvigorFilterFactory;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <p> OhosBuildFilterFactory </p>
 * <li> Add flow custom filters </li>
 */
public class OhosBuildFilterFactory implements HvigorFilterFactory {
    @NotNull
    @Override
    public List<Filter> createFilters(Project project) {
        List<Filter> filterList = new ArrayList<>();
        // The project base path becomes the base directory for resolving relative paths in error
        // lines.
        filterList.add(new EtsErrorOutputFilter(project, project.getBasePath()));
        filterList.add(new SdkErrorOutputFilter());
        filterList.add(new SchemaErrorOutputFilter());
        return filterList;
    }
}
