/*
 * Shows the inline confirmation dialog for a function, method or local variable. The user can
 * inline every reference and remove the declaration, or inline only the reference invoked on. The
 * constructor sets the name, count and invocation flag before init builds the content, and the
 * label methods phrase their text through itemText. OK closes the dialog, and the chosen mode is
 * read back through isInlineThis.
 */
package com.huawei.ideacpp.refactoring.inline;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DoNotAskOption;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.inline.AbstractInlineLocalDialog;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 内联弹窗定义
 */
public class CPPInlineLocalDialog extends AbstractInlineLocalDialog {
    private final String myName;
    private final int myOccurrencesNumber;
    private DoNotAskOption myDoNotAsk;

    public CPPInlineLocalDialog(final Project project, CPPNamedElement decl, final PsiReference ref,
        final int occurrencesCount, boolean isInvokedOnRef) {
        super(project, decl, ref, occurrencesCount);
        setDoNotAskOption(myDoNotAsk);

        // A declaration without a CPPName shows an empty name in the label, for example Local
        // variable ''.
        final CPPName name = decl.getCPPName();
        if (name != null) {
            myName = name.toString();
        } else {
            myName = "";
        }
        myOccurrencesNumber = occurrencesCount;
        myInvokedOnReference = isInvokedOnRef;
        setTitle("Inline " + itemText());

        // init builds the dialog panel, which calls the label methods, so it must come after the
        // fields those methods read are set.
        init();
    }

    @Override
    protected boolean hasHelpAction() {
        return false;
    }

    @Override
    protected String getNameLabelText() {
        return String.format(Locale.ROOT, "%s '%s'", itemText(), myName);
    }

    @NotNull
    private String itemText() {
        if (myElement instanceof CPPFunctionDefinition) {
            if (((CPPFunctionDefinition)myElement).isMethod()) {
                return "Method";
            } else {
                return "Function";
            }
        } else {
            return "Local variable";
        }
    }

    @Override
    protected String getBorderTitle() {
        return "Inline";
    }

    @Override
    protected String getInlineAllText() {
        // A negative count hides the suffix; a count of 1 gives " (1 occurrence)" and a count of 3
        // gives " (3 occurrences)".
        final String occurrencesString = myOccurrencesNumber > -1 ? " (" + myOccurrencesNumber +
            " occurrence" + (myOccurrencesNumber == 1 ? ")" : "s)") : "";
        return String.format(Locale.ROOT, "Inline all references and remove the %s", itemText()) + occurrencesString;
    }

    @Override
    protected String getInlineThisText() {
        return String.format(Locale.ROOT, "Inline this reference only and keep the %s", itemText());
    }

    @Override
    protected boolean isInlineThis() {
        return myRbInlineThisOnly.isSelected();
    }

    @Override
    protected void doAction() {
        // Only closes with the OK exit code; no inlining is performed in this method.
        close(DialogWrapper.OK_EXIT_CODE);
    }

    @Override
    protected boolean hasPreviewButton() {
        return false;
    }
}
