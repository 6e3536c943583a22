/*
 * Builds hover documentation for resource references such as 'app.string.title' in .ets files of
 * HOS projects. getCustomDocumentationElement turns a context element starting with 'app into a
 * string-literal PSI object. generateHoverDoc checks the project, file and text shape, then drops
 * the first segment. getDocument then reads the resource type and key, looks up matching resources
 * in the element's module, and renders them as a table.
 */
package com.huawei.ace.hos.doc;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.doc.DocumentationMarkUpUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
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
 * ets文件资源的悬浮文档
 */
public class HosEtsResourceDocProvider implements DocumentationProvider {
    /**
     * Three-segment shape such as "app.string.title": lowercase letters, lowercase letters, then
     * letters, digits, '_' or '-'.
     */
    private final Pattern pattern = Pattern.compile(".[a-z]+.[a-z]+.[0-9a-zA-Z_-]+");

    /**
     * Matches a leading separator character followed by a run of lowercase letters, such as
     * ".string".
     */
    private final Pattern resourceTypePattern = Pattern.compile(".[a-z]+");

    /**
     * Matches a leading separator character followed by key characters, such as ".title".
     */
    private final Pattern resourceKeyPattern = Pattern.compile(".[0-9a-zA-Z_-]+");

    @Nullable
    @Override
    public String generateHoverDoc(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
        // Returns null when there is no original element, or when the project is not HOS, so other
        // providers can answer.
        if (originalElement == null || !HosProjectUtil.isHosProject(element.getProject())) {
            return null;
        }
        PsiFile file = originalElement.getContainingFile();
        if (!isValidEts(file)) {
            return null;
        }
        // Quotes are removed before matching, so "'app.string.title'" becomes "app.string.title".
        String str = StringUtil.unquoteString(originalElement.getText().trim());
        if (element instanceof JavaScriptStringLiteral && pattern.matcher(str).matches()) {
            Matcher resourceTypeMatcher = resourceTypePattern.matcher(str);
            if (resourceTypeMatcher.find()) {
                // The first match is the leading segment: "app.string.title" loses "app" and
                // becomes ".string.title", which getDocument expects.
                str = StringUtils.removeStart(str, resourceTypeMatcher.group(0));
            }
            return getDocument(str, originalElement);
        }
        // Text that is not a three-segment resource reference goes to the interface's generateDoc.
        return DocumentationProvider.super.generateDoc(element, originalElement);
    }

    @Nullable
    private String getDocument(String str, PsiElement originalElement) {
        String type = null;
        Matcher resourceTypeMatcher = resourceTypePattern.matcher(str);
        if (resourceTypeMatcher.find()) {
            // substring(1) drops the separator, so ".string" gives the type name "string".
            type = resourceTypeMatcher.group(0).substring(1);
        }
        if (type == null) {
            return null;
        }
        ResourceType resourceType = ResourceType.fromTypeName(type);
        // Only known types that FolderTypeRelationship matches to the ELEMENT folder type are
        // documented; other types give null.
        if (resourceType == null || !FolderTypeRelationship.match(resourceType, ResourceFolderType.ELEMENT)) {
            return null;
        }
        // The text after the type is .title; the first match is .title, which gives the key title.
        Matcher resourceKeyMatcher = resourceKeyPattern.matcher(str.substring(resourceTypeMatcher.end()));
        String name = null;
        if (resourceKeyMatcher.find()) {
            name = resourceKeyMatcher.group(0).substring(1);
        }
        if (name == null) {
            return null;
        }

        // Resources are looked up per module, so an element outside every module gets no
        // documentation.
        Module module = ModuleUtil.findModuleForPsiElement(originalElement);
        if (module == null) {
            return null;
        }

        List<HosResourceItem> list =
                DocumentationMarkUpUtil.getReferenceResources(module, resourceType, name);
        // No matching resource for this type and key means no hover text instead of an empty
        // table.
        if (list.isEmpty()) {
            return null;
        }
        return DocumentationMarkUpUtil.getResourcesTableDocument(list, module);
    }

    /**
     * 判断ets文件是否实为ets文件
     */
    public static boolean isValidEts(@NotNull PsiFile psiFile) {
        // Only JavaScriptFile instances can qualify; the name check below then requires the "ets"
        // extension.
        if (!(psiFile instanceof JavaScriptFile)) {
            return false;
        }
        String fileName = psiFile.getName();
        // Takes everything after the last dot: index.ets and a.b.ets give ets, and a name without
        // a dot is compared whole.
        String fileType = fileName.substring(fileName.lastIndexOf('.') + 1);
        return StringUtil.equals(fileType, "ets");
    }

    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file, @Nullable PsiElement contextElement,
                                                    int targetOffset) {
        // The prefix includes the opening single quote, so only text starting with 'app is
        // wrapped. This wrapped element is what generateHoverDoc checks as a
        // JavaScriptStringLiteral.
        if (contextElement != null && StringUtil.startsWith(contextElement.getText(), "'app")) {
            ASTNode astNode = SourceTreeToPsiMap.psiElementToTree(contextElement);
            if (astNode != null) {
                // A new PSI wrapper is built around the context element's own AST node, so it
                // covers the same text.
                return new JavaScriptStringLiteralImpl(astNode);
            }
        }
        return DocumentationProvider.super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
    }
}
