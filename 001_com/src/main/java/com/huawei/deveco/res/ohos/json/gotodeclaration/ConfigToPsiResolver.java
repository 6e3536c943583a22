/*
 * Resolves a page entry in a JSON config to its `.hml` file. The entry must be a string in a
 * "pages" array nested as "js": [ { "name": ..., "pages": [ ... ] } ].
 * getConfigGotoDeclarationTargets checks that the element is a string inside an array.
 * isJsPagesArray then confirms the pages/js nesting, and getJsModuleName reads the sibling "name".
 * The target path is built as `<config dir>/js/<name>/<entry>.hml`. Each failed check yields an
 * empty array, and the stateless singleton holds no shared data.
 */
package com.huawei.deveco.res.ohos.json.gotodeclaration;

import com.huawei.deveco.res.ohos.common.item.wrapper.FileResourceWrapper;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConfigToPsiResolver {
    public static final ConfigToPsiResolver INSTANCE;

    static {
        INSTANCE = new ConfigToPsiResolver();
    }

    public static final String FD_JS = "js";
    public static final String FILE_SUFFIX = ".hml";

    private ConfigToPsiResolver() {
    }

    /**
     * The context is the leaf token under the caret. Its parent must be the string literal, and
     * that literal's parent must be the array, or the result is empty.
     */
    public PsiElement[] getConfigGotoDeclarationTargets(@NotNull PsiElement context) {
        List<PsiElement> resultList = new ArrayList<>();
        PsiElement parentElement = context.getParent();
        if (!(parentElement instanceof JsonStringLiteral)) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        PsiElement graParentElement = parentElement.getParent();
        if (graParentElement instanceof JsonArray) {
            getArrayGotoDeclarationTargets(context, (JsonArray) graParentElement, resultList);
        }
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }

    private void getArrayGotoDeclarationTargets(@NotNull PsiElement context, @NotNull JsonArray jsonArray,
                                                Collection<PsiElement> resultList) {
        // The quotes are stripped, so "\"pages/index\"" becomes `pages/index`, which is later
        // joined with the `.hml` suffix.
        String arrayText = StringUtil.unquoteString(context.getText());
        if (!isJsPagesArray(jsonArray)) {
            return;
        }
        String jsModuleName = getJsModuleName(jsonArray);
        // The containing file's directory is the base of the path, so the lookup only works when
        // the `js` folder sits beside the config file.
        PsiDirectory parentPath = context.getContainingFile().getParent();
        VirtualFile virtualFile = null;
        if (parentPath != null) {
            // A config in `<dir>` with name "default" and entry `pages/index` looks up
            // `<dir>/js/default/pages/index.hml`. The lookup refreshes from disk and gives null
            // when no such file exists.
            virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
                    Paths.get(parentPath.getVirtualFile().getPath(), FD_JS, jsModuleName, arrayText + FILE_SUFFIX).toFile());
        }
        if (virtualFile == null) {
            return;
        }
        PsiFile psiFile = PsiManager.getInstance(context.getProject()).findFile(virtualFile);
        if (psiFile != null) {
            // The file is wrapped before it is returned as a navigation target.
            resultList.add(new FileResourceWrapper(psiFile));
        }
    }

    /**
     * If the current array is "pages" and its parent is "js",
     *
     * @param jsonArray current json array
     * @return true, if the current array is pages,else not
     */
    private boolean isJsPagesArray(@NotNull JsonArray jsonArray) {
        // Four checks walk up the tree: the array's parent is property "pages", then an object,
        // then an array, then property "js". A failure at any step returns false.
        PsiElement parentElement = jsonArray.getParent();
        if (!(parentElement instanceof JsonProperty)) {
            return false;
        }
        String pagesKey = ((JsonProperty) parentElement).getName();
        if (!pagesKey.equals("pages")) {
            return false;
        }
        PsiElement graParentElement = parentElement.getParent();
        if (graParentElement == null) {
            return false;
        }
        PsiElement graGraParentElement = graParentElement.getParent();
        if (graGraParentElement instanceof JsonArray) {
            PsiElement jsElement = graGraParentElement.getParent();
            if (!(jsElement instanceof JsonProperty)) {
                return false;
            }
            String jsKey = ((JsonProperty) jsElement).getName();
            return jsKey.equals(FD_JS);
        } else {
            return false;
        }
    }

    /**
     * The array's parent is the "pages" property, and its parent object holds "name". "default" is
     * returned only when the array has no parent. An empty string is returned when there is no
     * object or no "name" value.
     */
    private String getJsModuleName(@NotNull JsonArray jsonArray) {
        PsiElement parentElement = jsonArray.getParent();
        if (parentElement == null) {
            return "default";
        }
        PsiElement grandparentElement = parentElement.getParent();
        // Without an enclosing object there is no "name" property to read
        if (!(grandparentElement instanceof JsonObject)) {
            return "";
        }
        JsonProperty packageProperty = ((JsonObject) grandparentElement).findProperty("name");
        if (packageProperty == null || packageProperty.getValue() == null) {
            return "";
        }
        // The value text is unquoted so it can be used as a folder name.
        return StringUtil.unquoteString(packageProperty.getValue().getText());
    }
}
