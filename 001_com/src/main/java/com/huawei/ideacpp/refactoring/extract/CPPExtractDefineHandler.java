/*
 * Turns a selected expression or statement sequence into a preprocessor macro. It asks for the
 * macro name, builds a '#define' directive from the selection, and builds the macro invocation
 * that stands in its place. completeNewBlockDataAndRefactor obtains the name, then runs the
 * inherited extractCodeBlock. The overrides generateDefinition, generateVariableExpression and
 * generateCall supply the macro-specific PSI for that extraction. Only OK in the dialog stores a
 * name, and extraction runs only when the name is non-null afterwards.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock.CPPCodeBlockParameter;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CPPExtractDefineHandler extends CPPIntroduceCodeBlockHandler {
    private static final Logger LOG = Logger.getInstance(CPPExtractDefineHandler.class);

    @Override
    protected void completeNewBlockDataAndRefactor(CPPCodeBlock codeBlock) {
        // In unit tests no dialog is shown. The macro is named 'extracted', and any
        // ExecutionException is only logged at debug level.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            codeBlock.setName("extracted");
            try {
                extractCodeBlock(codeBlock);
            } catch (ExecutionException ignored) {
                LOG.debug(ignored);
            }
            return;
        }

        // invokeAndWait runs the modal dialog on the event dispatch thread and blocks the caller
        // until the dialog closes.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            CPPExtractDefineDialog dialog = new MyCPPExtractDefineDialog(
                    codeBlock.getProject(),
                    codeBlock
            );
            dialog.show();
            // The dialog sets the name only on OK. Cancel leaves it untouched, so a null name
            // skips extraction.
            if (codeBlock.getName() != null) {
                try {
                    extractCodeBlock(codeBlock);
                } catch (ExecutionException ignored) {
                    LOG.warn("Ignored exception!");
                }
            }
        });
    }

    @Override
    protected PsiElement generateDefinition(CPPCodeBlock codeBlock) throws ExecutionException {
        List<CPPCodeBlockParameter> parameters = codeBlock.getParameters();
        // Parameter names become the macro's formal list: a and b give '(a, b)'. With no
        // parameters the macro is object-like.
        String signatureText = parameters.isEmpty() ? "" :
                "(" + parameters
                        .stream()
                        .map(CPPCodeBlockParameter::getName)
                        .collect(Collectors.joining(", ")) + ")";
        String initializer = generatePpInitializer(codeBlock);
        CPPFunctionDefinition originFunction = codeBlock.getOriginFunction();

        // The initializer is parsed first as a statement, then as an expression, to get a PSI node
        // whose parameter references updateVariables can rewrite.
        PsiElement node = CPPElementFactory.produceStatement(originFunction,
                initializer,
                CPPPsiElement.class);
        if (node == null) {
            node = CPPElementFactory.produceExpression(originFunction,
                    initializer,
                    CPPPsiElement.class);
        }

        if (node == null) {
            reportError(codeBlock, "Could not form macro definition out of code selected, please report");
        }
        // %n starts the directive on its own line. Example: name SQR and parameter x give '#define
        // SQR(x) ' followed by the text of the rewritten node.
        String ppText = String.format(Locale.ROOT, "%n#define %s%s %s",
                codeBlock.getName(),
                signatureText,
                updateVariables(codeBlock, node).getText()
        );
        return CPPElementFactory.producePPDirective(originFunction, ppText);
    }

    @Override
    protected PsiElement generateVariableExpression(CPPIdExpression id, String newName) {
        // Produces '(newName)' as a bracketed expression. The parentheses keep an argument such as
        // 'a + b' grouped when the macro expands.
        return CPPElementFactory.produceExpression(id, "(" + newName + ")", CPPBracketedExpression.class);
    }

    private static String generatePpInitializer(CPPCodeBlock codeBlock) {
        CPPPsiElement exppressionToExtract = codeBlock.getExpressionToExtract();
        // A selected expression takes precedence over selected statements.
        if (exppressionToExtract != null) {
            // Constants, identifiers, this and expressions that are already bracketed are copied
            // unchanged, with no extra parentheses.
            if (isLiteral(exppressionToExtract)) {
                return exppressionToExtract.getText();
            }

            // Other expressions are parenthesized, and each newline becomes a space, a backslash
            // and a newline so the macro body continues across lines.
            return "(" + exppressionToExtract.getText()
                    .replaceAll("\n", " \\\\\n") + ")";
        }

        // Statements are wrapped so the macro expands to a single statement
        return String.format(Locale.ROOT, "do { %s } while (0)",
                codeBlock.getStatementsToExtract()
                        .stream()
                        .map(PsiElement::getText)
                        .map(text -> text.replace("\n", "\\\n"))
                        .collect(Collectors.joining())
        );
    }

    /**
     * Treats nine node kinds as literal, including identifiers, this and bracketed expressions,
     * not just constants.
     */
    private static boolean isLiteral(CPPPsiElement expr) {
        return expr instanceof CPPIntegerConstant
                || expr instanceof CPPFloatConstant
                || expr instanceof CPPCharConstant
                || expr instanceof CPPStringLiteral
                || expr instanceof CPPBooleanLiteral
                || expr instanceof CPPPointerLiteral
                || expr instanceof CPPBracketedExpression
                || expr instanceof CPPThisExpression
                || expr instanceof CPPIdExpression;
    }

    @Override
    protected PsiElement generateCall(CPPCodeBlock codeBlock) {
        CPPFunctionDefinition originFunction = codeBlock.getOriginFunction();
        List<CPPCodeBlockParameter> parameters = codeBlock.getParameters();
        if (parameters.isEmpty()) {
            // With no parameters the call is just the macro name as an identifier expression, for
            // example 'PI'.
            return CPPElementFactory.produceIdExpression(originFunction, codeBlock.getName());
        }

        // The call passes the parameters' old names, meaning the variables at the extraction site,
        // while the definition uses their current names.
        String signatureText = parameters
                .stream()
                .map(CPPCodeBlockParameter::getOldName)
                .collect(Collectors.joining(", "));

        // Example: macro MAX with old names x and y gives 'MAX(x, y);'.
        String callText = String.format(Locale.ROOT, "%s(%s);", codeBlock.getName(), signatureText);

        // An extracted expression is parsed as an expression, and otherwise as a statement. Each
        // case tries CPPCallExpression first, then falls back to CPPAmbiguousBlockItem.
        if (codeBlock.getExpressionToExtract() != null) {
            PsiElement call = CPPElementFactory.produceExpression(originFunction,
                    callText,
                    CPPCallExpression.class);
            if (call == null) {
                return CPPElementFactory.produceExpression(originFunction,
                        callText,
                        CPPAmbiguousBlockItem.class);
            }

            return call;
        }

        PsiElement call = CPPElementFactory.produceStatement(originFunction,
                callText,
                CPPCallExpression.class);
        if (call == null) {
            return CPPElementFactory.produceStatement(originFunction,
                    callText,
                    CPPAmbiguousBlockItem.class);
        }

        return call;
    }

    /**
     * Stores the entered name in the shared code block on OK, which is how the handler learns the
     * dialog's outcome.
     */
    private static class MyCPPExtractDefineDialog extends CPPExtractDefineDialog {
        private final CPPCodeBlock codeBlock;

        public MyCPPExtractDefineDialog(Project project, CPPCodeBlock myCodeBlock) {
            super(project, myCodeBlock);
            codeBlock = myCodeBlock;
        }

        @Override
        protected void doAction() {
            // Stores the name before closing with the OK exit code.
            codeBlock.setName(getName());
            closeOKAction();
        }

        @Override
        public void doCancelAction() {
            // Closes without touching the block, so no name is stored.
            close(DialogWrapper.CANCEL_EXIT_CODE);
        }
    }
}
