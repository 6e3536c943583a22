/*
 * Drives the creation of C and C++ files from IDE file templates for a project view. update shows
 * the action only when there is a project and a file or directory is selected. actionPerformed
 * picks a target directory, stores it and opens the dialog a subclass builds. That dialog calls
 * back into validateInput, which uses the stored directory and the extensions list to reject names
 * whose files already exist. After OK, createNewFile and createFromTemplate make one file per
 * extension, which is then opened and selected before extraProcessing runs; failures become error
 * notifications.
 */
package com.huawei.ideacpp.actions;

import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is for creating file action
 */
public abstract class CPPNewFileAction extends DumbAwareAction {
    /**
     * Lists the extensions to create, in order; subclasses or dialogs set it. A list with more
     * than one entry switches the header template to the class variant and sets HAS_HEADER.
     */
    protected List<String> extensions = new ArrayList<>();
    /**
     * When false, files are created but not opened, and createNewFile returns null so nothing is
     * selected.
     */
    protected boolean shouldOpenFile = true;
    /**
     * Holds the directory of the current run; it is set in actionPerformed before the dialog opens
     * so that validateInput can look for clashes there.
     */
    private VirtualFile parentDir;

    @Override
    public void update(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Presentation presentation = e.getPresentation();
        // The same flag drives both calls, so outside a suitable selection the action is hidden,
        // not just greyed out.
        boolean enabled = isAvailable(dataContext);
        presentation.setVisible(enabled);
        presentation.setEnabled(enabled);
    }

    private static boolean isAvailable(DataContext dataContext) {
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        final Object o = CommonDataKeys.NAVIGATABLE.getData(dataContext);
        return project != null && (o instanceof PsiDirectory || o instanceof PsiFile);
    }

