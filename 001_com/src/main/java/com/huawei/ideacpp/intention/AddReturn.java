/*
 * Fixes a missing return by building a return statement with a default value for the function's
 * return type and inserting it just before the closing brace of the body. The public static
 * getReturnStatement picks the value from the type. C files get NULL for pointers; other files get
 * nullptr.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddReturn implements IntentionAction {
    /**
     * Public so the same string can be used outside this class; it is also the intention text.
     */
    public static final String ADD_RETURN_STATEMENT = "Add return statement";

    private final CPPFunctionDefinition function;
    /**
     * The closing brace of the function body. Its parent is the compound statement that receives
     * the new statement.
     */
    private final PsiElement closingCurly;
    private final CPPType returnType;

    public AddReturn(CPPFunctionDefinition function, PsiElement closingCurly, CPPType returnType) {
        this.function = function;
        this.closingCurly = closingCurly;
        this.returnType = returnType;
    }

    @NotNull
    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        return ADD_RETURN_STATEMENT;
    }

    @NotNull
    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
        return "Missing return statement";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) {
        // With no closing brace, invoke does nothing.
        if (closingCurly != null) {
            // The language of the file decides how a null pointer is written.
            boolean isC = function.getContainingFile().getLanguage() instanceof CLanguage;
            insert(project, getReturnStatement(returnType, isC));
        }
    }

    public static String getReturnStatement(CPPType type, boolean isC) {
        // A void type yields an empty string, meaning there is no value to return.
        if (BuiltinType.VOID.isExactly(type)) {
            return "";
        }
        // For example, int gives "return 0;\n", bool gives "return false;\n" and a pointer in C++
        // gives "return nullptr;\n".
        return "return " + emptyValueOfType(type, isC) + ";\n";
    }

    /**
     * Every builtin type except bool maps to 0, and bool maps to false. Pointers map to NULL or
     * nullptr, and struct types to {}. Any other type gives an empty value, so the statement
     * becomes "return ;".
     */
    private static String emptyValueOfType(CPPType type, boolean isC) {
        if (type instanceof BuiltinType) {
            if (BuiltinType.BOOL.isExactly(type)) {
                return "false";
            } else {
                return "0";
            }
        } else if (type instanceof PointerType) {
            if (isC) {
                return "NULL";
            } else {
                return "nullptr";
            }
        } else if (type instanceof StructType) {
            return "{}";
        }

        return "";
    }

    private void insert(Project project, String body) {
        WriteCommandAction.runWriteCommandAction(project,
                () -> {
                    // The statement is parsed in the context of the closing brace; if parsing
                    // yields no return statement, an exception is thrown instead of inserting
                    // anything.
                    CPPReturnStatement returnStatement =
                            CPPElementFactory.produceStatement(closingCurly, body, CPPReturnStatement.class);
                    if (returnStatement == null) {
                        throw new IllegalStateException("Failed to produce statement.");
                    }
                    PsiElement compoundStatement = closingCurly.getParent();
                    // Adding before the brace makes the return the last statement of the body.
                    compoundStatement.addBefore(returnStatement, closingCurly);
                });
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
