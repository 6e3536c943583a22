/*
 * Registers this plugin's build output parsers for Gradle-run external system tasks, so Gradle
 * build output can be checked against each error pattern handled by the parsers listed below.
 */
package com.huawei.deveco.hos.message;

import com.intellij.build.output.BuildOutputParser;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemOutputParserProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public class OhosGradleOutputParserProvider implements ExternalSystemOutputParserProvider {
    @Override
    public ProjectSystemId getExternalSystemId() {
        return GradleConstants.SYSTEM_ID;
    }

    @Override
    public List<BuildOutputParser> getBuildOutputParsers(@NotNull ExternalSystemTaskId externalSystemTaskId) {
        // A fresh list of new parser instances is built on every call, so parser objects are not
        // shared between tasks. The list keeps the order of the adds.
        final ArrayList<BuildOutputParser> parsers = new ArrayList<>();
        parsers.add(new ConfigJsonErrorOutputParser());
        parsers.add(new SdkErrorOutputParser());
        parsers.add(new DependencyErrorOutputParser());
        parsers.add(new HttpMavenUnsupportErrorOutputParser());
        parsers.add(new EtsErrorOutputParser());
        parsers.add(new BuildScriptErrorOutputParser());
        parsers.add(new SignOutputParser());
        parsers.add(new NativeOutputParser());
        return parsers;
    }
}
