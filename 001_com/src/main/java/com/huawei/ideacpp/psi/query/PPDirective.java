package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;

/**
 * C/C++ PSI element's interface, all of which belong to pre-processing directive.
 */
public interface PPDirective {
    /**
     * To get the included File name.
     *
     * @return the name of the included file
     */
    String getIncludeFile();

    /**
     * process included symbol table and lift into scope.
     *
     * @param collector collector
     * @param fileName  header file name
     */
    void offerIncludeSymbolTable(final SymbolCollector collector, final CPPPsiElement fileName);

    /**
     * To determine whether it is a macro-definition.
     *
     * @return macro-definition whether it is a macro-definition or not.
     */
    boolean isMacroDefinition();

}
