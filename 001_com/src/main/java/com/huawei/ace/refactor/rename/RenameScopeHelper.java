/*
 * Builds the rename request that is sent for an ArkUI rename. It takes the position from the
 * caret, the document URI from the editor, the new name from the dialog, and a scope parameter
 * mapped from the search scope chosen in the dialog. The scope is chosen by matching its display
 * name, in a fixed order, against localized bundle messages and a "Module " prefix; unknown names
 * fall back to project files with a warning. Open-file scopes also carry canonical paths taken
 * from the FileEditorManager, while the other scopes carry only a type code.
 */
package com.huawei.ace.refactor.rename;

import com.huawei.ace.constants.ArkCommonBundle;
import com.huawei.ace.lsp.extensions.client.ArkRenameParam;
import com.huawei.ace.lsp.extensions.client.ArkScopeParam;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 *  获取指定作用域的参数信息
 */
public class RenameScopeHelper {
    private static final Logger LOGGER = LogThreshold.getLogger(RenameScopeHelper.class);

    /**
     * This is a literal, unlocalized prefix check, unlike the other scope names, which come from
     * message bundles.
     */
    private static final String MODULE_SCOPE_PREFIX = "Module ";

    /**
     * 获取重命名的参数信息
     *
     * @param project 当前工程
     * @param editor 当前编辑器
     * @param renameDialog 当前重命名弹窗
     * @param searchInCommentsAndStrings 是否在注释和字符串中搜索
     * @return ArkRenameParam 重命名参数信息
     */
    @NotNull
    public static ArkRenameParam getArkUIRenameParam(@NotNull Project project, @NotNull Editor editor,
            @NotNull ArkPsiElementRenameDialog renameDialog, boolean searchInCommentsAndStrings) {
        // The rename position comes from the caret offset, not from any element held by the
        // dialog.
        int offset = editor.getCaretModel().getOffset();

        // 转换LSP位置信息
        Position servPos = DocumentUtils.offsetToLSPPos(editor, offset);

        // 转换scope信息
        ArkScopeParam arkScopeParam = getArkUIScope(project, renameDialog.getRefactoringScope());

        TextDocumentIdentifier textDocumentIdentifier = new TextDocumentIdentifier(FileUtils.editorToURIString(editor));
        String newName = renameDialog.getNewName();

        // Document identifier, caret position, new name and mapped scope are packed into one
        // request.
        ArkRenameParam params = new ArkRenameParam(textDocumentIdentifier, servPos, newName, arkScopeParam);

        // 注释和文字信息
        params.setFindInComments(searchInCommentsAndStrings);
        // A single dialog flag drives both the comment search and the string search.
        params.setFindInStrings(searchInCommentsAndStrings);
        return params;
    }

    /**
     * 转换为插件与组件共同识别的信息
     * 全局、工程、打开中编辑器、当前模块、当前文件
     *
     * @param project 当前工程
     * @param scope idea中的识别内容
     * @return 转换后内容
     */
    private static ArkScopeParam getArkUIScope(@NotNull Project project, @NotNull SearchScope scope) {
        // idea 选中框中信息
        String scopeDisplayName = scope.getDisplayName();
        LOGGER.info(String.format(Locale.ROOT, "select scope type:%s", scopeDisplayName));
        // The checks run in order and the first exact match returns, so a display name that
        // differs from the current locale's bundle text falls through to the project-files
        // fallback.
        if (StringUtil.equals(ArkCommonBundle.message("scope.all.places"), scopeDisplayName)) {
            // 全局
            return getCommonScopeParams(ArkScopeType.ALL_PLACE.getType());
        } if (StringUtil.equals(ArkCommonBundle.message("scope.project.files"), scopeDisplayName)) {
            // 工程内中
            return getCommonScopeParams(ArkScopeType.PROJECT_FILES.getType());
        } if (StringUtil.equals(IdeBundle.message("scope.open.files"), scopeDisplayName)) {
            // 打开的编辑器
            return getOpenFilesScopeParams(project);
        } if (StringUtil.startsWith(scopeDisplayName, MODULE_SCOPE_PREFIX)) {
            // 当前模块
            return getCommonScopeParams(ArkScopeType.CURRENT_MODULE.getType());
        } if (StringUtil.equals(IdeBundle.message("scope.current.file"), scopeDisplayName)) {
            // 当前文件
            return getOpenFileScopeParam(project);
        }
        // An unrecognized scope is widened to project files rather than rejected.
        LOGGER.warn(String.format(Locale.ROOT, "unknown scope type:%s, use the project files scope", scopeDisplayName));
        return getCommonScopeParams(ArkScopeType.PROJECT_FILES.getType());
    }

    /**
     * The path is taken from the currently selected editor, which may differ from the editor
     * passed to getArkUIRenameParam. With no selected editor, or no canonical path, the array
     * holds one null element rather than being empty.
     */
    private static ArkScopeParam getOpenFileScopeParam(@NotNull Project project) {
        ArkScopeParam arkScopeParam = new ArkScopeParam();
        arkScopeParam.setType(ArkScopeType.CURRENT_FILE.getType());
        String filePath = Optional.ofNullable(FileEditorManager.getInstance(project).getSelectedEditor())
                .map(FileEditor::getFile)
                .map(VirtualFile::getCanonicalPath).orElse(null);
        arkScopeParam.setFiles(new String[] {filePath});
        return arkScopeParam;
    }

    /**
     * Every open file contributes its canonical path, so the array is empty when no files are open
     * and holds null entries for files without a canonical path.
     */
    private static ArkScopeParam getOpenFilesScopeParams(@NotNull Project project) {
        ArkScopeParam arkScopeParam = new ArkScopeParam();
        arkScopeParam.setType(ArkScopeType.OPEN_FILES.getType());
        String[] files = Optional.of(project)
                .map(FileEditorManager::getInstance)
                .map(FileEditorManager::getOpenFiles)
                .stream().flatMap(Arrays::stream)
                .map(VirtualFile::getCanonicalPath)
                .toArray(String[]::new);
        arkScopeParam.setFiles(files);
        return arkScopeParam;
    }

    /**
     * Only the type code is set; the file list keeps whatever default ArkScopeParam gives it.
     */
    private static ArkScopeParam getCommonScopeParams(int type) {
        ArkScopeParam arkScopeParam = new ArkScopeParam();
        arkScopeParam.setType(type);
        return arkScopeParam;
    }
}