    protected abstract DialogWithParameters createDialog(Project project, AnActionEvent e,
                                                         CPPNewFileAction action);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        final DataContext dataContext = e.getDataContext();
        final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null) {
            // Without an IDE view there is no place to create or select files, so the action
            // returns without any message.
            return;
        }
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        final PsiDirectory directory = view.getOrChooseDirectory();
        if (directory == null || project == null) {
            notifyError(project, "Could not select directory to create file");
            return;
        }
        // Must be set before createDialog, because the dialog's OK handler calls validateInput,
        // which reads it.
        parentDir = directory.getVirtualFile();
        DialogWithParameters dialog = createDialog(project, e, this);
        boolean ok = false;
        // Only DialogWrapper dialogs can be shown here; any other dialog leaves ok false and
        // nothing is created.
        if (dialog instanceof DialogWrapper) {
            DialogWrapper dialogWrapper = (DialogWrapper) dialog;
            ok = dialogWrapper.showAndGet();
        }
        if (!ok) {
            return;
        }
        Map<String, Object> parameters = dialog.getParameters();
        Object tmpNameOfFile = parameters.getOrDefault("FILENAME", null);
        String nameOfFile = null;
        if (tmpNameOfFile instanceof String) {
            nameOfFile = (String) tmpNameOfFile;
        }
        // A missing or non-String FILENAME ends the action without creating anything.
        if (nameOfFile == null) {
            return;
        }
        try {
            PsiFile newFile = null;
            // newFile keeps only the last result, so with [".h", ".cpp"] it is the .cpp file that
            // gets selected.
            for (String extension : extensions) {
                newFile = createNewFile(project, directory, nameOfFile, extension);
            }
            if (newFile != null) {
                view.selectElement(newFile);
            }
            extraProcessing(e, nameOfFile);
        } catch (IOException | IllegalStateException | IncorrectOperationException ex) {
            // Covers an unknown extension, an ignored or uncreatable file name and template I/O
            // errors, and shows each as a notification.
            notifyError(project, ex.getMessage());
        }
    }

    @Nullable
    private PsiFile createNewFile(Project project, PsiDirectory directory,
                                  String nameOfFile, String extension) throws IOException {
        final FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
        FileTemplate template;
        // The template is chosen by extension. The name from the dialog is the bare name, and
        // createFromTemplate appends the template's own extension.
        switch (extension) {
            case ".cpp":
                template = fileTemplateManager.getInternalTemplate("C++ Class");
                break;
            case ".c":
                template = fileTemplateManager.getInternalTemplate("C Source File");
                break;
            case ".h":
                // a header created together with a source file belongs to a C++ class
                template = extensions.size() > 1
                        ? fileTemplateManager.getInternalTemplate("C++ Class Header")
                        : fileTemplateManager.getInternalTemplate("C Header File");
                break;
            default:
                throw new IllegalStateException("Unexpected extension: " + extension);
        }
        PsiFile file = createFromTemplate(project, directory, nameOfFile, template)
                .getContainingFile();
        final VirtualFile newFile = file.getVirtualFile();
        // Returns the file only when it was opened; otherwise the caller has nothing to select.
        if (shouldOpenFile && newFile != null) {
            final FileEditorManager editorManager = FileEditorManager.getInstance(project);
            editorManager.openFile(newFile, true);
            return file;
        }
        return null;
    }

    @Nullable
    public String validateInput(Map<String, Object> parameters) {
        Object tmpNameOfFile = parameters.getOrDefault("FILENAME", null);
        String nameOfFile = null;
        if (tmpNameOfFile instanceof String) {
            nameOfFile = (String) tmpNameOfFile;
        }
        List<String> files = new ArrayList<>();
        // Builds the names that would be created. "foo" with [".h", ".cpp"] gives "foo.h" and
        // "foo.cpp", while "foo.h" keeps its name for ".h" and becomes "foo.h.cpp" for ".cpp".
        for (String ext : extensions) {
            files.add(Objects.requireNonNull(nameOfFile).endsWith(ext) ? nameOfFile
                    : nameOfFile + ext);
        }
        if (parentDir == null) {
            // With no directory yet there is nothing to compare against, so the name is accepted.
            return null;
        }
        for (String file : files) {
            // The first existing file wins, and its name goes into the message returned to the
            // dialog.
            VirtualFile header = parentDir.findChild(file);
            if (header != null && header.exists()) {
                return "File '" + file + "' already exists";
            }
        }
        return null;
    }

    /**
     * Hook for doing some actions when creating a new file
     *
     * @param e appActionEvent
     * @param nameOfFile create the fileName
     */
    protected void extraProcessing(@NotNull AnActionEvent e, @NotNull String nameOfFile) {
    }

    /**
     * Posts an error notification under the "CPP Actions" group and puts "Could not create a file:
     * " in front of the message.
     */
    protected void notifyError(Project project, String message) {
        Notifications.Bus.notify(
                new Notification("CPP Actions", "File Creation Error",
                        "Could not create a file: " + message,
                        NotificationType.ERROR),
                project);
    }

    private PsiElement createFromTemplate(@NotNull Project project, @NotNull PsiDirectory directory,
                                          @NotNull String nameOfFile,
                                          @NotNull FileTemplate template) throws IOException {
        // If the name lacks an extension, it gets the template's extension, not the one from the
        // caller's loop.
        String fileName = checkAppendExtension(nameOfFile, template);
        if (FileTypeManager.getInstance().isFileIgnored(fileName)) {
            throw new IncorrectOperationException(
                    "This filename/extension is ignored (Settings | "
                            + "Editor | File Types | Ignore files and folders)");
        }
        FileTemplateManager templateManager = FileTemplateManager.getInstance(project);
        final Properties properties = templateManager.getDefaultProperties();
        // NAME is the bare name as typed; HAS_HEADER is set only when several extensions are
        // created together.
        properties.setProperty("NAME", nameOfFile);
        properties.setProperty("HEADER_COMMENTS", "true");
        if (extensions.size() > 1) {
            properties.setProperty("HAS_HEADER", "true");
        }
        // The template text has its line separators converted to "\n" before it becomes a PSI
        // file.
        String text = StringUtil.convertLineSeparators(template.getText(properties));
        // Throws IncorrectOperationException if the file cannot be created here, for example when
        // it already exists, before any text is added.
        directory.checkCreateFile(fileName);
        final FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(fileName);
        final PsiFileFactory factory = PsiFileFactory.getInstance(project);
        // The file is built in memory and reformatted if the template asks for it, so the
        // directory receives the finished text.
        final PsiFile file = factory.createFileFromText(fileName, fileType, text);
        if (template.isReformatCode()) {
            final CodeStyleManager stylist = CodeStyleManager.getInstance(project);
            stylist.reformat(file);
        }
        // Adding to the directory changes the project, so it runs as a write command named after
        // the template; the added element is returned.
        return WriteCommandAction.writeCommandAction(project).withName(template.getName())
                .compute(() -> {
                    return directory.add(file);
                });
    }

    private String checkAppendExtension(String fileName, @NotNull FileTemplate template) {
        String defaultExtension = "." + template.getExtension();
        String checkedFileName = fileName;
        // "foo" with the template extension "h" gives "foo.h", while "foo.h" is kept as it is.
        if (!fileName.endsWith(defaultExtension)) {
            checkedFileName += defaultExtension;
        }
        return checkedFileName;
    }
}
