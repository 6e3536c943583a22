/*
 * A gutter marker for one PSI element. It shows a small colored square for the element's test
 * result and, when clicked, runs a coverage click action built from the same gutter context and
 * run configuration.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.deveco.ohos.testrunner.actions.CoverageClickAction;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

/**
 * The CoverageLineMarker
 *
 */
public class CoverageLineMarker extends LineMarkerInfo<PsiElement> {
    private LiveTestRunnerRunConfig config;
    private GutterContext ctx;

    public CoverageLineMarker(PsiElement element, GutterContext ctx, LiveTestRunnerRunConfig config) {
        // The icon color comes from the context result, filtered by the config's show-passing
        // setting. No tooltip or navigation handler is given, and the icon is centered in the
        // gutter.
        super(element, element.getTextRange(), new TestResultIcon(ctx.getResult(), config), null, null,
            GutterIconRenderer.Alignment.CENTER);

        this.ctx = ctx;
        this.config = config;
    }

    @Override
    public GutterIconRenderer createGutterRenderer() {
        // A new click action is created each time the renderer asks for one, using the context and
        // config stored at construction.
        return new LineMarkerGutterIconRenderer<>(this) {
            @Override
            public AnAction getClickAction() {
                return new CoverageClickAction(ctx, config);
            }
        };
    }
}
