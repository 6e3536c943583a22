/*
 * Resolves one C++ name for an id expression. The constructor splits off any template arguments.
 * Matching symbols then arrive through offer, which stops collecting once a match is found that is
 * neither overloadable nor a forward declaration. Names qualified from the root are skipped there
 * and are looked up instead in the offered table, under the root namespace. getResolution
 * processes that table once, instantiates templates with the given arguments and reduces forward
 * declarations.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 用于引用/表达式名称的标识符分辨率的符号视图。
 *
 */
public class CIdExpressionResolveCollector extends BaseSymbolCollector {

    /**
     * 被解析的名称是否位于全局名称空间。
     */
    private final boolean isFromRoot;

    /**
     * 被解析的名称。
     */
    private final CPPName wanted;

    /**
     * 符号解析结果集合.
     */
    private List<ISymbol> resolution = new ArrayList<>();

    /**
     * 是否找到期望的名称.
     */
    private boolean isSatisfied = false;

    /**
     * 模板实参集合.
     */
    private CPPTemplateArgument[] givenTemplateArgs;

    /**
     * 构造函数.
     *
     * @param wanted 期望解析的名称
     * @param nameKind 期望解析的名称类型
     */
    public CIdExpressionResolveCollector(@NotNull CPPName wanted, NameKind nameKind) {
        super(nameKind);

        this.isFromRoot = wanted.isFromRoot();
        // The template arguments are kept apart so that wanted compares against the bare name, and
        // so getResolution can later instantiate matching templates with them.
        CPPName.TemplateSplitResult templateSplitResult = wanted.splitTemplatePart();
        this.givenTemplateArgs = templateSplitResult.getTemplateArguments();
        this.wanted = templateSplitResult.getName();
        this.symbolTableReferrer = null;
    }

    @Override public boolean isSatisfied() {
        return this.isSatisfied;
    }

    @Override public void offer(ISymbol symbol) {
        // Once satisfied, or when the name is qualified from the root, further symbols are
        // ignored.
        if (this.isSatisfied || isFromRoot) {
            return;
        }
        CPPName name = symbol.getCPPName();
        if (this.wanted.equals(name) && isAcceptable(symbol)) {
            this.resolution.add(symbol);
            // Functions and templates may be overloaded, and a forward declaration may later be
            // followed by a definition, so these matches keep collecting; any other match ends the
            // search.
            if (!isOverloadable(symbol.getPsi()) && !(symbol instanceof ForwardDeclarableSymbol
                && ((ForwardDeclarableSymbol) symbol).isForwardDeclaration())) {
                this.isSatisfied = true;
            }
        }
    }

    @Override public void offer(CPPName name, List<ISymbol> symbolList) {
        List<ISymbol> symbols = symbolList;
        // Filtering comes before the empty check, so a list holding only unacceptable symbols
        // leaves the state unchanged.
        symbols = symbols.stream().filter(this::isAcceptable).collect(Collectors.toList());
        if (symbols.isEmpty()) {
            return;
        }
        if (this.isSatisfied || isFromRoot) {
            return;
        }
        if (this.wanted.equals(name)) {
            // A matching list replaces any earlier results instead of being appended.
            this.resolution = symbols;
            // The search ends unless every symbol in the list is a forward declaration.
            if (!ContainerUtil.all(symbols, x -> x instanceof ForwardDeclarableSymbol
                && ((ForwardDeclarableSymbol) x).isForwardDeclaration())) {
                this.isSatisfied = true;
            }
        }
    }

    private boolean isOverloadable(PsiElement psi) {
        return psi instanceof CPPTemplateDeclaration || psi instanceof CPPFunctionDefinition;
    }

