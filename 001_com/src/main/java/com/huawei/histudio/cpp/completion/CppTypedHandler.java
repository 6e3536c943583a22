/*
 * Decides, for each character typed in a C or C++ file, whether the completion popup should open.
 * It looks at the element just before the caret and the typed character. It opens the popup for
 * the second ':' of "::" (files without a .c extension only), for the '>' of "->", for '.', '#'
 * and '@', and for '/' inside a preprocessor directive. When the popup is scheduled it returns
 * STOP; otherwise CONTINUE lets other handlers decide.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Typed-character hook that schedules the completion popup for C and C++ trigger characters.
 */
public class CppTypedHandler extends TypedHandlerDelegate {
    @NotNull
    @Override
    public TypedHandlerDelegate.Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor,
                                                      @NotNull PsiFile file) {
        // Each null argument throws an IllegalArgumentException that names it.
        if (project == null) {
            $$$reportNull$$$0(0);
        }

        if (editor == null) {
            $$$reportNull$$$0(1);
        }

        if (file == null) {
            $$$reportNull$$$0(2);
        }

        // Files whose language or base language is the C++ language are handled; all others fall
        // through to CONTINUE.
        if (((file.getLanguage().getBaseLanguage() instanceof CPPLanguage)
                || (file.getLanguage() instanceof CPPLanguage))) {
            VirtualFile virtualFile = file.getVirtualFile();
            // Any extension other than "c" counts as C++, and so does a file with no extension,
            // because equalsIgnoreCase(null) is false.
            boolean isCppFile = !"c".equalsIgnoreCase(virtualFile.getExtension());
            // Element just before the caret, i.e. the character typed before this one, such as the
            // first ':' of "::" or the '-' of "->".
            PsiElement previousPsiElement = file.findElementAt(editor.getCaretModel().getOffset() - 1);
            // With no element before the caret, nothing is scheduled and CONTINUE is returned.
            if (previousPsiElement != null) {
                IElementType elementType = previousPsiElement.getNode().getElementType();
                boolean shouldPopup =
                        (isCppFile && charTyped == ':' && (CPPElementTypes.COLON.equals(elementType)))
                                || (charTyped == '>' && CPPElementTypes.MINUS.equals(elementType))
                                || charTyped == '.' || charTyped == '#' || charTyped == '@';
                // For '/' the earlier conditions are replaced: the popup opens only when the caret
                // is inside a preprocessor directive, e.g. "#include <sys/".
                if (charTyped == '/') {
                    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
                    shouldPopup = PsiTreeUtil.getParentOfType(element, CPPPpDirective.class) != null;
                }
                if (shouldPopup) {
                    // Popup is scheduled rather than shown at once, and STOP keeps later delegates
                    // from handling this character.
                    AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
                    TypedHandlerDelegate.Result result = TypedHandlerDelegate.Result.STOP;
                    if (result == null) {
                        $$$reportNull$$$0(3);
                    }
                    return result;
                }
            }
        }
        TypedHandlerDelegate.Result result = TypedHandlerDelegate.Result.CONTINUE;
        if (result == null) {
            $$$reportNull$$$0(4);
        }
        return result;
    }

    /**
     * Indexes 3 and 4 build a two-part "must not return null" message and throw
     * IllegalStateException; indexes 0 to 2 name project, editor or file and throw
     * IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int index) {
        String format;
        String pattern;
        switch (index) {
            case 3:
            case 4:
                pattern = "@NotNull method %s.%s must not return null";
                break;
            default:
                pattern = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        int size;
        switch (index) {
            case 3:
            case 4:
                size = 2;
                break;
            default:
                size = 3;
                break;
        }
        Object[] objects = new Object[size];
        switch (index) {
            case 3:
            case 4:
                objects[0] = "com/huawei/histudio/cpp/completion/CppTypedHandler";
                break;
            case 1:
                objects[0] = "editor";
                break;
            case 2:
                objects[0] = "file";
                break;
            default:
                objects[0] = "project";
                break;
        }
        switch (index) {
            case 3:
            case 4:
                objects[1] = "checkAutoPopup";
                break;
            default:
                objects[1] = "com/huawei/histudio/cpp/completion/CppTypedHandler";
                break;
        }
        switch (index) {
            case 3:
            case 4:
                break;

            default:
                objects[2] = "checkAutoPopup";
                break;
        }
        format = String.format(pattern, objects);
        RuntimeException exception;
        switch (index) {
            case 3:
            case 4:
                exception = new IllegalStateException(format);
                break;
            default:
                exception = new IllegalArgumentException(format);
                break;
        }
        throw exception;
    }
}
