/*
 * Shows hover documentation for JSON strings of the form $type:name, only in files that are a
 * valid config JSON or that sit in an element resource subdirectory. getCustomDocumentationElement
 * turns a token whose text starts with a quote and "$" into a JsonStringLiteral, and
 * getJsonDocumentation needs that type plus a full pattern match. getDocument splits the string
 * into type and name, resolves the resource type and collects matching resources. In a test
 * directory those are swapped for test-scope matches plus module resources, and any result is
 * rendered as a table.
 */
package com.huawei.deveco.res.doc;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.impl.JsonStringLiteralImpl;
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
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide symbol documentation for JSON
 */
public class JsonResourceDocumentationProvider implements DocumentationProvider {
    @Nullable
    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        if (originalElement == null) {
            return null;
        }
        Module module = ModuleUtil.findModuleForPsiElement(originalElement);
        if (module == null) {
            return null;
        }
        PsiFile file = originalElement.getContainingFile();
        boolean validConfigJson = HosResourceUtil.isValidConfigJson(file);
        boolean inResFolder = HosResourceUtil.isInResourceSubdirectory(file, ResourceFolderType.ELEMENT);
        // Either condition is enough; a JSON file that is neither a config nor element resource
        // gets no documentation from this provider.
        if (!validConfigJson && !inResFolder) {
            return null;
        }
        return getJsonDocumentation(element, originalElement, module);
    }

    /**
     * Builds the documentation for a JSON string literal that references a resource.
     *
     * @param originalElement the element under the caret
     * @return the documentation, or null if none is available
     */
    @Nullable
    private String getJsonDocumentation(PsiElement element, @NotNull PsiElement originalElement, Module module) {
        String str = originalElement.getText();
        // Trims and strips quotes so that "\"$string:app_name\"" becomes $string:app_name, which
        // matches: the type is lowercase letters only, so "$String:x" does not match.
        str = StringUtil.unquoteString(str.trim());

        //The JSON that can be documented has the form $type:name
        Pattern pattern = Pattern.compile("\\$[a-z]+:[0-9a-zA-Z_-]+");
        Matcher matcher = pattern.matcher(str);
        // Anything else is handed to the interface's default implementation.
        if (element instanceof JsonStringLiteral && matcher.matches()) {
            return getDocument(module, str, originalElement);
        } else {
            return DocumentationProvider.super.generateDoc(element, originalElement);
        }
    }

    @Nullable
    private String getDocument(Module module, String str, PsiElement originalElement) {
        String type = null;
        String name = null;
        Pattern compile = Pattern.compile("\\$[a-z]+");
        Matcher matcher = compile.matcher(str);
        // Takes the first "$letters" run without its dollar sign, so "$color:bg" gives type
        // "color" and name "bg"; after the full match in the caller both parts are always found.
        if (matcher.find()) {
            type = matcher.group(0).substring(1);
        }
        compile = Pattern.compile(":[0-9a-zA-Z_-]+");
        matcher = compile.matcher(str);
        if (matcher.find()) {
            name = matcher.group(0).substring(1);
        }
        if (type == null || name == null) {
            return null;
        } else {
            // A type name that names no ResourceType gives no documentation.
            ResourceType resourceType = ResourceType.fromTypeName(type);
            if (resourceType == null) {
                return null;
            }
            List<HosResourceItem> items = DocumentationMarkUpUtil.getReferenceResources(module, resourceType, name);
            PsiFile containingFile = originalElement.getContainingFile();
            boolean inTestFord = DocumentationMarkUpUtil.isInTestDirectory(containingFile);
            // In a test directory the main-scope items are discarded; clear and addAll here
            // require the list from getReferenceResources to be modifiable.
            if (inTestFord) {
                items.clear();
                items.addAll(DocumentationMarkUpUtil.getReferenceResourcesInTestScope(module, resourceType, name));
                // Effectively final copy of name for the lambda below, since name itself is
                // reassigned in this method.
                String finalName = name;
                items.addAll(ResourceRepositoryManager.getModuleResources(module)
                        .getResources(resourceType).values().stream().filter(
                                hosResourceItem -> hosResourceItem.getOriginalName().equals(finalName))
                        .collect(Collectors.toList()));
            }
            DocumentationMarkUpUtil.getReferenceResourceInElement(items, module);
            if (!items.isEmpty()) {
                return DocumentationMarkUpUtil.getResourcesTableDocument(items, module);
            } else {
                return null;
            }
        }
    }

    // Wraps a context element starting with "$ in a JSON string literal so it gets documented
    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
        @Nullable PsiElement contextElement, int targetOffset) {
        // Text starting with a quote followed by "$" marks a resource reference string; wrapping
        // its AST node in a new JsonStringLiteralImpl makes the element reaching generateDoc pass
        // the JsonStringLiteral check.
        if (contextElement != null && StringUtil.startsWith(contextElement.getText(), "\"$")) {
            ASTNode astNode = SourceTreeToPsiMap.psiElementToTree(contextElement);
            if (astNode != null) {
                return new JsonStringLiteralImpl(astNode);
            }
        }
        // Other context elements, or one without an AST node, get the default documentation
        // element.
        return DocumentationProvider.super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
    }
}
