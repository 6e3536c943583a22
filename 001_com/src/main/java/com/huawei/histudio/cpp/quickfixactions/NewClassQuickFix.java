/*
 * Turns clangd diagnostics about unknown type names or undeclared identifiers into a "Create new
 * C++ class" intention. generateQuickFixActions first filters on the C++ file extension and the
 * diagnostic code. For undeclared identifiers, checkValid also maps the diagnostic start to a PSI
 * element and requires a chain of parents: identifier, then id expression, then call expression or
 * expression statement. The class name comes from group 2 of the message pattern. Invoking the
 * intention passes that name under the data id "infoMap" to the CPPPlugin.NewCPPClassAction action
 * and records a trace event.
 */
package com.huawei.histudio.cpp.quickfixactions;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.huawei.histudio.cpp.extended.params.ClangdDiagnostic;
import com.huawei.histudio.cpp.intention.QuickFixActions;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.ideacpp.psi.impl.CPPCallExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPExpressionStatementImpl;
import com.huawei.ideacpp.psi.impl.CPPIdExpressionImpl;
import com.huawei.ideacpp.psi.impl.CPPIdentifierImpl;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;

/**
 * 生成创建新的C++类意图
 */
public class NewClassQuickFix implements QuickFixActions {
    /**
     * 根据描述信息匹配已经使用，但类名未定义的情况
     * group 1: Use of undeclared identifier / Unknown type name
     * group 2: className
     * group 3: trailing characters after the name
     */
    private static final Pattern CLASS_NAME_PATTERN =
        Pattern.compile("^(Use of undeclared identifier|Unknown type name) '([^']+)'(\\S*)");
    private static final String UNDECLARED_VAR_USE_CODE = "undeclared_var_use";
    private static final String UNDECLARED_VAR_USE_SUGGEST_CODE = "undeclared_var_use_suggest";
    private static final String UNKNOWN_TYPENAME_CODE = "unknown_typename";
    private static final String UNKNOWN_TYPENAME_SUGGEST_CODE = "unknown_typename_suggest";
    /**
     * Each set holds a code together with its _suggest variant, so either code takes the same
     * branch below.
     */
    private static final HashSet<String> UNDECLARED_USE_SET =
        new HashSet<>(Arrays.asList(UNDECLARED_VAR_USE_CODE, UNDECLARED_VAR_USE_SUGGEST_CODE));
    private static final HashSet<String> UNKNOWN_TYPENAME_SET =
        new HashSet<>(Arrays.asList(UNKNOWN_TYPENAME_CODE, UNKNOWN_TYPENAME_SUGGEST_CODE));
    /**
     * Selects the quoted name; for the message "Unknown type name 'Foo'", group 2 is Foo.
     */
    private static final int NAME_INDEX = 2;

    @Override
    public List<IntentionAction> generateQuickFixActions(@NotNull ClangdDiagnostic diagnostic, @NotNull Editor editor,
                                                         @NotNull VirtualFile file, @NotNull PsiFile psiFile) {
        List<IntentionAction> fixActions = new ArrayList<>();
        Optional<String> codeOptional = getDiagnosticCode(diagnostic);
        // 代码文件类型为C++且错误码存在时才进行后续分析
        if (FileExtensions.CPP_EXTENSIONS.contains(file.getExtension()) && !codeOptional.isEmpty()) {
            // The matcher is only run by find() once the code has been accepted, so the regex
            // never decides which branch is taken.
            Matcher matcher = CLASS_NAME_PATTERN.matcher(diagnostic.getMessage());
            // 如果获取不到codeOptional，则默认给个空串，分类逻辑会返回false
            String code = codeOptional.orElse("");
            boolean isValid = false;
            if (UNKNOWN_TYPENAME_SET.contains(code)) {
                // unknown_typename时支持类的快速修复
                isValid = true;
            } else if (UNDECLARED_USE_SET.contains(code)) {
                // undeclared_var_use时需检查出错位置是否为方法调用
                isValid = checkValid(diagnostic, editor, file);
            } else {
                // Any other code, such as an unrelated clangd error, ends here without touching
                // the message.
                return fixActions;
            }
            // Both conditions must hold: a valid location and a message that starts with one of
            // the two phrases. For "Use of undeclared identifier 'Bar';" group 2 is Bar and group
            // 3 is the semicolon.
            if (isValid && matcher.find()) {
                fixActions.add(new NewClassIntentionAction(matcher.group(NAME_INDEX)));
            }
            return fixActions;
        }
        return fixActions;
    }

