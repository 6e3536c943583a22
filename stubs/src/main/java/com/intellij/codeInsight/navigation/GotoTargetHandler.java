/*
 * Stand-in for the host's GotoTargetHandler (absent from intellij-core): a go-to action's handler finds the source
 * element at the caret and its targets; with none the not-found message is shown, with one the caret goes there,
 * with several the chooser lists them (each as the registered presentation providers show it). No popup shows here:
 * the message, the chooser's title and its items are printed, and the caret goes to the first target in the file.
 */
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.idea.HostActions;
import com.intellij.idea.Main;
import com.intellij.navigation.TargetPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

public abstract class GotoTargetHandler implements CodeInsightActionHandler {
    protected abstract String getFeatureUsedKey();

    protected abstract GotoData getSourceAndTargetElements(Editor editor, PsiFile file);

    protected abstract String getNotFoundMessage(Project project, Editor editor, PsiFile file);

    protected abstract String getChooserTitle(PsiElement sourceElement, String name, int length, boolean finished);

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    @Override
    public void invoke(Project project, Editor editor, PsiFile file) {
        GotoData data = getSourceAndTargetElements(editor, file);
        if (data == null || data.targets.length == 0) {
            Main.out.println(getNotFoundMessage(project, editor, file));
            return;
        }
        Main.out.println(getChooserTitle(data.source, data.source.getText(), data.targets.length, true));
        for (PsiElement target : data.targets) {
            TargetPresentation presentation = null;
            for (GotoTargetPresentationProvider provider : HostActions.extensions(
                "com.intellij.gotoTargetPresentationProvider", null, GotoTargetPresentationProvider.class)) {
                presentation = presentation != null ? presentation : provider.getTargetPresentation(target, false);
            }
            Main.out.println("  " + (presentation == null ? ""
                : presentation.getPresentableText() + " (" + presentation.getContainerText() + ") ")
                + "at " + HostActions.where(target));
        }
        if (data.targets[0].getContainingFile() == file) {
            editor.getCaretModel().moveToOffset(data.targets[0].getTextOffset());
        }
    }

    /** The source element and its targets. */
    public static class GotoData {
        public final PsiElement source;

        public final PsiElement[] targets;

        public GotoData(PsiElement source, PsiElement[] targets, List<AdditionalAction> additionalActions) {
            this.source = source;
            this.targets = targets;
        }
    }

    /** An action the chooser offers besides the targets. */
    public interface AdditionalAction {
    }
}
