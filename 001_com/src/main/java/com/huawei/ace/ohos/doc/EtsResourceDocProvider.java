package com.huawei.ace.ohos.doc;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.utils.DocMarkUpUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.lang.ASTNode;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation to resolve a string identifier into a resource value
 */
public class EtsResourceDocProvider implements DocumentationProvider {
    /**
     * Each unescaped '.' matches any character, so a key like app.string.title matches as a whole.
     */
    private final Pattern pattern = Pattern.compile(".[a-z]+.[a-z]+.[0-9a-zA-Z_-]+");
    private final Pattern resourceTypePattern = Pattern.compile(".[a-z]+");
    private final Pattern resourceKeyPattern = Pattern.compile(".[0-9a-zA-Z_-]+");

    /**
     * Hover over variable symbols and prompt boxes. The prompt boxes can display only HTML strings.
     *
     * @param element element to get documentation for
     * @param original The original element used for context to find
     *                 relevant javadoc. That element can either be equal to
     *                 {@code element} (ex. hovering over element in Project View or Structure View),
     *                 or can be the reference from which {@code element} was resolved (ex. when invoking quick
     *                 java doc on reference in Java code.)
     * @return doc
     */
    @Nullable
    @Override
    public String generateHoverDoc(@NotNull PsiElement element, @Nullable PsiElement original) {
        // Only applies to OHOS projects
        if (original != null && ProjectUtils.isOhosProject(element.getProject())) {
            PsiFile file = original.getContainingFile();
            if (!isValidEts(file)) {
                return null;
            }

            // Surrounding quotes are stripped first, e.g. 'app.string.title' becomes
            // app.string.title.
            String key = StringUtil.unquoteString(original.getText().trim());
            if (element instanceof JavaScriptStringLiteral && this.pattern.matcher(key).matches()) {
                // The first find consumes the leading segment, e.g. "app" from app.string.title,
                // leaving .string.title for getDocument (once: app.string.app_name keeps its name).
                Matcher md = resourceTypePattern.matcher(key);
                if (md.find()) {
                    key = StringUtils.replaceOnce(key, md.group(0), "");
                }
                return getDocument(key, original);
            }

            // Text that does not look like a resource key falls back to the default generated doc.
            return DocumentationProvider.super.generateDoc(element, original);
        }

        return null;
    }

    @Nullable
    private String getDocument(String resourceValue, PsiElement original) {
        String resourceTypeStr = null;

        // With .string.title the first find is ".string", so the type name becomes "string".
        Matcher md = resourceTypePattern.matcher(resourceValue);
        if (md.find()) {
            resourceTypeStr = md.group(0).substring(1);
        }

        if (resourceTypeStr == null) {
            return null;
        }

        ResourceType resourceType = ResourceType.fromTypeName(resourceTypeStr);
        if (resourceType == null) {
            return null;
        }
        // Only types that live in the element folder get a hover document; other types yield null.
        if (!FolderTypeRelationship.match(resourceType, ResourceFolderType.ELEMENT)) {
            return null;
        }

        // On .string.title this leaves ..title; the key find then skips the lone dot and yields
        // "title".
        resourceValue = StringUtils.replaceOnce(resourceValue, resourceTypeStr, "");
        String resourceName = null;

        Matcher keyMatcher = resourceKeyPattern.matcher(resourceValue);
        if (keyMatcher.find()) {
            resourceName = keyMatcher.group(0).substring(1);
        }

        if (resourceName == null) {
            return null;
        }
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(original);
        if (module == null) {
            return null;
        }

        List<HosResourceItem> items = DocMarkUpUtil.getReferenceResources(module, resourceType, resourceName);
        // No matching resource items means no hover document.
        if (items.isEmpty()) {
            return null;
        }

        return DocMarkUpUtil.generateHoverDocument(items, module);
    }

    /**
     * Determines whether the object is a .ets file that can do resource analysis
     *
     * @param psiFile file
     * @return bool
     */
    public static boolean isValidEts(@NotNull PsiFile psiFile) {
        if (!(psiFile instanceof JavaScriptFile)) {
            return false;
        }

        String fileSuffix = psiFile.getName();
        // Everything after the last dot is kept, so Index.ets and Index.test.ets both give "ets".
        // A name without a dot is compared whole, because lastIndexOf returns -1 and
        // substring(0) keeps the full name.
        fileSuffix = fileSuffix.substring(fileSuffix.lastIndexOf('.') + 1);
        return StringUtil.equals(fileSuffix, "ets");
    }

    /**
     * Wraps an element whose text starts with 'app as a string literal, so that resource
     * documentation can be generated for it.
     *
     * @param editor editor field
     * @param file relative file
     * @param contextElement element context
     * @param targetOffset offset within the file
     * @return the element to show documentation for
     */
    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
        @Nullable PsiElement contextElement, int targetOffset) {
        // Only single-quoted text starting with 'app is rewrapped as a string literal, so the
        // instanceof check in generateHoverDoc passes for it.
        if (contextElement != null && StringUtil.startsWith(contextElement.getText(), "'app")) {
            ASTNode astNode = SourceTreeToPsiMap.psiElementToTree(contextElement);
            if (astNode != null) {
                return new JavaScriptStringLiteralImpl(astNode);
            }
        }

        return DocumentationProvider.super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
    }
}
