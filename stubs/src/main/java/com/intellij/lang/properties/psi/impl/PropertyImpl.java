// Stand-in for the Properties plug-in's property PSI: its name is the key; renaming it rewrites the key.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.parsing.PropertiesParserDefinition;
import com.intellij.lang.properties.psi.Property;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyImpl extends ASTWrapperPsiElement implements Property {
    public PropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @Nullable String getKey() {
        ASTNode key = getNode().findChildByType(PropertiesParserDefinition.KEY_CHARACTERS);
        return key == null ? null : key.getText();
    }

    @Override
    public @Nullable String getValue() {
        ASTNode value = getNode().findChildByType(PropertiesParserDefinition.VALUE_CHARACTERS);
        return value == null ? "" : value.getText();
    }

    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        ASTNode key = getNode().findChildByType(PropertiesParserDefinition.KEY_CHARACTERS);
        if (key instanceof LeafElement) {
            ((LeafPsiElement) key).replaceWithText(name);
        }
        return this;
    }
}
