/*
 * Shows a popup at the mouse pointer when a gutter marker is clicked, and picks its content by the
 * result color held in the gutter context. actionPerformed reads the pointer location and asks
 * getPopupContent for a titled panel. It then shows that panel as a movable, resizable popup at
 * that screen point. A result equal to the UNKNOWN assertion color gets only the configuration
 * section. A FAILED result gets the test context, a Config label and the configuration section.
 * Any other color, or a reference color that resolves to null, shows nothing.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import com.huawei.deveco.ohos.testrunner.gutter.AssertionColor;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.huawei.deveco.ohos.testrunner.ui.ContextPopup;
import com.huawei.deveco.ohos.testrunner.ui.LightConfigSection;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Action of clicking on the gutter
 *
 */
public class CoverageClickAction extends AnAction {
    private static final String TEST_RESULT_STR = "Test Results";
    private static final String CONFIG_STR = "Config";
    private final GutterContext ctx;
    private final LiveTestRunnerRunConfig config;

    /**
     * Construction method
     *
     * @param ctx test context
     * @param config test configuration
     */
    public CoverageClickAction(GutterContext ctx, LiveTestRunnerRunConfig config) {
        this.ctx = ctx;
        this.config = config;
    }

    /**
     * Callback when AnAction is triggered
     *
     * @param event event context
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // The popup is anchored at the pointer, so when no pointer information is available the
        // click is ignored.
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        if (pointerInfo == null) {
            return;
        }
        Point p = pointerInfo.getLocation();

        // A null content means the context's result matched neither handled color, so no popup is
        // built.
        PopupContent popupContent = getPopupContent(ctx);
        if (popupContent == null) {
            return;
        }
        ComponentPopupBuilder popupBuilder =
                JBPopupFactory.getInstance().createComponentPopupBuilder(popupContent.getPanel(), null);
        // The point comes from MouseInfo in screen coordinates, which is why
        // RelativePoint.fromScreen is used rather than a component-relative point.
        popupBuilder.setTitle(popupContent.getTitle()).setMovable(true).setRequestFocus(true).setResizable(true)
                .createPopup().show(RelativePoint.fromScreen(p));

    }

    /**
     * Builds the popup body from the context's result color, using one GridConstraints object
     * whose row is moved before each add so pieces stack in a single column; returns null when no
     * case applies.
     */
    private PopupContent getPopupContent(GutterContext ctx) {
        JPanel panel = new JPanel();
        panel.setBorder(JBUI.Borders.empty(8));
        GridConstraints gc = new GridConstraints();
        gc.setHSizePolicy(GridConstraints.SIZEPOLICY_FIXED);
        gc.setFill(GridConstraints.FILL_HORIZONTAL);
        gc.setColumn(0);
        gc.setRow(0);

        // Each reference color is resolved before comparing; if it resolves to null the method
        // gives up and returns null.
        Color unknownColor = new AssertionColor("UNKNOWN").getResultColor();
        if (unknownColor == null) {
            return null;
        }
        // An UNKNOWN result yields a 1x1 grid holding only the light configuration section, titled
        // "Config".
        if (unknownColor.equals(ctx.getResult())) {
            panel.setLayout(new GridLayoutManager(1, 1));
            panel.add(new LightConfigSection(config).getPanel(), gc);
            return new PopupContent(CONFIG_STR, panel);
        }

        Color failedColor = new AssertionColor("FAILED").getResultColor();
        if (failedColor == null) {
            return null;
        }
        if (failedColor.equals(ctx.getResult())) {
            // A FAILED result yields three rows: the context popup at row 0, a "Config" label at
            // row 1 and the configuration section at row 2, titled "Test Results".
            panel.setLayout(new GridLayoutManager(3, 1));
            panel.add(new ContextPopup(ctx).getPanel(), gc);
            gc.setRow(1);
            panel.add(new JBLabel(CONFIG_STR), gc);
            gc.setRow(2);
            panel.add(new LightConfigSection(config).getPanel(), gc);
            return new PopupContent(TEST_RESULT_STR, panel);
        }
        // Reached for any result color other than UNKNOWN or FAILED.
        return null;
    }
}
