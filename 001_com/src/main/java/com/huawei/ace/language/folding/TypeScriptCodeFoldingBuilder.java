/*
 * Extends the JavaScript folding builder with regions for TypeScript and ArkTS constructs. Object
 * types fold over their whole text. Enums, namespaces, modules, structs and component function
 * blocks fold like classes.
 */
package com.huawei.ace.language.folding;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * TS代码文件折叠定制
 */
public class TypeScriptCodeFoldingBuilder extends JavaScriptCodeFoldingBuilder {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(TypeScriptCodeFoldingBuilder.class));
    private static final List<IElementType> TS_ETS_TYPES = new ArrayList<>(Arrays.asList(
            JavaScriptTypes.ENUM_DECLARATION, JavaScriptTypes.NAMESPACE_DECLARATION, JavaScriptTypes.MODULE_DECLARATION,
            JavaScriptTypes.STRUCT_DECLARATION, JavaScriptTypes.COMPONENT_FUNCTION_BLOCK));

    @Override
    protected void collectDescriptorsRecursively(@NotNull ASTNode node, @NotNull Document document,
                                                 @NotNull List<FoldingDescriptor> descriptors, int maxLevel) {
        // Each node adds at most one region here and then is always passed to the base
        // implementation, so the base folding rules still apply to the same node.
        IElementType type = node.getElementType();
        if (type == JavaScriptTypes.OBJECT_TYPE) {
            descriptors.add(new FoldingDescriptor(node, node.getTextRange()));
        } else if (TS_ETS_TYPES.contains(type)) {
            super.addDescriptorForClass(node, descriptors);
        } else {
            // Other node types get only a debug message before the base call.
            LOG.debug("Code collapse for ts new features");
        }
        super.collectDescriptorsRecursively(node, document, descriptors, maxLevel);
    }
}
