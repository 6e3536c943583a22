package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Receives symbols during a scope lookup; isSatisfied lets the search stop early once no more
 * symbols are wanted.
 */
public interface SymbolCollector {

  enum NameKind {
    DEFAULT,
    STRUCT,
    ENUM,
    MEMBER_ACCESS,
    MEMBER_FIELD
  }

  /**
   * @return Whether the scope wants a fully qualified name.
   */
  boolean wantsQualifiedName();

  /**
   * @return Whether the scope wants any more symbols.
   */
  boolean isSatisfied();

  /**
   * Offer a symbol to the scope.
   * It may or may not be accepted by the scope.
   * @param symbol The symbol to offer.
   */
  void offer(ISymbol symbol);

  /**
   * Offer a set of symbols to the scope.
   * @param base The name the symbols are offered under.
   * @param symbols The symbols to offer.
   */
  void offer(CPPName base, List<ISymbol> symbols);

  /**
   * Offer a symbol table to the scope.
   * @param table The symbol table to offer.
   * @param base The element the table is offered for.
   */
  void offerSymbolTable(ISymbolTable table, CPPPsiElement base);

  /**
   * @param file The file to check.
   * @return Whether this scope wants {@code file} to be visited.
   */
  boolean shouldVisitIncludedFile(VirtualFile file);
}