    private void processSymbolTable() {
        ISymbolTable symbolTable = this.symbolTableToProcess;
        if (symbolTable == null) {
            return;
        }
        //引用元素
        CPPPsiElement referrer = this.symbolTableReferrer;
        //获取引用元素的命名空间名称。
        CPPRootName ns = this.isFromRoot ? CPPRootName.ROOT : referrer.getNamespace();
        //在命名空间中解析名称
        List<ISymbol> resolved = symbolTable.resolve(ns, this.wanted, referrer);
        // A null result from the table is treated as no matches.
        if (resolved == null) {
            return;
        }
        this.resolution.addAll(ContainerUtil.filter(resolved, this::isAcceptable));
    }

    @Override
    public boolean wantsQualifiedName() {
        // Qualified names are wanted when the name starts at the root or has more than one
        // component, for example a name of size 2.
        return isFromRoot || wanted.size() > 1;
    }

    public List<ISymbol> getResolution() {
        // The table is processed once for each offer; a new offerSymbolTable clears the flag, so
        // the next call processes it again.
        if (!this.isAlreadyProcessedSymbolTable) {
            processSymbolTable();
            this.isAlreadyProcessedSymbolTable = true;
        }

        List<ISymbol> validResults = new ArrayList<>();
        HashMap<CPPRootName, List<ISymbol>> forwardDeclarations = new HashMap<>();
        List<CPPRootName> hasNonForwardDeclaration = new ArrayList<>();

        for (ISymbol res : this.resolution) {
            PsiElement psiElement = res.getPsi();
            if (psiElement instanceof CPPPsiElement) {
                CPPTemplateDeclaration templateDeclaration =
                    ((CPPPsiElement) psiElement).getTemplateDeclaration();
                // A template is instantiated only when arguments were given and the element has a
                // template declaration. If instantiation returns null, the symbol falls through to
                // the normal handling below.
                if (this.givenTemplateArgs != null && templateDeclaration != null) {
                    InstantiatedPsiElement instantiated = InstantiatedPsiElement.instantiate(
                        (CPPPsiElement) psiElement, templateDeclaration, this.givenTemplateArgs);
                    if (instantiated != null) {
                        validResults.add(new Symbol(instantiated));
                        continue;
                    }
                }
            }

            if (res instanceof ForwardDeclarableSymbol) {
                ForwardDeclarableSymbol fwdSymbol = (ForwardDeclarableSymbol) res;
                if (fwdSymbol.isForwardDeclaration()) {
                    // Forward declarations are held back, grouped by root name, instead of being
                    // added directly.
                    forwardDeclarations.computeIfAbsent(res.getRootName(), (x) -> new ArrayList<>()).add(res);
                    continue;
                } else {
                    hasNonForwardDeclaration.add(res.getRootName());
                }
            }
            validResults.add(res);
        }

        // A group is added only if no definition shares its root name, and only its first entry is
        // added. Example: two forward declarations of A plus a definition of A yield just the
        // definition, while two forward declarations of B alone yield the first one.
        for (Map.Entry<CPPRootName, List<ISymbol>> forwardDeclaration : forwardDeclarations.entrySet()) {
            if (hasNonForwardDeclaration.contains(forwardDeclaration.getKey())) {
                continue;
            }
            validResults.add(forwardDeclaration.getValue().get(0));
        }
        return validResults;
    }

    private boolean isAcceptable(ISymbol symbol) {
        if (!isValidSymbol(symbol)) {
            return false;
        }
        PsiElement psi = symbol.getPsi();
        // Elements that carry no symbol kind are accepted once they pass isValidSymbol.
        return !(psi instanceof SymbolicElement) || hasAcceptableSymbolKind((SymbolicElement) psi);
    }

    /**
     * Checks whether the symbol kind is acceptable for an id expression.
     */
    protected boolean hasAcceptableSymbolKind(SymbolicElement value) {
        // Only constructors, members, functions, classes and variables can name an id expression;
        // any other kind is rejected.
        return value.getSymbolKind() == SymbolKind.CONSTRUCTOR || value.getSymbolKind() == SymbolKind.MEMBER
            || value.getSymbolKind() == SymbolKind.FUNCTION || value.getSymbolKind() == SymbolKind.CLASS
            || value.getSymbolKind() == SymbolKind.VARIABLE;
    }
}
