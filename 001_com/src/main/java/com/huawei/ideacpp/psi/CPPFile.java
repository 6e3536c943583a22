package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.filetypes.CHeaderFile;
import com.huawei.ideacpp.filetypes.CPPHeaderFile;
import com.huawei.ideacpp.psi.references.SingleFileSymbolTable;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;

public interface CPPFile extends PsiFile, SymbolicElement {

  /**
   * @return The actual {@link FileType} for this file. Not the implementation of {@link FileType} imported from IntelliJ
   */
  @Override
  FileType getFileType();

  /**
   * Symbols declared in this file alone, without anything brought in by includes.
   */
  SingleFileSymbolTable getFileSymbolTable();

  /**
   * Offers the symbol tables reached through this file's include directives to the collector.
   */
  void offerAllIncludeSymbolTables(SymbolCollector symbolCollector, CPPPsiElement originator);

  /**
   * True only for the two header types; every other file type gives false.
   */
  static boolean isHeaderFile(FileType fileType) {
    return fileType instanceof CHeaderFile || fileType instanceof CPPHeaderFile;
  }

}
