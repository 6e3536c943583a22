package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.model.FunctionConfig;
import com.huawei.deveco.projectmgmt.agc.util.ConfigurationUtil;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云开发相关操作基类
 *
 */
public abstract class AgcCloudDevelopAction extends DumbAwareAction {
    private static final Logger LOG = Logger.getInstance(AgcCloudDevelopAction.class);

    protected static final String CLOUD_DB_DIR_NAME = Constant.CLOUD_DB_DIR_NAME;

    protected static final String CLOUD_PROJECT_OBJECTTYPE_DIR_NAME = Constant.CLOUD_PROJECT_OBJECTTYPE_DIR_NAME;

    protected static final String CLOUD_PROJECT_DIR_NAME = Constant.CLOUD_PROJECT_DIR_NAME;

    protected static final String CLOUD_DB_DATA_DIR_NAME = Constant.CLOUD_DB_DATA_DIR_NAME;

    /**
     * Holds the same constant as CLOUD_PROJECT_OBJECTTYPE_DIR_NAME, so isCloudDbObjectTypeDir and
     * isObjectTypeDir always match the same directory name.
     */
    protected static final String CLOUD_DB_OBJECT_TYPE_DIR_NAME = Constant.CLOUD_PROJECT_OBJECTTYPE_DIR_NAME;

    protected static final String CLOUD_FUNCTIONS_DIR = Constant.CLOUD_FUNCTIONS_DIR;

    /**
     * AgcCloudDevelopAction constructor
     */
    public AgcCloudDevelopAction() {
    }

    /**
     * AgcCloudDevelopAction constructor
     *
     * @param text String
     */
    public AgcCloudDevelopAction(@Nullable @NlsActions.ActionText String text) {
        super(text);
    }

