/*
 * Describes one C++ type conversion and turns it into an editor annotation. Implementations
 * override getMessage to supply warning text and getFixes to supply quick-fix factories, and
 * report reads both. A conversion whose message is null produces no annotation at all.
 */
package com.huawei.ideacpp.conversion;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public interface Conversion {
    @Nullable
    default String getMessage() {
        return null;
    }

    default void report(final AnnotationHolder holder, final PsiElement expression) {
        final String message = getMessage();
        if (message == null) {
            return;
        }

        // Each annotation is a weak warning spanning the whole expression.
        AnnotationBuilder builder = holder.newAnnotation(HighlightSeverity.WEAK_WARNING, message).range(expression);
        for (final Function<PsiElement, IntentionAction> factory : getFixes()) {
            // A factory may return null to offer no fix for this element; it is skipped and the
            // warning is still shown.
            final IntentionAction fix = factory.apply(expression);
            if (fix != null) {
                builder = builder.withFix(fix);
            }
        }
        // Nothing is registered until create is called, after all fixes are attached.
        builder.create();
    }

    default List<Function<PsiElement, IntentionAction>> getFixes() {
        return Collections.emptyList();
    }
}
