/*
 * Maps a test result status string to the foreground color that the global editor color scheme
 * gives the matching live-test highlighter key. The color is computed once, in the constructor,
 * and handed out through getResultColor.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.deveco.ohos.testrunner.highlighter.LiveTestSyntaxHighlighter;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/**
 * The type Assertion Color generators.
 *
 */
public class AssertionColor {
    private Color resultColor;

    public AssertionColor(String type) {
        resultColor = getColor(type);
    }

    private Color getColor(String type) {
        // Matching is exact and case-sensitive, so any other string, lowercase forms included,
        // falls to the unknown key. A null type throws from the switch.
        switch (type) {
            case "PASSED" : {
                return getColorWithHighLighterType(LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_PASS);
            }
            case "FAILED" : {
                return getColorWithHighLighterType(LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_FAIL);
            }
            case "OUTDATED" : {
                return getColorWithHighLighterType(LiveTestSyntaxHighlighter.LIVE_TEST_OUTDATED);
            }
            default : {
                return getColorWithHighLighterType(LiveTestSyntaxHighlighter.LIVE_TEST_UNKNOWN);
            }
        }
    }

    private Color getColorWithHighLighterType(@NotNull TextAttributesKey attributesKey) {
        TextAttributes textAttributes =
            EditorColorsManager.getInstance().getGlobalScheme().getAttributes(attributesKey);
        // A key missing from the scheme yields fully transparent black. A key that is present but
        // has no foreground returns that null foreground as it is.
        return textAttributes == null ? new Color(0, 0, 0, 0) : textAttributes.getForegroundColor();
    }

    public Color getResultColor() {
        return resultColor;
    }
}
