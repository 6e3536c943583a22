/*
 * Holds the state shared by the symbol collectors: the kind of name being looked for, the symbol
 * table or tables offered for later resolution, and the element that referred to the first of
 * them. It also keeps the set of included files already visited. Subclasses filter offered symbols
 * with isValidSymbol, and they read the merged table when they need it.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.references.CompositeSymbolTable;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

/**
 * 基础符号表收集器.
 *
 */
public abstract class BaseSymbolCollector implements SymbolCollector {

    /**
     * 待处理的字符表.
     */
    protected ISymbolTable symbolTableToProcess;

    /**
     * 待处理的字符表的PSI.
     */
    protected CPPPsiElement symbolTableReferrer;

    /**
     * Reset to false each time a table is offered, so a subclass knows the merged table must be
     * processed again.
     */
    protected boolean isAlreadyProcessedSymbolTable;

    /**
     * 期望解析的类型.
     */
    protected NameKind nameKind;

    /**
     * 已经处理过的引用集合.
     */
    private Set<String> visitedIncludes = new HashSet<>();

    /**
     * 构造.
     *
     * @param nameKind 期望解析的名称类型
     */
    protected BaseSymbolCollector(NameKind nameKind) {
        this.nameKind = nameKind;
    }

    @Override public boolean shouldVisitIncludedFile(VirtualFile file) {
        // The canonical path is the key, so this returns true only the first time a path is seen,
        // and each included file is visited once.
        return this.visitedIncludes.add(file.getCanonicalPath());
    }

    /**
     * Check if symbol has correct kind. e.g. {@link EnumSymbol} or {@link StructSymbol}.
     *
     * @param symbol - symbol to check
     *
     * @return 符号类型是否符合期望
     */
    protected boolean isValidSymbol(ISymbol symbol) {
        // For member-field lookups the PSI type alone decides: anything declared by a struct
        // declarator passes, whatever its symbol class.
        if (this.nameKind == NameKind.MEMBER_FIELD) {
            return symbol.getPsi() instanceof CPPStructDeclarator;
        }
        // Both halves compare a kind test with an instanceof test. For STRUCT this accepts a
        // StructSymbol that is not an EnumSymbol. For a kind that is neither STRUCT nor ENUM, it
        // accepts only symbols that are neither.
        return this.nameKind == NameKind.STRUCT == symbol instanceof StructSymbol
            && this.nameKind == NameKind.ENUM == symbol instanceof EnumSymbol;
    }

    /**
     * 通知符号收集器需要处理的符号表.
     * <p>多个符号表会合并为一个 {@link CompositeSymbolTable}，仅第一个符号表的引用元素被保留。
     *
     * @param symbolTable    solver
     * @param symbolReferrer referencing element
     * @see CompositeSymbolTable
     */
    @Override public void offerSymbolTable(ISymbolTable symbolTable, CPPPsiElement symbolReferrer) {
        // Member-field and member-access collectors ignore offered tables entirely.
        if (!wantsSymbolTable()) {
            return;
        }
        if (this.symbolTableToProcess instanceof CompositeSymbolTable) {
            ((CompositeSymbolTable) this.symbolTableToProcess).addSymbolTable(symbolTable);
        } else if (this.symbolTableToProcess != null) {
            // On the second offer the first table is wrapped in a composite, and later offers
            // append to it; the referrer set with the first table is kept.
            this.symbolTableToProcess = new CompositeSymbolTable(this.symbolTableToProcess);
            ((CompositeSymbolTable) this.symbolTableToProcess).addSymbolTable(symbolTable);
        } else {
            // The first table is stored as is, and its referrer is stored with it.
            this.symbolTableToProcess = symbolTable;
            this.symbolTableReferrer = symbolReferrer;
        }
        this.isAlreadyProcessedSymbolTable = false;
    }

    private boolean wantsSymbolTable() {
        return this.nameKind != NameKind.MEMBER_FIELD && this.nameKind != NameKind.MEMBER_ACCESS;
    }
}
