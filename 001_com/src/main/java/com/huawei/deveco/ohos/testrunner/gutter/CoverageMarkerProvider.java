/*
 * Adds gutter result markers in the slow line-marker pass while a test provider is attached.
 * attach stores the provider and caches its runner. The slow pass walks the given elements, skips
 * whitespace and comments, and asks the runner to resolve a gutter context for leaf elements on
 * lines not yet marked. Each resolved context is wrapped in a CoverageLineMarker. The fast
 * per-element pass always returns null, so markers come only from the slow pass, and detach clears
 * the cached runner.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.deveco.ohos.testrunner.proc.Attachable;
import com.huawei.deveco.ohos.testrunner.proc.DefaultAttachable;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.huawei.deveco.ohos.testrunner.runners.TestProvider;
import com.huawei.deveco.ohos.testrunner.runners.TestRunner;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The type Coverage marker provider.
 *
 */
public class CoverageMarkerProvider implements Attachable<TestProvider>, LineMarkerProvider {
    private final Attachable<TestProvider> attachable = new DefaultAttachable<>();

    private TestProvider testProvider;

    private TestRunner runner;

    @Override
    public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
        @NotNull Collection<? super LineMarkerInfo<?>> result) {
        // Both the stored provider and its attachment state are checked, so a call before attach
        // adds nothing.
        if (testProvider == null || !isAttached(testProvider)) {
            return;
        }
        // Holds the lines that already got a marker in this call, so each line shows at most one
        // icon.
        Set<Integer> takenLines = new HashSet<>();
        for (PsiElement element : elements) {
            if (element instanceof PsiWhiteSpace || element instanceof PsiComment) {
                continue;
            }
            Document document = PsiDocumentManager.getInstance(element.getProject())
                .getDocument(element.getContainingFile());
            assert document != null;

            int lineNumber = document.getLineNumber(element.getTextOffset());
            // Only leaf elements are tried, and the first leaf on a line that resolves wins. A
            // leaf whose context is null leaves the line free for a later leaf on it.
            if (!takenLines.contains(lineNumber) && element.getChildren().length <= 0) {
                GutterContext context = runner.resolve(element);
                if (context == null) {
                    continue;
                }
                result.add(new CoverageLineMarker(element, context, runner.getConfig()));
                // The line is recorded only after a marker has been added for it.
                takenLines.add(lineNumber);
            }
        }
    }

    @Override
    public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
        return null;
    }

    @Override
    public void attach(@NotNull TestProvider provider, @NotNull Project project) {
        testProvider = provider;
        runner = provider.getTestRunner();
        attachable.attach(provider, project);
    }

    @Override
    public void detach(@NotNull TestProvider provider, @NotNull Project project) {
        attachable.detach(provider, project);
        runner = null;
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
