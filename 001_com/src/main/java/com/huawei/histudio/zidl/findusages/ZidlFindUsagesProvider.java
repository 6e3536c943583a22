/*
 * Tells the find-usages machinery how to index words in ZIDL files and how to label the results.
 * The words scanner feeds a file through the ZIDL lexer and sorts tokens into words, comments and
 * no literals. Any named element may be searched, but readable labels are produced only for
 * ZidlProperty elements.
 */
package com.huawei.histudio.zidl.findusages;

import com.huawei.histudio.zidl.parser.ZidlLexerAdapter;
import com.huawei.histudio.zidl.psi.ZidlProperty;
import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.lang.cacheBuilder.DefaultWordsScanner;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZidlFindUsagesProvider implements FindUsagesProvider {
    public ZidlFindUsagesProvider() {
    }

    @Nullable
    public WordsScanner getWordsScanner() {
        // Identifier and name tokens are indexed as words so that a search can locate candidate
        // files. Line and block comment tokens are indexed as comment text, and TokenSet.EMPTY
        // means no token counts as a literal.
        return new DefaultWordsScanner(new ZidlLexerAdapter(),
                TokenSet.create( ZidlTypes.IDENT, ZidlTypes.INTERFACE_NAME,
                        ZidlTypes.METHOD_NAME, ZidlTypes.SEQUENCEABLE_CLASS_NAME),
                TokenSet.create(ZidlTypes.LINECOMMENT, ZidlTypes.BLOCK_COMMENT),
                TokenSet.EMPTY);
    }

    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // This accepts every PsiNamedElement, not only ZidlProperty; for other kinds, the type,
        // name and node text below come back empty.
        return psiElement instanceof PsiNamedElement;
    }

    @Nullable
    public String getHelpId(@NotNull PsiElement psiElement) {
        // No help topic is linked for any element.
        return null;
    }

    @NotNull
    public String getType(@NotNull PsiElement element) {
        if (element instanceof ZidlProperty) {
            return "Idl property";
        } else {
            return "";
        }
    }

    @NotNull
    public String getDescriptiveName(@NotNull PsiElement element) {
        if (element instanceof ZidlProperty) {
            return ((ZidlProperty)element).getKey();
        } else {
            return "";
        }
    }

    @NotNull
    public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
        if (element instanceof ZidlProperty) {
            // Joins key and value with a colon, so key 'a' with value 'b' renders as 'a:b';
            // useFullName is not consulted.
            return ((ZidlProperty)element).getKey() + ":" + ((ZidlProperty)element).getValue();
        } else {
            return "";
        }
    }
}
