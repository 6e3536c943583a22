/*
 * Gives access to the children of a rule-statement node, grouped by kind into five lists: blocks,
 * font faces, keyframes, media and rules. Each list is annotated never null, so callers can
 * iterate it without a null check.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CssRuleStatement extends PsiElement {

    @NotNull
    List<CssBlock> getBlockList();

    @NotNull
    List<CssFontFace> getFontFaceList();

    @NotNull
    List<CssKeyFrames> getKeyFramesList();

    @NotNull
    List<CssMedia> getMediaList();

    @NotNull
    List<CssRule> getRuleList();
}
