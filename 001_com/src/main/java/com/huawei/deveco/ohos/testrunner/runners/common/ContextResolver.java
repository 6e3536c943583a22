/*
 * Decides the gutter marker for a test call or an assertion call in a JavaScript file, matching
 * each element's exact text against the configured names. resolve climbs to the enclosing test
 * call and requires a string literal in its arguments. It then reads results from the
 * ContextContainer for the lines of the whole test and of the element itself. A non-empty
 * timestamp for a test call is also registered as a non-failing line context.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.deveco.ohos.testrunner.gutter.AssertionColor;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

public class ContextResolver {
    private final HashSet<String> testParents;
    private final HashSet<String> assertCalls;

    public ContextResolver(List<String> testParents, List<String> assertCalls){
        this.testParents  = new HashSet<>(testParents);
        this.assertCalls = new HashSet<>(assertCalls);
    }

    private boolean isTestParent(PsiElement e){
        return testParents.contains(e.getText());
    }

    private boolean isAssertion(PsiElement e) {
        return assertCalls.contains(e.getText());
    }

    public GutterContext resolve(ContextContainer parser, PsiElement testItem, Function<PsiElement, String> timestamp){
        // Without a container, the element is shown as OUTDATED.
        if (parser == null) return new GutterContext(new AssertionColor("OUTDATED"), false);

        boolean isTest = isTestParent(testItem);
        boolean isAssertion = isAssertion(testItem);

        // Elements whose text names neither a test nor an assertion get no marker.
        if(!isTest && !isAssertion){
            return null;
        }

        // Finds the nearest enclosing call whose callee text is a test name, so an assertion
        // resolves to the test that contains it.
        PsiElement testParent = PsiTreeUtil.findFirstParent(testItem, this::findParent);
        if (testParent == null) return null;

        // The argument list follows the callee, and a string literal must appear somewhere inside
        // it; otherwise there is no marker.
        JavaScriptArgumentList args = PsiTreeUtil.getNextSiblingOfType(testParent.getFirstChild(), JavaScriptArgumentList.class);
        if (args == null) return null;

        JavaScriptStringLiteral arg = PsiTreeUtil.findChildOfType(args, JavaScriptStringLiteral.class);
        if (arg == null) return null;

        Document document = PsiDocumentManager.getInstance(testItem.getProject()).getDocument(testItem.getContainingFile());
        if (document == null) return null;

        final GutterContext wholeTest = getGutterContext(parser, document, testParent);
        final TextRange textRange = testItem.getTextRange();
        // Converted to a 1-based line, like the bounds passed to the container in
        // getGutterContext.
        final int startLineNumber = document.getLineNumber(textRange.getStartOffset()) + 1;

        // This check runs only after the whole-test lookup; a null timestamp function gives
        // OUTDATED.
        if(timestamp == null) return new GutterContext(new AssertionColor("OUTDATED"), false);

        final String time = timestamp.apply(testParent);

        // For a test call with a timestamp, that text is stored as a passing context on the call's
        // own line, and the marker reflects all lines of the test.
        if(isTest && !StringUtil.isEmpty(time)){
            parser.registerLineContext(testItem.getContainingFile().getVirtualFile().getPresentableUrl(), startLineNumber, timestamp.apply(testParent), false);
            return wholeTest;
        }

        if(wholeTest.isFailing() && startLineNumber > wholeTest.getFirstFailingLine()){
            return new GutterContext(new AssertionColor("OUTDATED"), false);
        }

        return getGutterContext(parser, document, testItem);
    }

    private GutterContext getGutterContext(ContextContainer parser, Document document, PsiElement element){
        final VirtualFile file = element.getContainingFile().getVirtualFile();
        final TextRange textRange = element.getTextRange();
        final int startLineNumber = document.getLineNumber(textRange.getStartOffset());
        final int endLineNumber = document.getLineNumber(textRange.getEndOffset());

        return parser.getGutterContext(file.getPresentableUrl(), startLineNumber + 1, endLineNumber + 1);
    }

    /**
     * Matches a call expression whose first child is a primary expression with a test-name text.
     */
    private boolean findParent(PsiElement element){
        if (element instanceof JavaScriptCallExpression && element.getFirstChild() != null){
            PsiElement child = element.getFirstChild();
            return child instanceof JavaScriptPrimaryExpression && isTestParent(child);
        }

        return false;
    }
}
