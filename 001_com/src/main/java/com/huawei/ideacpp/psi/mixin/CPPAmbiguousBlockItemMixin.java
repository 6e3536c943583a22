/*
 * Resolves block items the parser could not classify, either a declaration-or-multiplication such
 * as A * b; or a declaration-or-call such as f(x);. The choice asks TypeProvider whether the
 * leading identifier names a type visible from this item. disambiguate returns a replacement
 * element without changing the tree. getReference, when the answer is a call, schedules a write
 * action that swaps the ambiguous child for the call expression. Two further methods report which
 * identifiers name types and what each ambiguous identifier resolves to.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.ambiguity.ResolvedSimpleDeclaration;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class CPPAmbiguousBlockItemMixin extends ASTWrapperPsiElement implements CPPAmbiguousBlockItem {

  public CPPAmbiguousBlockItemMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Replaces only the declaration-or-call child with the given element. The document is committed
   * before and after the replace so that document text and PSI agree. The result is the inserted
   * element, or null when there is no document, no such child, or the replace fails.
   */
  @Nullable
  public PsiElement disambiguateAndUpdate(CPPPsiElement disambiguated) {
    if (disambiguated == null) {
      return null;
    }

    Document document = disambiguated.getContainingFile().getViewProvider().getDocument();
    if (document == null) {
      return null;
    }

    CPPAmbiguousDeclOrFunction declOrFunction = getAmbiguousDeclOrFunction();
    if (declOrFunction == null) {
      return null;
    }

    PsiElement result = null;
    try {
      commitDocument(document);
      result = declOrFunction.replace(disambiguated);
      commitDocument(document);
    } catch (IncorrectOperationException e) {
      Logger.getInstance(CPPAmbiguousBlockItemMixin.class).debug("Could not update ambiguous block");
    }

    return result;
  }

  @Override
  public PsiReference getReference() {
    // getReference itself always returns null; its only effect is to schedule the rewrite.
    CPPPsiElement disambiguated = disambiguate();
    if (disambiguated instanceof CPPCallExpression) {
      // PSI may only be changed under a write action, so the update is deferred. By the time it
      // runs the element may already be gone, which is why isValid is checked first.
      ApplicationManager.getApplication().invokeLater(() -> {
        if(isValid()) {
          WriteCommandAction.runWriteCommandAction(getProject(), (Runnable) () -> disambiguateAndUpdate(disambiguated));
        }
      });
    }
    return null;
  }

  private void commitDocument(Document document) {
    PsiDocumentManager pdm = PsiDocumentManager.getInstance(getProject());
    // Postponed PSI-driven edits must be flushed and the document unblocked before it can be
    // committed.
    pdm.doPostponedOperationsAndUnblockDocument(document);
    pdm.commitDocument(document);
  }


  @Nullable
  @Override
  public CPPPsiElement disambiguate() {
    // The declaration-or-multiplication form is tried first; the declaration-or-call form is
    // checked only when it is absent.
    CPPAmbiguousDeclOrMultiply declOrMul = getAmbiguousDeclOrMultiply();
    if (declOrMul != null) {
      return disambiguate(declOrMul);
    }

    CPPAmbiguousDeclOrFunction declOrFucntion = getAmbiguousDeclOrFunction();
    if (declOrFucntion != null) {
      return disambiguate(declOrFucntion);
    }

    return null;
  }

  @Nullable
  private CPPPsiElement disambiguate(CPPAmbiguousDeclOrFunction declOrFunction) {
    // Only IDENT tokens directly under the node are taken, and the first one is treated as the
    // candidate type or function name.
    ASTNode[] identifiers = declOrFunction.getNode().getChildren(TokenSet.create(CPPElementTypes.IDENT));
    if (identifiers.length < 1) {
      return null;
    }

    CPPName name = CPPName.fromSegment(identifiers[0].getText());
    // For f(x); with f not a known type, the text is reparsed as a CPPCallExpression. If f is a
    // type, null is returned and the item is left as a declaration.
    if (!TypeProvider.isType(this, name)) {
      return CPPElementFactory.produceExpression(this ,declOrFunction.getText(), CPPCallExpression.class);
    } else {
      return null;
    }
  }

  @Nullable
  private CPPPsiElement disambiguate(CPPAmbiguousDeclOrMultiply declOrMultiply) {
    ASTNode declOrMulNode = declOrMultiply.getNode();
    // This relies on at least two ambiguous identifiers, the candidate type first and the variable
    // second. For A * b; with A a type, it yields a declaration of b typed A, parented like this
    // item; otherwise the item stays a multiplication and null is returned.
    ASTNode[] identifiers = declOrMulNode.getChildren(TokenSet.create(CPPElementTypes.AMBIGUOUS_IDENTIFIER));
    String declaredType = identifiers[0].getText();
    String variable = identifiers[1].getText();

    if (TypeProvider.isType(this, CPPName.fromSegment(declaredType))) {
      return new ResolvedSimpleDeclaration(declOrMulNode, getParent(), declaredType, variable);
    }
    return null;
  }

  @Override
  public List<CPPPsiElement> getElementsResolvingToTypes() {
    List<CPPPsiElement> types = new ArrayList<>();
    // Only the first ambiguous identifier of a declaration-or-multiplication is examined, so the
    // list holds zero or one element; the declaration-or-call form is never considered.
    CPPAmbiguousDeclOrMultiply multiply = PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrMultiply.class);
    if (multiply != null) {
      CPPAmbiguousIdentifier maybeType = PsiTreeUtil.getChildOfType(multiply, CPPAmbiguousIdentifier.class);
      if(maybeType == null) return types;
      CPPName name = CPPName.fromSegment(maybeType.getIdent().getText());
      if (TypeProvider.isType(this, name)) {
        types.add(maybeType);
      }
    }
    return types;
  }

  @Override
  public List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> getElementsWithResolution() {
    List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> resolutions = new ArrayList<>();
    CPPAmbiguousDeclOrMultiply multiply = PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrMultiply.class);
    if (multiply != null) {
      CPPAmbiguousIdentifier[] identifiers = PsiTreeUtil.getChildrenOfType(multiply, CPPAmbiguousIdentifier.class);
      // PsiTreeUtil.getChildrenOfType returns null rather than an empty array when nothing
      // matches.
      if(identifiers == null) return resolutions;
      for(CPPAmbiguousIdentifier i : identifiers) {
        if(i == null) continue;
        CPPName name = CPPName.fromSegment(i.getIdent().getText());
        // Each identifier is resolved by walking scopes outward from this item with a default-kind
        // collector. The pairs keep the identifiers' child order.
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.DEFAULT);
        ScopeWalker.walkScopes(this, collector);
        List<ISymbol> resolution = collector.getResolution();
        resolutions.add(Pair.create(i, resolution));
      }
    }
    return resolutions;
  }
}
