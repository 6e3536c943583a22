/*
 * Defines a lazily parsed element type for a fragment of code. When expanded, the fragment is
 * parsed with the parser registered for the language chosen from its context. Its composite nodes
 * are plain CompositePsiElement instances.
 */
package com.huawei.ace.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  Element type for local elements starting with js code
 */
public class JavaScriptPartialElementType extends IFileElementType implements ICompositeElementType {
    public JavaScriptPartialElementType(@Nullable Language language) {
        super("PARTIAL_ELEMENT", language);
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Gives every node of this type a plain composite PSI wrapper with no behavior of its own.
        return new MyCompositePsiElement(this);
    }

    @Nullable
    @Override
    public ASTNode parseContents(@NotNull final ASTNode chameleon) {
        // The parent's PSI is preferred as the context for the project and the language choice; a
        // detached chameleon falls back to its own PSI.
        final PsiElement psi = chameleon.getTreeParent() != null ? chameleon.getTreeParent().getPsi() : chameleon.getPsi();
        final Project project = psi.getProject();
        final Language languageForParser = getLanguageForParser(psi);
        final PsiBuilder builder =
                PsiBuilderFactory.getInstance().createBuilder(project, chameleon, null, languageForParser, chameleon.getChars());
        // With no parser definition registered for that language, the fragment stays unparsed and
        // null is returned.
        final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(languageForParser);
        if(definition==null) return null;
        final PsiParser parser = definition.createParser(project);
        // The parser builds a tree rooted at this element type. Only the root's first child is
        // returned, so that wrapper root is not inserted into the host tree.
        final ASTNode parsed =  parser.parse(this, builder);
        return parsed.getFirstChildNode();
    }
    private static class MyCompositePsiElement extends CompositePsiElement {
        protected MyCompositePsiElement(IElementType type) {
            super(type);
        }
    }
}
