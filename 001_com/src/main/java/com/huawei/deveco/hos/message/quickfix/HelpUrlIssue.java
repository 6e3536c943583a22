/*
 * Turns one build error into a BuildIssue for the IDE's build output, with a title, a description
 * and a single quick fix that opens the help URL.
 */
package com.huawei.deveco.hos.message.quickfix;

import com.intellij.build.issue.BuildIssue;
import com.intellij.build.issue.BuildIssueQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A build error whose description links ("helpUrl") to a page of the support website.
 */
public class HelpUrlIssue implements BuildIssue {
    private final String title;

    private final String description;

    /**
     * Created together with the issue and given its URL by the constructor; getQuickFixes returns
     * this same instance on each call.
     */
    private final OpenHelpUrlQuickFix quickFix = new OpenHelpUrlQuickFix();

    public HelpUrlIssue(@NotNull String title, @NotNull String description, @NotNull String helpUrl) {
        this.title = title;
        this.description = description;
        quickFix.setUrl(helpUrl);
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    public String getDescription() {
        return description;
    }

    @NotNull
    @Override
    public List<BuildIssueQuickFix> getQuickFixes() {
        return Collections.singletonList(quickFix);
    }

    @Nullable
    @Override
    public Navigatable getNavigatable(@NotNull Project project) {
        // No source location, so the issue is not tied to any file.
        return null;
    }
}
