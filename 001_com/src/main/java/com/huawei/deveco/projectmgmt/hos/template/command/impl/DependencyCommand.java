/*
 * Handles the dependency template command. It reads the configuration and mavenUrl attributes and
 * wraps them into a Gradle dependencies block. Instead of editing during parsing, it queues a
 * DependencyExecuteEx on the render context, which later merges the block into the entry module's
 * build.gradle under the render project's root.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * DependencyCommand
 * gradle依赖命令，依赖于ExecuteEx扩展命令延后处理
 * 当前只支持依赖库新增/合并，不支持删除
 */
public class DependencyCommand implements CommandCategory {
    /**
     * XML element name this category claims; canParserCommand requires an exact match.
     */
    private static final String DEPENDENCY = "dependency";
    private static final String CONFIGURATION = "configuration";
    private static final String MAVEN_URL = "mavenUrl";

    @Override
    public boolean canParserCommand(@NotNull String name) {
        return DEPENDENCY.equals(name);
    }

    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException {
        String configuration = attributes.getValue(CONFIGURATION);
        String mavenUrl = attributes.getValue(MAVEN_URL);
        // Both attributes are required; a missing or empty one aborts with IOException rather than
        // queuing a partial block.
        if (StringUtil.isEmpty(configuration) || StringUtil.isEmpty(mavenUrl)) {
            throw new IOException("dependency command parser error");
        }
        // Example: configuration implementation and mavenUrl 'a:b:1.0' give "dependencies
        // {\nimplementation 'a:b:1.0'}\n".
        String dependencies = "dependencies {\n" + configuration + " " + mavenUrl + "}\n";
        Project renderProject = TemplateUtil.getRenderProject(renderContext);
        String projectPath = ProjectUtil.getProjectPath(renderProject);
        // The target path is fixed to entry/build.gradle; whether that file exists is checked only
        // when the queued step runs.
        File buildGradleFile = Paths.get(projectPath, "entry", "build.gradle").toFile();
        CommandExecuteEx dependencyExecuteEx = new DependencyExecuteEx(dependencies, buildGradleFile, renderProject);
        renderContext.getRecipeExecutes().add(dependencyExecuteEx);
    }
}
