/*
 * Triggers code-completion popups in the plugin's CSS language when a slash is typed inside a
 * string token. The editor calls checkAutoPopup and charTyped for each typed character, and both
 * apply the same gate. The file's language must be the CSS language instance, the character must
 * equal the slash constant, and CompletionProviderUtil must confirm the caret sits on a token
 * whose type is in elementTypes, which holds only CssTypes.STRING. When the gate passes,
 * checkAutoPopup schedules a popup, and charTyped requests a member lookup whose condition
 * rechecks the token text, then stops further handling of the character.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 响应slash:'/'自动弹出
 *
 */
public class CssSlashAutoPopupTypeHandler extends TypedHandlerDelegate {
    /**
     * 目标type
     */
    private final Set<IElementType> elementTypes = new HashSet<IElementType>(Arrays.asList(
            CssTypes.STRING
    ));

    /**
     * 检测自动弹出
     *
     * @param charTyped 输入的字符
     * @param project 项目
     * @param editor 编辑器
     * @param file 文件
     */
    @NotNull
    @Override
    public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // The popup is only scheduled here; the inherited result is returned either way, so the
        // normal check still runs for the character.
        if (canCssCompletion(charTyped, file) && CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes)) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
        }
        return super.checkAutoPopup(charTyped, project, editor, file);
    }

    /**
     * 字符输入处理
     *
     * @param charTyped 输入的字符
     * @param project 项目
     * @param editor 编辑器
     * @param file 文件
     * @return 结果
     */
    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // 判断是否需要执行动态提示
        if (canCssCompletion(charTyped, file) && CompletionProviderUtil.isExpectedElementType(editor, file, elementTypes)) {
            // The file parameter is declared non-null, so whenever the gate passes the mapping
            // runs and STOP is returned; CONTINUE is reached only if a null file gets through.
            return Optional.ofNullable(file)
                    .map(psiFile -> {
                        // 执行css补全提示
                        invokeCssCompletion(project, editor, file);
                        return Result.STOP;
                    })
                    .orElse(Result.CONTINUE);
        } else {
            // Characters that fail the gate get the default typed-character handling.
            return super.charTyped(charTyped, project, editor, file);
        }
    }

    /**
     * 调用css补全
     *
     * @param project 项目
     * @param editor 编辑器
     * @param file 文件
     */
    private void invokeCssCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // The lookup condition reads the token just before the caret, drops its first and last
        // characters and requires a non-empty remainder ending in a slash. For a four-character
        // token of quote, a, slash, quote, substring(1, 3) gives "a/", which passes.
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, psiFile ->
            isCssFile(file) && Optional.ofNullable(editor.getCaretModel().getOffset())
                    .flatMap(offset -> Optional.ofNullable(file.findElementAt(offset - 1)))
                    .map(PsiElement::getText)
                    .map(tempText -> tempText.substring(1,tempText.length()-1))
                    .filter(text -> text.length() > 0 && CompletionProviderUtil.isSlash(text.charAt(text.length() - 1)))
                    .isPresent()
        );
    }

    /**
     * 仅在Css文件中生效,且输入字符须为slash:'/'
     *
     * @param charTyped 输入的字符
     * @param file 文件
     * @return true 可进行css补全
     */
    private boolean canCssCompletion(char charTyped, @NotNull PsiFile file) {
        return isCssFile(file) && (charTyped == CompletionProviderUtil.SLASH_CHAR);
    }

    /**
     * 是否css文件
     *
     * @param file 文件
     * @return true 是css文件
     */
    private boolean isCssFile(@NotNull PsiFile file) {
        // Compares by identity with the singleton language instance, so files of any other
        // Language object never match.
        return file.getLanguage() == CssLanguage.INSTANCE;
    }
}
