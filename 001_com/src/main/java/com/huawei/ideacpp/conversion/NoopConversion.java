/*
 * Conversion that needs no generated code but may still warn. A non-null message makes report add
 * a weak warning with the given fixes, while the shared INSTANCE has no message and reports
 * nothing.
 */
package com.huawei.ideacpp.conversion;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoopConversion implements Conversion
{
    public static final NoopConversion INSTANCE = new NoopConversion();

    @Nullable
    private String message = null;
    @NotNull
    private final List<Function<PsiElement, IntentionAction>> fixes;

    public NoopConversion(@NotNull String message) {
        this.message = message;
        this.fixes = Collections.emptyList();
    }

    /**
     * The varargs fixes become a fixed-size list backed by the given array.
     */
    public NoopConversion(@NotNull String message, Function<PsiElement, IntentionAction>... fixes) {
        this.message = message;
        this.fixes = Arrays.asList(fixes);
    }

    /**
     * Private, so INSTANCE is the only message-free instance; message stays null.
     */
    private NoopConversion()
    {
        this.fixes = Collections.emptyList();
    }

    @Override
    @Nullable
    public String getMessage() {
        return message;
    }

    @Override
    @NotNull
    public List<Function<PsiElement, IntentionAction>> getFixes() {
        return fixes;
    }
}
