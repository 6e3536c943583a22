/*
 * Defines a lazily parsed, file-level element type for fragments of C++ text. Its composite nodes
 * are built as a private CompositePsiElement subclass. parseContents reparses a chameleon node in
 * three steps: it builds a PsiBuilder over the chameleon's own characters, looks up the parser
 * registered for the parent's language, and passes this type and the builder to
 * PPParser.parseExpression. Only the first child of the resulting tree is returned.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.parser.PPParser;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPartialElementType extends IFileElementType implements ICompositeElementType {

  private static final Logger LOG = Logger.getInstance(CPPPartialElementType.class);

  public CPPPartialElementType(@Nullable Language language) {
    super("PARTIAL_ELEMENT", language);
  }

  private static class MyCompositePsiElement extends CompositePsiElement {
    protected MyCompositePsiElement(IElementType type) {
      super(type);
    }
  }

  @NotNull
  @Override
  public ASTNode createCompositeNode() {
    return new MyCompositePsiElement(this);
  }

  @Override
  public @Nullable ASTNode parseContents(@NotNull ASTNode chameleon) {
    // Only chameleons of this exact element type are accepted; any other type is logged and then
    // rejected with an IllegalStateException.
    if (!(chameleon.getElementType() instanceof CPPPartialElementType)) {
      LOG.error(chameleon.getElementType());
      throw new IllegalStateException(chameleon.getElementType().toString());
    }

    // The project and the parser language come from the parent PSI; a chameleon with no tree
    // parent falls back to its own PSI.
    PsiElement parent = chameleon.getTreeParent() != null ? chameleon.getTreeParent().getPsi() : chameleon.getPsi();
    Project project = parent.getProject();
    Language language = getLanguageForParser(parent);
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, null, language, chameleon.getChars());
    ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    PsiParser parser = parserDefinition.createParser(project);
    // Only PPParser offers parseExpression, so any other parser registered for the language makes
    // this method throw.
    if (parser instanceof PPParser) {
      ASTNode tree = ((PPParser)parser).parseExpression(this, builder);
      // parseExpression returns a root node built with this type; its first child, the parsed
      // fragment, becomes the chameleon's contents.
      return tree.getFirstChildNode();
    } else {
      throw new IllegalStateException("failed to create parser for project " + project + ".");
    }
  }
}
