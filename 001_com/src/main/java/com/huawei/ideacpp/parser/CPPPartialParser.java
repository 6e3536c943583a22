/*
 * Turns a piece of source text into a PSI element outside any real file. The parser definition
 * registered for the language must be one of the C-like definitions. Its partial node type labels
 * a CPPPartialElement that holds the text, and that element goes into a DummyHolder so it has a
 * PSI context. The method returns the PSI form of the holder's first child node.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.psi.CPPPartialElement;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;

import org.jetbrains.annotations.Nullable;

public class CPPPartialParser {

    @Nullable
    public static PsiElement parseExpression(Project project, String expressionText, Language language) {
        ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
        if (parserDefinition instanceof CishParserDefinition) {
            CPPPartialElementType expressionType = ((CishParserDefinition) parserDefinition).getPartialNodeType();
            PsiManager psiManager = PsiManager.getInstance(project);
            DummyHolder dummyHolder = DummyHolderFactory.createHolder(psiManager,
                    new CPPPartialElement(expressionType, expressionText), null);
            return SourceTreeToPsiMap.treeElementToPsi(dummyHolder.getTreeElement().getFirstChildNode());
        } else {
            // Also reached when no definition is registered for the language, since instanceof is
            // false for null.
            throw new IllegalStateException("Failed to get parser definition for " + language + ".");
        }
    }
}