    /**
     * get current director
     *
     * @param dataContext DataContext
     * @return PsiDirectory
     */
    protected PsiDirectory getPsiDirectory(DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return null;
        }
        // Only a directory selection passes. Selecting a file returns null here even when an IDE
        // view is available.
        Object navigable = CommonDataKeys.NAVIGATABLE.getData(dataContext);
        if (!(navigable instanceof PsiDirectory)) {
            return null;
        }
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null) {
            return null;
        }
        return view.getOrChooseDirectory();
    }

    /**
     * get parent directory
     *
     * @param dir PsiDirectory
     * @return String
     */
    @NotNull
    protected String getParentDirectoryName(PsiDirectory dir) {
        // Throws NullPointerException for a directory with no parent, such as a file system root.
        // The callers below check the name first, so only directories already named as expected
        // reach this lookup.
        return Objects.requireNonNull(dir.getParentDirectory()).getName();
    }

    /**
     * The directory obtained is the program directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isCloudProjectDir(PsiDirectory dir) {
        return dir.getName().equals(CLOUD_PROJECT_DIR_NAME);
    }

    /**
     * The directory obtained is the cloud database directory
     *
     * @param event AnActionEvent
     * @return boolean
     */
    protected boolean isCloudDbDir(AnActionEvent event) {
        PsiDirectory dir = getPsiDirectory(event.getDataContext());
        if (dir == null) {
            return false;
        }
        return isCloudDbDir(dir);
    }

    /**
     * The directory obtained is the cloud database directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isCloudDbDir(PsiDirectory dir) {
        return dir.getName().equals(CLOUD_DB_DIR_NAME) && getParentDirectoryName(dir).equals(CLOUD_PROJECT_DIR_NAME);
    }

    /**
     * The directory obtained is data directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isCloudDbDataDir(PsiDirectory dir) {
        return dir.getName().equals(CLOUD_DB_DATA_DIR_NAME) && getParentDirectoryName(dir).equals(CLOUD_DB_DIR_NAME);
    }

    /**
     * The directory obtained is objectType directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isCloudDbObjectTypeDir(PsiDirectory dir) {
        // Checks the name only, at any depth. isObjectTypeDir also requires the parent to be the
        // cloud database directory.
        return dir.getName().equals(CLOUD_DB_OBJECT_TYPE_DIR_NAME);
    }

    /**
     * The directory obtained is cloud function directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isCloudFunctionsDir(PsiDirectory dir) {
        if (dir == null) {
            return false;
        }
        // The null check lets callers pass getPsiDirectory results or getParentDirectory results
        // straight in, including a root's missing parent.
        return dir.getName().equals(CLOUD_FUNCTIONS_DIR) && getParentDirectoryName(dir).equals(CLOUD_PROJECT_DIR_NAME);
    }

    /**
     * The directory obtained is cloud function directory
     *
     * @param event AnActionEvent
     * @return boolean
     */
    protected boolean isCloudFunctionsDir(AnActionEvent event) {
        return isCloudFunctionsDir(getPsiDirectory(event.getDataContext()));
    }

    /**
     * The directory of the obtained function
     *
     * @param event AnActionEvent
     * @return boolean
     */
    protected boolean isFunctionDir(AnActionEvent event) {
        PsiDirectory directory = getPsiDirectory(event.getDataContext());
        if (directory == null) {
            return false;
        }
        // A function directory is any direct child of the cloud functions directory, for example
        // cloudfunctions/myFunc.
        return isCloudFunctionsDir(directory.getParentDirectory());
    }

    /**
     * The directory of the obtained cloud program
     *
     * @param event AnActionEvent
     * @return boolean
     */
    protected boolean isCloudProgramDir(AnActionEvent event) {
        PsiDirectory directory = getPsiDirectory(event.getDataContext());
        if (directory == null) {
            return false;
        }
        return isCloudProjectDir(directory);
    }

    /**
     * Judge whether an executable file is selected
     *
     * @param actionEvent AnActionEvent
     * @return boolean
     */
    protected boolean isSelectFunctionExecutableFile(@NotNull AnActionEvent actionEvent) {
        final PsiFile file = actionEvent.getData(CommonDataKeys.PSI_FILE);
        if (file == null) {
            return false;
        }
        final String fileExtension = FileUtilRt.getExtension(file.getName());
        // The comparison is case-sensitive, so "JS" or "TS" is rejected. A name without an
        // extension yields an empty string and is rejected too.
        if (!fileExtension.equals("js") && !fileExtension.equals("ts")) {
            return false;
        }
        PsiDirectory parentDir = file.getParent();
        if (parentDir == null) {
            return false;
        }
        // The script must sit directly in a function directory, so its grandparent has to be the
        // cloud functions directory.
        return isCloudFunctionsDir(parentDir.getParentDirectory());
    }

    /**
     * Find function config file
     *
     * @param event AnActionEvent
     * @return JsonFile json
     */
    protected JsonFile findFunctionConfigFile(AnActionEvent event) {
        if (isFunctionDir(event)) {
            // isFunctionDir returned true only after getPsiDirectory gave a non-null directory, so
            // this repeated lookup is not null-checked.
            PsiDirectory directory = getPsiDirectory(event.getDataContext());
            // Returns null when the function directory has no config file.
            PsiFile file = directory.findFile(Constant.FUNCTION_CONFIG_FILE_NAME);
            return (JsonFile) file;
        } else if (isSelectFunctionExecutableFile(event)) {
            IdeView view = event.getData(LangDataKeys.IDE_VIEW);
            if (view == null) {
                return null;
            }
            PsiDirectory directory = view.getOrChooseDirectory();
            if (directory == null) {
                return null;
            }
            // Looks in the IDE view's directory, not in the selected file's parent.
            return (JsonFile) directory.findFile(Constant.FUNCTION_CONFIG_FILE_NAME);
        } else {
            return null;
        }
    }

    /**
     * get handle
     *
     * @param event AnActionEvent
     * @return String
     */
    protected String getHandle(@NotNull AnActionEvent event) {
        JsonFile configFile = findFunctionConfigFile(event);
        if (configFile != null) {
            FunctionConfig functionConfig = JsonUtil.parseFrom(configFile, FunctionConfig.class);
            return functionConfig.getHandler();
        }
        // An empty string means no config file was found for the selection.
        return "";
    }

    /**
     * The directory obtained is objectType directory
     *
     * @param dir PsiDirectory
     * @return boolean
     */
    protected boolean isObjectTypeDir(PsiDirectory dir) {
        return dir.getName().equals(CLOUD_PROJECT_OBJECTTYPE_DIR_NAME)
                && getParentDirectoryName(dir).equals(CLOUD_DB_DIR_NAME);
    }

    /**
     * save text in file
     *
     * @param createdFile PsiFile
     * @param text String
     */
    protected void saveText(PsiFile createdFile, String text) {
        try {
            VfsUtil.saveText(createdFile.getVirtualFile(), text);
        } catch (IOException e) {
            // Wraps the checked IOException so callers need not declare it. A failed write
            // surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * save text in file
     *
     * @param file VirtualFile
     * @param text String
     */
    protected void saveText(VirtualFile file, String text) {
        try {
            VfsUtil.saveText(file, text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * render template
     *
     * @param template FileTemplate
     * @param attributes Map
     * @return String
     */
    @NotNull
    protected String render(FileTemplate template, Map<String, Object> attributes) {
        String text;
        try {
            text = template.getText(attributes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return text;
    }

    /**
     * create file in direction and return the file
     *
     * @param basePath String
     * @param fileName String
     * @param fileExtension String
     * @return VirtualFile
     */
    @NotNull
    protected VirtualFile createEmptyFile(String basePath, String fileName, String fileExtension) {
        // The extension is appended as given, so it must carry its own dot: "index" and ".js" give
        // "index.js".
        Path file = Path.of(basePath).resolve(fileName + fileExtension);
        try {
            // An existing file is deleted first, so createFile does not fail with
            // FileAlreadyExistsException. Any previous content is lost.
            Files.deleteIfExists(file);
            // Creates any missing parent directories before the file itself.
            Files.createDirectories(file.getParent());
            Files.createFile(file);
        } catch (IOException e) {
            LOG.warn("create file failed");
            throw new IllegalStateException(e);
        }
        // The refresh flag makes the virtual file system pick up the file just created on disk. A
        // file that still cannot be found throws NullPointerException on the next line.
        VirtualFile virtualFile = VfsUtil.findFile(file, true);
        return Objects.requireNonNull(virtualFile);
    }

    /**
     * find file for virtual file in project
     *
     * @param project Project
     * @param file VirtualFile
     * @return PsiFile
     */
    protected PsiFile findFile(Project project, VirtualFile file) {
        return PsiManager.getInstance(project).findFile(file);
    }

    /**
     * get template by template name
     *
     * @param project Project
     * @param templateName String
     * @return FileTemplate
     */
    @NotNull
    protected FileTemplate getInternalTemplate(Project project, String templateName) {
        return FileTemplateManager.getInstance(project).getInternalTemplate(templateName);
    }

    /**
     * judge login status
     *
     * @param project Project
     * @return boolean
     */
    public static boolean isLogin(Project project) {
        // A missing project counts as logged out.
        if (project == null) {
            return false;
        }
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        return service.isLogin();
    }

    /**
     * 根据选中文件查找所在工程，并返回对应工程创建的RunnerAndConfigurationSettings
     *
     * @param e AnActionEvent
     * @param project Project
     * @return RunnerAndConfigurationSettings
     */
    @Nullable
    protected RunnerAndConfigurationSettings getRunnerAndConfigurationSettings(
            @NotNull AnActionEvent e,
            Project project) {
        // getRequiredData throws when the event carries no IDE view. When no directory results,
        // this method returns null.
        PsiDirectory curDir = e.getRequiredData(LangDataKeys.IDE_VIEW).getOrChooseDirectory();
        if (curDir == null) {
            return null;
        }

        // The selection is resolved again through the data context. A run configuration is
        // returned only when the cloud functions directory itself is selected.
        if (isCloudFunctionsDir(e)) {
            return ConfigurationUtil.getCloudFunctionsRunConfig(project);
        } else {
            return null;
        }
    }

}
