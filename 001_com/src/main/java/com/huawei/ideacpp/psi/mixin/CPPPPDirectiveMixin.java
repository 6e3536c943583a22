/*
 * Serves as the PSI element for a preprocessor directive, built from either an AST node or a stub,
 * and reads what it needs from the directive text. For #include, getIncludeFile takes the path
 * from the stub or from the text. offerIncludeSymbolTable resolves that path against the including
 * file's directory and feeds the target file's symbol table, followed by the tables of its own
 * includes, into a SymbolCollector. For #define, the macro name and parameter identifiers come
 * from child IDENT nodes. getSymbolKind and getTypeOfDeclarator use them to treat NULL as a null
 * pointer and function-like macros as functions whose parameters accept any type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.UnknownType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.testFramework.LightVirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPPDirectiveMixin
        extends StubBasedPsiElementBase<CPPPPDirectiveStub>
        implements CPPPpDirective, SymbolicElement, Declarator {
    /**
     * Used both as a child lookup key and, through its string form, as the separator for
     * getValueText.
     */
    public static final TokenSet PP_INCLUDE_SET =
            TokenSet.create(CPPElementTypes.PP_INCLUDE);
    public static final TokenSet PP_DEFINE_SET =
            TokenSet.create(CPPElementTypes.PP_DEFINE);

    /**
     * A name directly followed by a parameter list. A #define value that starts with it is treated
     * as a function-like macro.
     */
    private static final Pattern ID_WITH_ARGS_REGEX =
            Pattern.compile("([_A-Za-z][_A-Za-z0-9]*?)\\((.*?)\\)");

    /**
     * getTypeOfDeclarator compares against this so that a macro named NULL is typed as a null
     * pointer.
     */
    private static final CPPName NULL_NAME = CPPName.fromSegment("NULL");

    /**
     * Builds the element from a parsed AST node; the constructor below builds it from an index
     * stub instead.
     */
    public CPPPPDirectiveMixin(@NotNull ASTNode node) {
        super(node);
    }

    protected CPPPPDirectiveMixin(CPPPPDirectiveStub stub, CPPPPDirectiveElementType nodeType) {
        super(stub, nodeType);
    }

    private static class MyUnknownType extends UnknownType {
        public MyUnknownType(String name) {
            super(name);
        }

        @Override
        public boolean is(CPPType other) {
            return true;
        }

        @Override
        public boolean canAssignBindFrom(CPPType other) {
            return true;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    @Override
    public boolean isMacroDefinition() {
        // True when the directive text contains the define separator followed by some non-empty
        // text.
        return getValueText(PP_DEFINE_SET) != null;
    }

    public String getDefineMacroName() {
        return getMacroNameText(PP_DEFINE_SET);
    }

    public List<String> getDefineMacroParam() {
        return getDefineMacroParam(PP_DEFINE_SET);
    }

    @Override
    public void offerIncludeSymbolTable(SymbolCollector collector, CPPPsiElement referrer) {
        // #include检测到的include，直接跳转到定义处检查该文件存不存在
        final String includeFile = getIncludeFile();
        if (includeFile == null) {
            return;
        }
        // The original file is used rather than a copy, and a LightVirtualFile is unwrapped so
        // relative includes resolve against the real file on disk.
        VirtualFile currentFile =
                getContainingFile().getOriginalFile().getViewProvider().getVirtualFile();
        if (currentFile instanceof LightVirtualFile) {
            currentFile = ((LightVirtualFile) currentFile).getOriginalFile();
        }
        if (currentFile == null) {
            return;
        }
        // Only a path relative to the including file's directory is tried; a name that does not
        // exist there yields nothing.
        VirtualFile include = resolveRelative(currentFile, includeFile);
        if (include == null) {
            return;
        }
        // 如果现在visit的include文件已经被visit过了，不再重复visit
        if (!collector.shouldVisitIncludedFile(include)) {
            return;
        }
        final PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(include);
        if (psiFile instanceof CPPFile) {
            CPPFile file = (CPPFile) psiFile;
            // The included file's own table is offered first, then its includes recursively; the
            // shouldVisitIncludedFile check above is what stops this recursion from re-entering a
            // file already visited.
            collector.offerSymbolTable(file.getFileSymbolTable(), referrer);
            file.offerAllIncludeSymbolTables(collector, referrer);
        }
    }

    @Nullable
    private VirtualFile resolveRelative(VirtualFile currentFile, String includeFile) {
        final VirtualFile containingDirectory = currentFile.getParent();
        if (containingDirectory == null) {
            return null;
        }
        return containingDirectory.findFileByRelativePath(includeFile);
    }

    @Override
    @Nullable
    public String getIncludeFile() {
        // With a stub present the include path comes from the index, so the AST text is not read.
        CPPPPDirectiveStub stub = getStub();
        if (stub != null) {
            return stub.getIncludeFile();
        }
        String text = getValueText(PP_INCLUDE_SET);
        if (text != null && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 2);
        }
        // Needs at least three characters starting with a quote or '<'; the first and last
        // characters are stripped, so "<stdio.h>" gives stdio.h.
        return text != null && text.length() >= 3 &&
                (text.startsWith("\"") || text.startsWith("<"))
                ? text.substring(1, text.length() - 1)
                : null;
    }

    @Nullable
    private String getValueText(TokenSet token) {
        // Derives a separator from the TokenSet's string form (its second dot-separated part minus
        // the final character), splits the whole directive text on it as a regex, and returns the
        // trimmed text after the first match.
        ASTNode node = getNode();
        String define = node.getText();
        String[] split = token.toString().split("\\.");
        String splitStr = split[1].substring(0, split[1].length() - 1);
        String[] defineStr = define.split(splitStr);
        // split drops trailing empty strings, so a separator with nothing after it also yields
        // null.
        if (defineStr.length > 1) {
            return defineStr[1].trim();
        }
        return null;
    }

    private String getMacroNameText(TokenSet token) {
        ASTNode node = getNode();
        // The empty string, not null, signals either no define token or no identifier; the first
        // IDENT child is taken as the macro name.
        ASTNode ppp = node.findChildByType(token);
        if (ppp == null) {
            return "";
        }
        ASTNode idntext = node.findChildByType(TokenSet.create(CPPElementTypes.IDENT));
        if (idntext == null) {
            return "";
        }
        return idntext.getText();
    }


    private List<String> getDefineMacroParam(TokenSet token) {
        ASTNode node = getNode();
        ASTNode ppp = node.findChildByType(token);
        if (ppp == null) {
            return Collections.emptyList();
        }
        String nodeText = node.getText();
        // Only the first '(' and first ')' in the directive text bound the parameter list.
        int indexL = nodeText.indexOf('(');
        int indexR = nodeText.indexOf(')');
        ASTNode[] children = node.getChildren(TokenSet.create(CPPElementTypes.IDENT));
        // Keeps IDENT children whose offset lies strictly between the parentheses, so for #define
        // MAX(a, b) ... the name MAX is skipped and the result is [a, b]; with no parentheses both
        // indexes are -1 and nothing matches.
        List<PsiElement> elements = Arrays.stream(children).map(ASTNode::getPsi).filter(ele -> ele.getStartOffsetInParent() < indexR && ele.getStartOffsetInParent() > indexL).collect(Collectors.toList());
        return elements.parallelStream().map(PsiElement::getText).collect(Collectors.toList());
    }

    @Override
    public SymbolKind getSymbolKind() {
        // A define whose name is directly followed by a parameter list counts as a function, and
        // any other define counts as a variable. Directives that are not defines are variables.
        String definedText = getValueText(PP_DEFINE_SET);
        if (definedText != null) {
            // lookingAt anchors at the start of the value, so MAX(a,b) ((a)>(b)) is a FUNCTION
            // while 42 is a VARIABLE.
            return ID_WITH_ARGS_REGEX.matcher(definedText).lookingAt()
                    ? SymbolKind.FUNCTION : SymbolKind.VARIABLE;
        }
        return SymbolKind.VARIABLE;
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The name is the empty string for a directive that is not a define.
        String macroName = getMacroNameText(PP_DEFINE_SET);
        return CPPName.fromSegment(macroName);
    }

    /**
     * 获取宏的值对应的数据类型；
     *
     * @return 当前宏定义的数据类型，默认在预处理阶段不变；
     */
    @Override
    @Nullable
    public CPPType getTypeOfDeclarator() {
        String valueText = getValueText(PP_DEFINE_SET);
        // The NULL check comes before any parameter analysis, so a NULL macro is a null pointer
        // even when it has a value.
        if (NULL_NAME.equals(getCPPName())) {
            return CNullPointerType.INSTANCE;
        }
        if (valueText != null) {
            List<String> signatureParams = getDefineMacroParam(PP_DEFINE_SET);
            // An object-like macro and one with an empty parameter list, such as F(), both yield
            // null.
            if (signatureParams == null || signatureParams.isEmpty()) {
                return null;
            }
            List<CPPType> typeList = new ArrayList<>();
            for (String param : signatureParams) {
                typeList.add(new MyUnknownType(param));
            }
            // Builds a function type with no return type and one any-type parameter per macro
            // parameter, so #define MAX(a, b) gives two parameters.
            return FunctionType.fromTypes(null, typeList);

        }
        return null;
    }
}
