package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDevelopDialog;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * create CloudDevelop file or dir action
 *
 */
@SuppressWarnings("AbstractClassNeverImplemented")
public abstract class CreateCloudDevelopAction extends AgcCloudDevelopAction {
    /**
     * The four names come from the config bundle when the class loads and name the top, second and
     * third levels of the cloud project directory tree.
     */
    public static final String CLOUD_PROGRAM_DIRECTORY_NAME = UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.top.level.name");
    public static final String CLOUDDB_DIRECTORY_NAME = UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.second.level.name.db");
    public static final String DATA_DIRECTORY_NAME = UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.third.level.name.db.data");
    public static final String SCHEMA_DIRECTORY_NAME = UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.third.level.name.db.objecttype");
    // json file extension, used for verification
    protected static final String INITIALIZED_DATA_EXTENSION_NAME = ".json";
    protected HashMap<String, String> propertiesDescriptor = new HashMap<>();
    /**
     * This is null until the first actionPerformed runs. validateInput reads it to find the
     * directory that the duplicate check looks in.
     */
    private VirtualFile selectDir;

    protected VirtualFile getSelectDir() {
        return selectDir;
    }

    private void setSelectDir(VirtualFile selectDir) {
        this.selectDir = selectDir;
    }

    /*
     * (non-Javadoc)
     * @see com.intellij.openapi.actionSystem.AnAction#actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent)
     */
    public void actionPerformed(
        @NotNull final AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null) {
            return;
        }
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // This may ask the user to choose a directory. A null result, such as after a cancel, ends
        // the action before any dialog is shown.
        PsiDirectory dir = view.getOrChooseDirectory();
        if (dir == null || project == null) {
            return;
        }
        // This is recorded before the dialog is created and shown, so that validateInput checks
        // the directory the file will actually go into.
        setSelectDir(dir.getVirtualFile());
        NewCloudDevelopDialog dialog = createDialog(project, event);
        // A false result means the dialog was cancelled, so no file is created.
        if (!dialog.showAndGet()) {
            return;
        }
        String nameOfFile = dialog.fileNameField.getText();
        if (nameOfFile == null) {
            return;
        }
        createFiles(project, view, dir, nameOfFile);
    }

    /**
     * Create file.
     *
     * @param project       Project
     * @param view          IdeView, the view associated with an IntelliJ IDEA component that shows a set of directories.
     * @param directory     PsiDirectory, an abstraction of a directory in a file system.
     * @param nameOfFile    String, new file name.
     */
    protected abstract void createFiles(
        Project project,
        IdeView view,
        @NotNull PsiDirectory directory,
        @NotNull String nameOfFile);

    /**
     * Create a new file.
     *
     * @param project     Project
     * @param directory   in which develop file should be created
     * @param nameOfFile  the name of file to be created
     * @return the PsiFile that was created
     */
    protected PsiFile createNewFile(
        Project project,
        @NotNull PsiDirectory directory,
        String nameOfFile) {
        FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
        // Each subclass picks the template, so the file's extension and content follow from that
        // choice.
        FileTemplate template = getFileTemplate(nameOfFile, fileTemplateManager);

        PsiElement elem = createFromTemplate(project, directory, nameOfFile, template);
        PsiFile file = elem.getContainingFile();
        // The true argument moves focus to the new editor as well as opening it.
        FileEditorManager.getInstance(project).openFile(file.getVirtualFile(), true);
        return file;
    }

    /**
     * Get File Template, override by child.
     *
     * @param nameOfFile       the name of file to be created
     * @param fileTemplateManager the file template manager
     * @return file template
     */
    protected abstract FileTemplate getFileTemplate(String nameOfFile, FileTemplateManager fileTemplateManager);

    /*
     * (non-Javadoc)
     *   update action`s info for UI.
     * @see com.intellij.openapi.actionSystem.AnAction#update(AnActionEvent)
     */
    public void update(AnActionEvent e) {
        // An unavailable action is hidden, not just greyed out.
        boolean isEnabled = isAvailable(e.getDataContext());
        e.getPresentation().setEnabledAndVisible(isEnabled);
    }

    /**
     * Is available.
     *
     * @param dataContext  the data context #com.intellij.openapi.actionSystem.AnActionEvent#getDataContext()
     * @return true, if available
     */
    protected abstract boolean isAvailable(DataContext dataContext);

    /**
     * Create Dialog
     *
     * @param project Project
     * @param event AnActionEvent, an event passed to any Action#actionPerformed(AnActionEvent),
     *              Action#update(AnActionEvent) and ActionGroup#getChildren(AnActionEvent) methods.
     * @return NewCloudDevelopDialog, the dialog
     */
    protected abstract NewCloudDevelopDialog createDialog(Project project, AnActionEvent event);

    /*
     * Returns an error message if a json file with the given name already exists in the selected directory.
     */
    @Nullable
    public String validateInput(String inputFileName) {
        // With no directory recorded yet, no duplicate check is possible and any name is accepted.
        if (getSelectDir() == null) {
            return null;
        }
        // Only the name plus ".json" is checked. For example, input "users" looks for
        // "users.json".
        VirtualFile iniFile = getSelectDir()
            .findChild(inputFileName + INITIALIZED_DATA_EXTENSION_NAME);
        if (iniFile != null && iniFile.exists()) {
            return IdeBundle.message("error.file.with.name.already.exists",
                inputFileName + INITIALIZED_DATA_EXTENSION_NAME);
        }
        return null;
    }

    /**
     * Creates an element from the file template.
     *
     * @param project      Project
     * @param directory    PsiDirectory, PsiDirectory, an abstraction of a directory in a file system
     * @param nameOfFile   the name of file to be created
     * @param fileTemplate FileTemplate, This interface represents file template that can be used to create new
     *                     files from pre-defined templates. Template files for which this interface represents can be
     *                     loaded by FileTemplatesLoader.
     * @return PsiElement, an element in the hierarchy of the IntelliJ IDEA program structure
     *     used from file templates.Provider for new file template element.
     */
    protected PsiElement createFromTemplate(
        @NotNull final Project project,
        @NotNull final PsiDirectory directory,
        @NotNull final String nameOfFile,
        @NotNull final FileTemplate fileTemplate) {
        // With template extension "json", "users" becomes "users.json", and "users.json" is left
        // as it is.
        String buildFileName = checkAppendExtension(nameOfFile, fileTemplate);

        // Names the IDE ignores are rejected before any template text is rendered.
        if (FileTypeManager.getInstance().isFileIgnored(buildFileName)) {
            throw new IncorrectOperationException(
                "This filename/extension is ignored (Settings | Editor | File Types | Ignore files and folders)");
        }

        // velocity variables
        final Properties properties = getProperties(project, nameOfFile);

        // Line endings are changed to "\n" because PSI text must not contain "\r".
        final String text = StringUtil.convertLineSeparators(getTextFromTemplate(fileTemplate, properties));

        // This throws if the file already exists or cannot be created. That happens before
        // anything is built or written.
        directory.checkCreateFile(buildFileName);
        FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(buildFileName);
        // The file exists only in memory at this point. It is reformatted here, outside the write
        // command.
        final PsiFile file = PsiFileFactory.getInstance(project).createFileFromText(buildFileName, fileType, text);
        if (fileTemplate.isReformatCode()) {
            CodeStyleManager.getInstance(project).reformat(file);
        }
        // The template's name becomes the name of the command, and so of its undo entry.
        WriteCommandAction.Builder element = WriteCommandAction.writeCommandAction(project).withName(fileTemplate
            .getName());
        ThrowableComputable<PsiElement, RuntimeException> computable = () -> {
            // The element added to the directory is what is returned, not the in-memory file.
            // Callers take the containing file from this result.
            return directory.add(file);
        };
        return element.compute(computable);
    }

    @NotNull
    private String getTextFromTemplate(
        @NotNull FileTemplate template,
        Properties properties) {
        try {
            return template.getText(properties);
        } catch (IOException e) {
            // Rendering failures are rethrown unchecked, so they propagate out of the action.
            throw new IllegalArgumentException(e);
        }
    }

    private String checkAppendExtension(
        String nameOfFile,
        @NotNull FileTemplate fileTemplate) {
        // The leading dot is added here, so the template extension is expected without one.
        String extension = "." + fileTemplate.getExtension();
        String fileName = nameOfFile;
        if (!nameOfFile.endsWith(extension)) {
            fileName += extension;
        }
        return fileName;
    }

    /**
     * Gets PsiDirectory by autoMake, if folder is not exit, then create auto.
     *
     * @param dir       parent folder
     * @param childDirName child folder name
     * @return the PsiDirectory
     */
    public PsiDirectory getDirectoryByAutoMake(PsiDirectory dir, String childDirName) {
        PsiDirectory directory = null;
        // When the top-level project directory is selected, a missing db directory is created
        // first, then the child directory inside it.
        if (dir.getName().equals(CLOUD_PROJECT_DIR_NAME)) {
            PsiDirectory cloudDbDir = dir.findSubdirectory(CLOUD_DB_DIR_NAME);
            if (cloudDbDir == null) {
                cloudDbDir = dir.createSubdirectory(CLOUD_DB_DIR_NAME);
            }
            directory = cloudDbDir.findSubdirectory(childDirName);
            if (directory == null) {
                directory = cloudDbDir.createSubdirectory(childDirName);
            }
        }

        // When the db directory itself is selected, only the child directory is found or created.
        if (dir.getName().equals(CLOUD_DB_DIR_NAME)) {
            directory = dir.findSubdirectory(childDirName);
            if (directory == null) {
                directory = dir.createSubdirectory(childDirName);
            }
        }
        // This is null when the selected directory is neither of the two handled levels.
        return directory;
    }

    // Gets the properties of the template.
    @NotNull
    protected abstract Properties getProperties(@NotNull final Project project, @NotNull final String nameOfFile);

    // Gets the message that needs to be verified
    public abstract String getValidateMsg();

    // Get file default name
    public abstract String getDefaultInputName();

    // Do we need to disable cloud object options
    public abstract boolean objectTypeOptionDisabled();
}
