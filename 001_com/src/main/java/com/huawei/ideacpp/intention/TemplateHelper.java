/*
 * Opens the file that contains an anchor element and runs a live template there. For a
 * TemplateBuilderImpl, it builds an inline template when in-place rename is enabled in the editor
 * settings. Otherwise it builds a regular template after blanking the anchor's text. It then moves
 * the caret to the anchor and starts the template with a listener that reopens the original file
 * when editing ends. Other builders run themselves with the same in-place flag. If no text editor
 * opens, nothing happens.
 */
package com.huawei.ideacpp.intention;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * 用于在编辑器中运行模板
 */
public class TemplateHelper {

    /**
     * 在目标元素所在文件的编辑器中运行模板，结束后重新打开原文件
     *
     * @param project IDE工程对象
     * @param createMethodTemplate 模板生成器
     * @param originalFile 模板结束后重新打开的原文件
     * @param anchor 模板插入位置的元素
     */
    public static void runTemplate(final Project project, final TemplateBuilder createMethodTemplate,
            final VirtualFile originalFile, final PsiElement anchor) {
        // The target file comes from the anchor, so the template may run in a different file from
        // originalFile.
        VirtualFile targetVirtualFile = anchor.getContainingFile().getVirtualFile();

        OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, targetVirtualFile);
        // Passing true requests focus, so the user's typing goes into the template.
        Editor editor = FileEditorManager.getInstance(project).openTextEditor(openFileDescriptor, true);

        if (editor == null) {
            return;
        }

        // run template on created method
        if (createMethodTemplate instanceof TemplateBuilderImpl) {
            Template template;
            TemplateBuilderImpl builder = (TemplateBuilderImpl) createMethodTemplate;

            // The choice between an inline and a regular template follows the user's in-place
            // rename setting.
            if (editor.getSettings().isVariableInplaceRenameEnabled()) {
                template = builder.buildInlineTemplate();
            } else {
                template = builder.buildTemplate();
                // Clear the anchor text so the template is inserted in its place.
                editor.getDocument().replaceString(anchor.getNode().getStartOffset(),
                    anchor.getNode().getStartOffset() + anchor.getNode().getTextLength(), "");
            }

            // startTemplate inserts at the caret, so the caret is placed at the anchor's start
            // offset.
            editor.getCaretModel().moveToOffset(anchor.getNode().getStartOffset());
            TemplateManager.getInstance(project).startTemplate(editor, template, new TemplateEditingAdapter() {
                @Override
                public void templateFinished(@NotNull Template template, boolean brokenOff) {
                    // brokenOff is ignored, so focus returns to the original file whether the
                    // template completed or was cancelled.
                    FileEditorManager.getInstance(project).openFile(originalFile, true);
                }
            });
        } else {
            // Builders of other types create and run the template themselves; the boolean requests
            // inline mode under the same setting as above.
            createMethodTemplate.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
        }
    }
}
