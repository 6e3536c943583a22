/*
 * Supplies hover documentation for $type:key resource references written as JSON string values.
 * getCustomDocumentationElement turns a token starting with a quoted dollar sign into a JSON
 * string literal, so generateHoverDoc receives an element it accepts. generateHoverDoc then checks
 * the file kind and the shape of the reference. getDocument splits the reference, resolves it in
 * the element's module and renders the matches as markup.
 */
package com.huawei.deveco.res.ohos.doc;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.utils.DocMarkUpUtil;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.impl.JsonStringLiteralImpl;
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
 * quick documentation provider for json file.
 */
public class JsonResourceDocProvider implements DocumentationProvider {
    /**
     * Shape of a whole reference: a dollar sign, a lowercase type, a colon and a key of letters,
     * digits, underscores or hyphens, for example $string:app_name.
     */
    private final Pattern pattern = Pattern.compile("\\$[a-z]+:[0-9a-zA-Z_-]+");
    /**
     * This pattern and the next pick the type and the key out of a reference that has already
     * matched the pattern above.
     */
    private final Pattern resourceTypePattern = Pattern.compile("\\$[a-z]+");
    private final Pattern resourceKeyPattern = Pattern.compile(":[0-9a-zA-Z_-]+");

    @Nullable
    @Override
    public String generateHoverDoc(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
        // Without the element under the caret there is no file or text to check, so no
        // documentation is produced.
        if (originalElement == null) {
            return null;
        }
        PsiFile file = originalElement.getContainingFile();
        // Only profile JSON, app JSON and files inside an element resource folder get resource
        // hover text; any other file returns null.
        boolean isValidFile = HosResourceUtil.isValidProfileJson(file)
                || HosResourceUtil.isValidAppJson(file)
                || HosResourceUtil.isInResourceSubdirectory(file, ResourceFolderType.ELEMENT);
        if (!isValidFile) {
            return null;
        }
        // The token text still carries its JSON quotes, and they must be removed before the
        // anchored matches() call can succeed.
        String referencString = StringUtil.unquoteString(originalElement.getText().trim());
        if (element instanceof JsonStringLiteral && pattern.matcher(referencString).matches()) {
            return getDocument(referencString, originalElement);
        }
        // Strings that are not complete references fall back to the interface's default
        // documentation.
        return DocumentationProvider.super.generateDoc(element, originalElement);
    }

    @Nullable
    private String getDocument(String referencString, PsiElement original) {
        String resourceType = null;
        Matcher typeMatcher = resourceTypePattern.matcher(referencString);
        // For $string:app_name the type match is $string, and substring from index 1 drops the
        // dollar sign, leaving string; the key match :app_name loses its colon the same way.
        if (typeMatcher.find()) {
            resourceType = StringUtils.substring(typeMatcher.group(0), 1);
        }
        if (resourceType == null) {
            return null;
        }
        ResourceType type = ResourceType.fromTypeName(resourceType);
        // Type names unknown to ResourceType, and types that cannot live in an element folder, are
        // not looked up.
        if (type == null || !FolderTypeRelationship.match(type, ResourceFolderType.ELEMENT)) {
            return null;
        }
        Matcher keyMatcher = resourceKeyPattern.matcher(referencString);
        String key = null;
        if (keyMatcher.find()) {
            key = StringUtils.substring(keyMatcher.group(0), 1);
        }
        if (key == null) {
            return null;
        }
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(original);
        if (moduleModel == null) {
            return null;
        }
        // The lookup is scoped to the module that owns the hovered element; if no resource
        // matches, there is no hover text.
        List<HosResourceItem> tmp = DocMarkUpUtil.getReferenceResources(moduleModel, type, key);
        if (tmp.isEmpty()) {
            return null;
        }
        return DocMarkUpUtil.generateHoverDocument(tmp, moduleModel);
    }

    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
                                                    @Nullable PsiElement contextElement, int targetOffset) {
        // The raw token text includes the opening quote, so a reference string starts with a quote
        // followed by a dollar sign.
        if (contextElement != null && StringUtil.startsWith(contextElement.getText(), "\"$")) {
            ASTNode node = SourceTreeToPsiMap.psiElementToTree(contextElement);
            if (node != null) {
                // Wrapping the token's AST node gives a JsonStringLiteral, which generateHoverDoc
                // requires before it renders anything.
                return new JsonStringLiteralImpl(node);
            }
        }
        return DocumentationProvider.super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
    }
}
