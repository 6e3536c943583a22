/*
 * Supplies a live-template macro that suggests a JavaScript declaration keyword. The lookup list
 * and the default result both depend on one check: whether the context has a PSI element at the
 * template's start offset, and how many parameters the macro received. The default result is not
 * plain text but the first PSI child of a throwaway JavaScript file parsed from the chosen
 * keyword.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.PsiElementResult;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The Macro JsSuggestDefaultVariableKindMacro.
 *
 */
public class JsSuggestDefaultVariableKindMacro extends MacroBase {

    private static final String CONST = "const";

    private static final String LET = "let";

    private static final String VAR = "var";

    private static final String DUMMY_FILE_NAME = "dummy.js";

    private static final List<String> CONST_LET_VAR = List.of(CONST, LET, VAR);

    private static final List<String> LET_VAR = List.of(LET, VAR);

    /**
     * The constructor of JsSuggestDefaultVariableKindMacro.
     */
    public JsSuggestDefaultVariableKindMacro() {
        // The description shows the macro called with one argument, and any argument drops const
        // (see getAllowedVarKinds).
        super("JsSuggestDefaultVariableKind", "JsSuggestDefaultVariableKind(false)");
    }

    private JsSuggestDefaultVariableKindMacro(String name, String description) {
        super(name, description);
    }

    @Override
    public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
        final var allowedVarKinds = getAllowedVarKinds(params, context);
        // ONLY_VAR and VAR_LET both map to let and var here, so only the zero-parameter case adds
        // const.
        final var names = allowedVarKinds == VarKindAllowed.VAR_LET_CONST ? CONST_LET_VAR : LET_VAR;
        return names.stream()
                .map(LookupElementBuilder::create)
                .toArray(LookupElement[]::new);
    }

    /**
     * A null element at the start offset yields ONLY_VAR. Otherwise the parameter count decides:
     * none gives VAR_LET_CONST, one or more gives VAR_LET. For example,
     * JsSuggestDefaultVariableKind(false) with an element present gives VAR_LET.
     */
    private static VarKindAllowed getAllowedVarKinds(@NotNull Expression[] params, ExpressionContext context) {
        final var psiFile = context.getPsiElementAtStartOffset();
        if (psiFile != null) {
            return params.length == 0 ? VarKindAllowed.VAR_LET_CONST : VarKindAllowed.VAR_LET;
        } else {
            return VarKindAllowed.ONLY_VAR;
        }
    }

    @Override
    protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean isQuick) {
        var vars = getVariables(params, context);
        // Falls back to the literal text var when no element was built; otherwise the first parsed
        // element is the result.
        return vars.length == 0 ? new TextResult(VAR) : new PsiElementResult(vars[0]);
    }

    protected PsiElement[] getVariables(@NotNull Expression[] params, ExpressionContext context) {
        var allowedVarKinds = getAllowedVarKinds(params, context);
        var result = new ArrayList<PsiElement>();
        // Picks one keyword per kind: ONLY_VAR gives var, VAR_LET gives let, and VAR_LET_CONST
        // gives const.
        final var skip = allowedVarKinds == VarKindAllowed.ONLY_VAR ? List.of(VAR)
                : (allowedVarKinds == VarKindAllowed.VAR_LET ? List.of(LET) : List.of(CONST));
        for (final var kind : skip) {
            result.add(createTreeFromTextImpl(context.getProject(), kind));
        }
        return PsiUtilCore.toPsiElementArray(result);
    }

    /**
     * Parses the text in memory as a JavaScript file tied to the given project and returns its
     * first child.
     */
    protected PsiElement createTreeFromTextImpl(Project project, @NonNls String text) {
        var dummyFile = PsiFileFactory.getInstance(project)
                .createFileFromText(DUMMY_FILE_NAME, JavaScriptLanguage.INSTANCE, text);
        return dummyFile.getFirstChild();
    }

    private enum VarKindAllowed {
        ONLY_VAR,
        VAR_LET,
        VAR_LET_CONST
    }
}
