/*
 * Adds an #include directive for a header that provides a name. invoke parses the directive text
 * and inserts it in a write command, using the public static helper. That helper places a
 * directive after the leading block of preprocessor directives, and can skip insertion when the
 * block already has a directive matching a pattern.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddInclude implements IntentionAction {
    private String includeFile;
    private String fullName;

    public AddInclude(String fullName, String includeFile) {
        this.fullName = fullName;
        this.includeFile = includeFile;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        // With fullName ns::Foo and includeFile foo.h the text is "Import ns::Foo from foo.h".
        return "Import " + fullName + " from " + includeFile;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
        return "Add include";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Always offered; whoever creates this action decides when it applies.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // The directive is parsed before the write command starts, and the trailing newline is
        // part of its text.
        PsiElement newInclude = CPPElementFactory.produceTopLevel(file,
                "#include \"" + includeFile + "\"" + "\n",
                PsiElement.class);
        // The insertion runs as a write command, which makes it one undoable step.
        WriteCommandAction.runWriteCommandAction(
                project,
                () -> addIncludeToLastInIncludeBlock(file, newInclude)
        );
    }

    private static void addIncludeToLastInIncludeBlock(PsiFile file,
                                                       PsiElement element) {
        // A null pattern turns off the duplicate check, so the directive is always added.
        addIncludeToLastInIncludeBlock(file, element, null);
    }

    /**
     * Adds the include directive after the last directive of the leading
     * block of preprocessor directives. Nothing is added if a directive in
     * that block matches {@code includePattern}.
     *
     * @param file    File for the insertion.
     * @param element to be added.
     */
    public static void addIncludeToLastInIncludeBlock(PsiFile file,
                                                      PsiElement element,
                                                      Pattern includePattern) {
        PsiElement child = file.getFirstChild();
        child = CPPPsiUtils.skipWhitespace(child, true);
        // Moves forward past the comments at the top of the file, so a leading comment does not
        // stop the directive block from being found.
        while (true) {
            boolean comment = CPPPsiUtils.isComment(child);
            if (!comment) {
                break;
            }
            child = CPPPsiUtils.skipWhitespace(child, true);
        }
        // When no directive follows those comments, the new directive goes right after the file's
        // first child if that child is a directive, and otherwise before it, at the top of the
        // file. The pattern is not checked on this path.
        if (!(child instanceof CPPPpDirective)) {
            if (file.getFirstChild() instanceof CPPPpDirective) {
                file.addAfter(element, file.getFirstChild());
            } else {
                file.addBefore(element, file.getFirstChild());
            }
            return;
        }
        while (true) {
            // Each directive in the block is tested with find on its trimmed text; any match means
            // the include is already present, and nothing is added.
            if (includePattern != null && child instanceof CPPPpDirective) {
                Matcher matcher = includePattern.matcher(child.getText().trim());
                if (matcher.find()) {
                    return;
                }
            }
            // Moves to the next sibling that is not whitespace. When that sibling is not a
            // directive, child is the last one in the block. For example, after "#include a" and
            // "#include b" followed by code, the new directive goes after "#include b". A comment
            // between directives also ends the block.
            PsiElement potentNext = CPPPsiUtils.skipWhitespace(child, true);
            if (!(potentNext instanceof CPPPpDirective)) {
                file.addAfter(element, child);
                return;
            }
            child = potentNext;
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
