/*
 * Extends the parsed build script file so that its top level recognizes one more block name. The
 * map of child block descriptions is the base file's map plus the OHOS description under its name.
 * It is built once as a static constant, and the override hands it to the parser in place of the
 * base map.
 */
package com.huawei.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A build.gradle whose top level knows the ohos block beside the standard ones.
 */
public class OhosGradleBuildFile extends GradleBuildFile {
    /**
     * ImmutableMap's builder throws on a duplicate key at build(), so the ohos name must not
     * already be in the base map, or loading this class fails.
     */
    private static final ImmutableMap<String, PropertiesElementDescription> CHILD_PROPERTIES_ELEMENTS_MAP =
        ImmutableMap.<String, PropertiesElementDescription>builder()
            .putAll(GradleBuildFile.CHILD_PROPERTIES_ELEMENTS_MAP)
            .put(OhosDslElement.OHOS.name, OhosDslElement.OHOS)
            .build();

    public OhosGradleBuildFile(@NotNull VirtualFile file, @NotNull Project project, @NotNull String moduleName,
                               @NotNull BuildModelContext context) {
        super(file, project, moduleName, context);
    }

    @NotNull
    @Override
    protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        return CHILD_PROPERTIES_ELEMENTS_MAP;
    }
}
