// Stand-in for the host's PostprocessReformattingAspect: the code a command added through the PSI (its nodes marked
// generated, as the core marks the copies it adds) is reformatted before the command ends by the code style manager,
// in the files a formatting service takes (the plain formatter engine here formats nothing in place), and in JSON files
// by the JSON language's formatter on the white space that touches it (indent, one element a line in an array or
// object written on several lines). Formatting postponed inside a computation is done at the end of the command as well.
package com.intellij.psi.impl.source;

import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.service.FormattingServiceUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.json.formatter.JsonFormattingBuilderModel;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandEvent;
import com.intellij.openapi.command.CommandListener;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class PostprocessReformattingAspect {
    private final Project project;

    private PostprocessReformattingAspect(Project project) {
        this.project = project;
    }

    public static PostprocessReformattingAspect getInstance(Project project) {
        return new PostprocessReformattingAspect(project);
    }

    public <T> T postponeFormattingInside(Supplier<T> computation) {
        return computation.get();
    }

    /** Reformats the code added through the PSI in the project's changed documents, and marks it formatted. */
    public void doPostponedFormatting() {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(project);
        for (Document document : FileDocumentManager.getInstance().getUnsavedDocuments()) {
            PsiFile file = documents.getCachedPsiFile(document);
            List<TextRange> ranges = new ArrayList<>();
            boolean service = file != null && FormattingServiceUtil.findService(file, false, false) != null;
            if (file != null && file.isValid() && file.getProject() == project
                && (service || file.getLanguage() == JsonLanguage.INSTANCE)) {
                generated(file.getNode(), ranges);
            }
            if (!ranges.isEmpty()) {
                // from the last range to the first, so that what one formatting changes moves none of those before it
                ranges.sort((one, other) -> other.getStartOffset() - one.getStartOffset());
                documents.doPostponedOperationsAndUnblockDocument(document);
                if (service) {
                    CodeStyleManager.getInstance(project).reformatText(file, ranges);
                } else {
                    // the JSON language's formatter, on the white space that touches what was added
                    CodeStyleSettings settings = CodeStyleSettings.getDefaults();
                    String text = FormatterImpl.format(new JsonFormattingBuilderModel().createModel(
                        FormattingContext.create(file, settings)), settings.getIndentOptions(file.getFileType()), ranges);
                    document.setText(text);
                    documents.commitDocument(document);
                }
            }
        }
    }

    private static void generated(ASTNode node, List<TextRange> ranges) {
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (CodeEditUtil.isNodeGenerated(child)) {
                ranges.add(child.getTextRange());
                CodeEditUtil.setNodeGeneratedRecursively(child, false);
            } else {
                generated(child, ranges);
            }
        }
    }

    /** The host's end of a command (an application listener of CommandListener): the postponed formatting is done. */
    public static class CommandEnd implements CommandListener {
        @Override
        public void beforeCommandFinished(CommandEvent event) {
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                ApplicationManager.getApplication().runWriteAction(() -> getInstance(project).doPostponedFormatting());
            }
        }
    }
}
