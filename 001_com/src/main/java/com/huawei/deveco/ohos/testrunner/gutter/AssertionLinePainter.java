/*
 * Appends inline text after editor lines that have a test result, either a failure message or a
 * duration. For each line the editor asks about, it looks up the test provider attached to the
 * project and asks that provider's runner to resolve the file and line. It renders the returned
 * message with failure or duration text attributes from the global color scheme. Attachment state
 * is delegated to a DefaultAttachable, so a line is painted only when a provider is found for the
 * project and that provider is attached.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.deveco.ohos.testrunner.highlighter.LiveTestSyntaxHighlighter;
import com.huawei.deveco.ohos.testrunner.proc.Attachable;
import com.huawei.deveco.ohos.testrunner.proc.DefaultAttachable;
import com.huawei.deveco.ohos.testrunner.runners.LineContext;
import com.huawei.deveco.ohos.testrunner.runners.TestProvider;
import com.intellij.openapi.editor.EditorLinePainter;
import com.intellij.openapi.editor.LineExtensionInfo;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Assertion line painter.
 */
public class AssertionLinePainter extends EditorLinePainter implements Attachable<TestProvider> {
    private final DefaultAttachable<TestProvider> attachable = new DefaultAttachable<>();

    /**
     * The attributes are read from the global scheme on every call, so a change of color scheme
     * shows up on the next repaint.
     */
    private TextAttributes getAttributes(boolean isFailing) {
        TextAttributesKey liveTestFailMessage = LiveTestSyntaxHighlighter.LIVE_TEST_FAIL_MESSAGE;
        TextAttributesKey liveTestDuration = LiveTestSyntaxHighlighter.LIVE_TEST_DURATION;

        EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
        return isFailing ? scheme.getAttributes(liveTestFailMessage) : scheme.getAttributes(liveTestDuration);
    }

    @Override
    public @Nullable Collection<LineExtensionInfo> getLineExtensions(@NotNull Project project, @NotNull VirtualFile file,
        int lineNumber) {
        TestProvider provider = attachable.getAttachedInstance(project);
        // Null tells the editor to add nothing to this line, and both the project lookup and the
        // attachment check must pass before the runner is asked.
        if (provider == null || !isAttached(provider)) {
            return null;
        }

        int nonZeroBasedLineNumber = lineNumber + 1;

        LineContext ctx = provider.getTestRunner().resolve(file, nonZeroBasedLineNumber);
        if (ctx == null) {
            return null;
        }

        // The four leading spaces separate the message from the end of the code on that line, and
        // the failing flag picks the fail-message or duration attributes.
        return Collections
            .singletonList(new LineExtensionInfo("    " + ctx.getMessage(), getAttributes(ctx.isFailing())));
    }

    @Override
    public void attach(@NotNull TestProvider provider, @NotNull Project project) {
        attachable.attach(provider, project);
    }

    @Override
    public void detach(@NotNull TestProvider provider, @NotNull Project project) {
        attachable.detach(provider, project);
    }

    @Override
    public boolean isAttached(TestProvider provider) {
        return attachable.isAttached(provider);
    }

    @Override
    public Attachable<TestProvider> getAttachable() {
        return attachable;
    }
}