    private Optional<String> getDiagnosticCode(@NotNull ClangdDiagnostic diagnostic) {
        Either<String, Integer> code = diagnostic.getCode();
        // Only the string side of the code is read. A diagnostic without a code yields an empty
        // Optional, and the caller then returns an empty list.
        return code == null ? Optional.empty() : Optional.of(code.getLeft());
    }

    // 保证错误的类型是方法调用或表达式语句
    private static final boolean checkValid(@NotNull ClangdDiagnostic diagnostic, @NotNull Editor editor,
                                            @NotNull VirtualFile file) {
        PsiFile psiFile = PsiManager.getInstance(editor.getProject()).findFile(file);
        if (psiFile == null || !psiFile.isValid()) {
            return false;
        }
        Position start = diagnostic.getRange().getStart();
        // LSP positions use a zero-based line and a character within that line, so the offset is
        // the line start plus the character; a line starting at offset 120 with character 4 gives
        // 124.
        int elementOffset = editor.getDocument().getLineStartOffset(start.getLine()) + start.getCharacter();
        PsiElement psiElement = psiFile.findElementAt(elementOffset);
        boolean isValid = false;
        // 先检查是方法调用
        Optional<PsiElement> cur = Optional.ofNullable(psiElement.getParent());
        PsiElement element =
            cur.map(
                    c -> {
                        if (c instanceof CPPIdentifierImpl) {
                            return c.getParent();
                        } else {
                            return null;
                        }
                    })
                .map(
                    c -> {
                        if (c instanceof CPPIdExpressionImpl) {
                            return c.getParent();
                        } else {
                            return null;
                        }
                    })
                .map(
                    c -> {
                        // A call expression or an expression statement is accepted; other shapes,
                        // such as a declaration, make the fix unavailable for this code.
                        if (c instanceof CPPCallExpressionImpl || c instanceof CPPExpressionStatementImpl) {
                            return c;
                        } else {
                            return null;
                        }
                    })
                .orElse(null);
        isValid |= element != null;
        return isValid;
    }

    private static class NewClassIntentionAction implements IntentionAction {
        /**
         * Holds the name taken from the diagnostic message and shown in the intention text.
         */
        private String className = "";

        private NewClassIntentionAction(@NotNull String className) {
            this.className = className;
        }

        @IntentionName
        @NotNull
        public String getText() {
            return "Create new C++ class '" + className + "'";
        }

        @IntentionFamilyName
        @NotNull
        public String getFamilyName() {
            return "NewClass";
        }

        /**
         * Always available, because all the filtering already happened in generateQuickFixActions
         * before the action was created.
         */
        public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
            return true;
        }

        public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
            // For an editor that is not an EditorEx there is no data context to extend, so nothing
            // happens.
            if (editor instanceof EditorEx) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("className", className);
                DataContext dataContext = ((EditorEx) editor).getDataContext();
                // The data provider answers "infoMap" with the map holding the class name and
                // sends every other data id to the editor's own context, so the action still sees
                // the usual editor data.
                AnActionEvent event = AnActionEvent.createFromDataContext(
                    "unknown", null, dataId -> "infoMap".equals(dataId) ? map : dataContext.getData(dataId));
                ActionManager.getInstance().getAction("CPPPlugin.NewCPPClassAction").actionPerformed(event);
                TraceUtils.trace("createClassFile");
            }
        }

        /**
         * Returning false makes the platform call invoke outside a write action.
         */
        public boolean startInWriteAction() {
            return false;
        }
    }
}
