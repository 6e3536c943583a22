/*
 * Implements the PSI root for C and C++ files. getFileType picks a file type from the name's
 * suffix, and getFileSymbolTable walks the file once with SymbolTableWalker and caches the table
 * until subtreeChanged clears it. offerAllIncludeSymbolTables passes the collector to each
 * top-level preprocessor directive, read from the stub when one is present and from the PSI
 * children otherwise.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.filetypes.CCodeFile;
import com.huawei.ideacpp.filetypes.CHeaderFile;
import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.filetypes.CPPHeaderFile;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.references.SingleFileSymbolTable;
import com.huawei.ideacpp.psi.references.SymbolTableWalker;
import com.huawei.ideacpp.psi.stub.CPPFileStub;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPFileImpl extends PsiFileBase implements CPPFile {

  public CPPFileImpl(FileViewProvider viewProvider) {
    super(viewProvider, CPPLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    // Suffix tests are case-sensitive, so "A.C" matches none of the first three branches and
    // becomes a C++ header.
    String fileName = getContainingFile().getName();

    if (fileName.endsWith(".c")) {
      return CCodeFile.INSTANCE;
    } else if (fileName.endsWith(".cpp")
            || fileName.endsWith(".cc")
            || fileName.endsWith(".cxx")
            || fileName.endsWith(".c++")) {
      return CPPCodeFile.INSTANCE;
    } else if (fileName.endsWith(".h")) {
      return CHeaderFile.INSTANCE;
    } else {
      // Any unmatched name falls through to here, e.g. "foo.hpp", "foo.hxx", "foo.hh" or a name
      // with no extension.
      return CPPHeaderFile.INSTANCE;
    }
  }

  /**
   * Null until first requested, and null again after each subtreeChanged.
   */
  private SingleFileSymbolTable cachedFileSymbolTable;

  public SingleFileSymbolTable getFileSymbolTable() {
    if (cachedFileSymbolTable != null) {
      return cachedFileSymbolTable;
    }
    return cachedFileSymbolTable = SymbolTableWalker.walk(this);
  }

  @Override
  @NotNull
  public SymbolKind getSymbolKind() {
    return SymbolKind.FILE;
  }

  @Override
  public void offerAllIncludeSymbolTables(SymbolCollector collector, CPPPsiElement originator) {
    // getStub is non-null only while the file is stub-backed, and then the directives come from
    // the stub instead of the PSI tree.
    StubElement<? extends PsiElement> stubElement = getStub();
    if (stubElement instanceof CPPFileStub) {
      for (CPPPpDirective maybeInclude : ((CPPFileStub) stubElement).getPPDirectiveStubs()) {
        maybeInclude.offerIncludeSymbolTable(collector, originator);
      }

    } else {
        // Only direct children are searched, and getChildrenOfType returns null when there are
        // none, hence the early return.
        CPPPpDirective[] directives = PsiTreeUtil.getChildrenOfType(this, CPPPpDirective.class);
        if (directives == null) {
            return;
        }
        for (CPPPpDirective maybeInclude : directives) {
            maybeInclude.offerIncludeSymbolTable(collector, originator);
        }
    }
  }

  /**
   * dirty the cached file symbols when this file changes.
   */
  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    // Forces the next getFileSymbolTable call to walk the file again.
    cachedFileSymbolTable = null;
  }
}
