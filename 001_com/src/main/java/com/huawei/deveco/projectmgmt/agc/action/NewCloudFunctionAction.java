/*
 * Adds a "new cloud function" action: it asks for a validated function name, creates that
 * directory under the cloud functions folder, and fills it with a TypeScript entry file, a
 * function config file and a package.json rendered from internal templates. actionPerformed drives
 * the path, blocking on an async writer for the three files, then refreshing the virtual file
 * system, selecting the entry file and handing off to createFunctionCallback, which runs npm
 * install, excludes node_modules and sends a trace event. update and isAvailable show the action
 * only on a cloud project directory or its cloud functions directory, and CreateFunctionHandler
 * enforces the naming rules in the input dialog.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.agc.projectmodel.CloudProjectSync;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.ICmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.NpmCmdExecution;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.FunctionPackageInfo;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.template.freemarker.FreeMarkerParam;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateDirectoryOrPackageHandler;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 新建云函数
 *
 */
public class NewCloudFunctionAction extends AgcCloudDevelopAction {
    private static final Logger LOGGER = Logger.getInstance(NewCloudFunctionAction.class);
    /**
     * These template names are looked up with getInternalTemplate; the entry template's output is
     * written as functionName + ".ts", not under its own name.
     */
    private static final String CONFIG_FILE_TEMPLATE = "cloud_function_config.json";
    private static final String TS_TEMPLATE_NAME = "cloud_function_empty_handler.ts";
    private static final String PACKAGE_TEMPLATE_NAME = "cloud_function_package.json";
    /**
     * package.json is written under this fixed name, while the config file takes its name from
     * CONFIG_FILE.
     */
    private static final String PACKAGE_FILE = "package.json";

    /**
     * 函数名称部分字符校验不通过提示
     */
    public static final String FUNCTION_NAME_PART_ERR_MSG =
            UnifiedDevelopeBundle.message("agc.cloud.function.name.part");

    /**
     * 函数名称开头字符校验不通过提示
     */
    public static final String FUNCTION_NAME_START_ERR_MSG =
            UnifiedDevelopeBundle.message("agc.cloud.function.name.begin");

    /**
     * 函数名称结尾字符校验不通过提示
     */
    public static final String FUNCTION_NAME_END_ERR_MSG =
            UnifiedDevelopeBundle.message("agc.cloud.function.name.end");

    /**
     * 函数名称过短校验不通过提示
     */
    public static final String FUNCTION_NAME_TOO_SHORT_ERR_MSG =
            UnifiedDevelopeBundle.message("agc.cloud.function.length.too.short");

    /**
     * 函数配置文件名
     */
    public static final String CONFIG_FILE = Constant.FUNCTION_CONFIG_FILE_NAME;

    /**
     * Title of action - NewCloudFunctionAction.
     */
    public NewCloudFunctionAction() {
        super(UnifiedDevelopeBundle.message("action.functions.newCloudFunctionAction.text"));
    }

    /**
     * Create new function dir and add to tree
     *
     * @param event action event
     */
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Both are required: the view supplies the target directory and later receives the
        // selection of the new entry file.
        IdeView view = event.getData(LangDataKeys.IDE_VIEW);
        Project project = event.getData(CommonDataKeys.PROJECT);
        if (view == null || project == null) {
            return;
        }
        // May ask the user to choose one directory when the view offers several; no chosen
        // directory ends the action.
        PsiDirectory directory = DirectoryChooserUtil.getOrChooseDirectory(view);
        if (directory == null) {
            return;
        }

        PsiDirectory functionDir = null;
        // Selecting the cloud functions folder creates the function there; selecting the cloud
        // project root creates it in that root's CLOUD_FUNCTIONS_DIR subdirectory; any other
        // directory leaves functionDir null.
        if (isCloudFunctionsDir(directory)) {
            functionDir = createFunctionDir(project, directory);
        } else if (isCloudProjectDir(directory)) {
            functionDir = createFunctionDir(project, directory.findSubdirectory(CLOUD_FUNCTIONS_DIR));
        }
        // Null here also covers a cancelled name dialog, so nothing is written.
        if (functionDir == null) {
            return;
        }

        // Queues a background task whose run only marks its progress indicator indeterminate; it
        // does not wrap or wait for the file writes below.
        new Task.Backgroundable(project, "Creating cloud function") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                indicator.setIndeterminate(true);
            }
        }.queue();

        // Effectively final copy of functionDir, which is reassigned above, so the lambdas below
        // can capture it.
        PsiDirectory createdDir = functionDir;
        // The canonical path is the disk location the java.io writers use; without one there is
        // nowhere to write.
        String functionPath = createdDir.getVirtualFile().getCanonicalPath();
        if (functionPath == null) {
            return;
        }
        // The directory name is the validated function name, reused for the entry file name and
        // both template attributes.
        String functionName = createdDir.getName();
        // If one template step throws, the exception is only logged and the later files are
        // skipped. The method then returns after the refresh below.
        CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(() -> {
            try {
                createFileWithContent(functionPath, functionName + ".ts", getEntryContent(project));
                createFileWithContent(functionPath, CONFIG_FILE, getConfigContent(project, functionName));
                createFileWithContent(functionPath, PACKAGE_FILE, getPackageContent(project, functionName));
                return true;
            } catch (Exception e) {
                LOGGER.error(e);
                return false;
            }
        });
        // join blocks this thread until all three files are written or the attempt fails, so the
        // refresh and lookup below see the final state.
        boolean isCreated = future.join();
        // The files were written with java.io outside the IDE, so the virtual file system must be
        // refreshed before findFile can see them; this runs even after a failure, so partly
        // written files show up too.
        VirtualFileManager.getInstance().refreshAndFindFileByNioPath(Path.of(functionPath));
        createdDir.getVirtualFile().refresh(false, true);
        if (!isCreated) {
            return;
        }

        // 在视图中选中新建的入口文件
        PsiFile entryFile = createdDir.findFile(functionName + ".ts");
        // If the refreshed directory still lacks the entry file, no selection, success popup or
        // npm install happens.
        if (entryFile == null) {
            return;
        }
        view.selectElement(entryFile);
        ProjectView.getInstance(project).selectPsiElement(entryFile, true);

        // 函数创建成功提示
        EventLog.popupInfo(project, "create.function.succeed", functionName);

        // Reached only after a successful write and selection; the npm install it starts needs the
        // package.json written above.
        createFunctionCallback(project, createdDir, functionPath);
    }

    /**
     * Post-creation work that does not block the action: the async block registers the name, runs
     * npm install in the function directory, refreshes, then excludes node_modules, while the
     * trace event is sent independently of that block.
     */
    private void createFunctionCallback(Project project, PsiDirectory createdDir, String functionPath) {
        // 函数创建成功后异步操作
        CompletableFuture.runAsync(() -> {
            CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
            // Hands the new function's name to the project service.
            service.addFunctionNameComboBox(createdDir.getName());

            // npm install
            ICmdExecution cmdExecution = new NpmCmdExecution(new CmdExecution(project));
            CmdExecParam cmdExecParam = new CmdExecParam();
            cmdExecParam.setTargetPath(functionPath);
            cmdExecParam.setCommand("npm");
            cmdExecParam.getCmdParams().add("install");
            cmdExecution.exec(cmdExecParam);
            // Non-recursive refresh of the function directory so new top-level entries such as
            // node_modules become visible.
            createdDir.getVirtualFile().refresh(false, false);

            // 将新建函数的node_modules文件夹排除
            CloudProjectSync.commitExcludedFolder(project, List.of(new File(
                    Path.of(functionPath, "node_modules").toString())));
        });

        // 上报创建函数事件
        CloudDevTraceUtil.traceAsync("cloud_dev_create_function", "cloud_dev_create_function", new HashMap<>() {
            {
                // Trace attributes are the function name and the project's cloud info from
                // NewProjectManager.
                put("functionName", createdDir.getName());
                put("cloudInfo", NewProjectManager.getCloudInfo(project));
            }
        });
    }

    /**
     * The empty file is created before writing, so an existing file with the same name makes
     * createFile throw instead of being overwritten.
     */
    private void createFileWithContent(String canonicalPath, String name, String content)
            throws IOException {
        Path path = Path.of(canonicalPath, name);
        createFile(path.toString());
        fileWriter(path.toString(), content);
    }

    @NotNull
    private String getEntryContent(Project project) {
        // The entry template takes no attributes, so it renders with an empty map.
        FileTemplate template = getInternalTemplate(project, TS_TEMPLATE_NAME);
        return render(template, new HashMap<>());
    }

    /**
     * createFile
     *
     * @param name name
     */
    public void createFile(String name) {
        // createNewFile returns false when the file already exists; that case and any IOException
        // both surface as IllegalStateException, which the async block in actionPerformed logs and
        // turns into a false result.
        File file = new File(name);
        try {
            if (!file.createNewFile()) {
                throw new IllegalStateException("Create file failed! " + name); // notranslate
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * fileWriter
     *
     * @param filepath filepath
     * @param content  content
     * @throws IOException exception
     */
    public static void fileWriter(String filepath, String content) throws IOException {
        // FileWriter creates or truncates the file and uses the default charset;
        // try-with-resources closes it even when append fails.
        try (FileWriter fileWriter = new FileWriter(filepath)) {
            fileWriter.append(content);
        }
    }

    private String getConfigContent(Project project, String functionName) {
        FileTemplate template = getInternalTemplate(project, CONFIG_FILE_TEMPLATE);
        HashMap<String, Object> attributes = new HashMap<>();
        // FUNCTION_NAME is the only attribute the config template receives.
        attributes.put("FUNCTION_NAME", functionName);
        return render(template, attributes);
    }

    @NotNull
    private String getPackageContent(Project project, @NotNull String functionName) {
        FileTemplate template = getInternalTemplate(project, PACKAGE_TEMPLATE_NAME);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("FUNCTION_NAME", functionName);
        // The rendered text is parsed and re-serialized by replaceDependencies, so the written
        // package.json is pkInfo.toString(), not the raw template output.
        String content = render(template, attributes);
        return replaceDependencies(content);
    }

    @Nullable
    private PsiDirectory createFunctionDir(Project project, PsiDirectory directory) {
        // The handler validates input with the cloud function rules and creates the directory when
        // the dialog is confirmed; backslash and slash are passed as its delimiters.
        CreateFunctionHandler handler = new CreateFunctionHandler(project, directory, true, "\\/");
        Messages.showInputDialog(project, "Enter cloud function name", "New Cloud Function", null, "",
                handler, null);
        // getCreatedElement is null when the dialog is cancelled, which the caller treats as
        // nothing to do.
        return (PsiDirectory) handler.getCreatedElement();
    }

    private String replaceDependencies(String packageContent) {
        // Template text that does not parse into FunctionPackageInfo makes requireNonNull throw,
        // which the async block in actionPerformed logs.
        FunctionPackageInfo pkInfo = Objects.requireNonNull(
                JsonUtil.stringToJavaObject(packageContent, FunctionPackageInfo.class));
        Map<String, String> dependencies = pkInfo.getDependencies();
        // With no dependencies the content is still round-tripped through pkInfo.toString().
        if (!dependencies.isEmpty()) {
            try {
                // 用最新版本替换依赖版本，取不到时保留原值
                dependencies.replaceAll((dependency, v) -> {
                    // For example, a dependency declared as 1.0.0 in the template takes the
                    // version returned here, or stays 1.0.0 when the lookup returns null.
                    String version = FreeMarkerParam.AgcSdk.getLatestVersion(dependency);

                    return version != null ? version : v;
                });
                pkInfo.setDependencies(dependencies);
            } catch (Exception ex) {
                LOGGER.error("Replace package.json dependencies failed", ex);
                // Rethrown so the async block in actionPerformed reports failure and package.json
                // is not written; only the message travels with it, the cause is logged above.
                throw new IllegalStateException("Replace package.json dependencies failed");
            }
        }
        return pkInfo.toString();
    }

    /**
     * Update action
     *
     * @param event AnActionEvent
     */
    @Override
    public void update(AnActionEvent event) {
        // Enabled and visible are set together, so the action is hidden rather than greyed out
        // outside cloud project and cloud functions directories.
        boolean isEnabled = isAvailable(event.getDataContext());
        event.getPresentation().setEnabledAndVisible(isEnabled);
        // The icon follows the current theme, using the light variant when not under Darcula.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula()
            ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS : CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT);
    }

    private boolean isAvailable(DataContext dataContext) {
        // The same two directory kinds actionPerformed accepts; anything else, including no
        // directory, hides the action.
        PsiDirectory dir = getPsiDirectory(dataContext);
        if (dir == null) {
            return false;
        }
        if (isCloudProjectDir(dir)) {
            return true;
        }
        return isCloudFunctionsDir(dir);
    }

    /**
     * 新增函数名校验
     */
    private static class CreateFunctionHandler extends CreateDirectoryOrPackageHandler {
        /**
         * Maximum accepted name length; longer names are rejected without an error message.
         */
        private static final int CLOUD_FUNCTION_NAME_LENGTH = 63;

        /**
         * Set by the latest moreChecks call and returned by getErrorText only when the base
         * handler reports no error of its own.
         */
        private String myErrorMessage;

        public CreateFunctionHandler(@Nullable Project project, @NotNull PsiDirectory directory, boolean isDirectory,
                                     @NotNull String delimiters) {
            super(project, directory, isDirectory, delimiters);
        }

        @Override
        public boolean checkInput(String inputString) {
            // Base directory checks run first, and moreChecks runs only when they pass.
            return super.checkInput(inputString) && moreChecks(inputString);
        }

        private boolean moreChecks(String inputString) {
            // Empty input is rejected with no message.
            if (inputString == null || StringUtil.isEmpty(inputString)) {
                myErrorMessage = null;
                return false;
            }

            if (isFuncNameIdentifier(inputString)) {

                myErrorMessage = null;

                return true;
            }
            return false;
        }

        @Override
        public String getErrorText(String inputString) {
            String errorText = super.getErrorText(inputString);
            return errorText != null ? errorText : myErrorMessage;
        }

        /**
         * Rules in order: first char a lowercase letter, length from 2 to 63, every later char
         * lowercase, digit or hyphen, last char lowercase or digit. For example "my-func1" passes,
         * "a" gets the too-short message, "Func" fails the start check and "func-" passes the loop
         * but fails the end check.
         */
        private boolean isFuncNameIdentifier(String text) {
            if (!isFuncNameStartIdentifier(text.charAt(0))) {
                myErrorMessage = FUNCTION_NAME_START_ERR_MSG;
                return false;
            }

            if (text.length() == 1) {
                myErrorMessage = FUNCTION_NAME_TOO_SHORT_ERR_MSG;
                return false;
            }

            // 超过最大字符数时，不提示
            if (text.length() > CLOUD_FUNCTION_NAME_LENGTH) {
                myErrorMessage = null;
                return false;
            }

            // Starts at 1 because the first char was already checked, and includes the last char,
            // so "func_" gets the part message rather than the end message.
            for (int i = 1; i < text.length(); i++) {
                if (!isFuncNamePartIdentifier(text, i)) {
                    myErrorMessage = FUNCTION_NAME_PART_ERR_MSG;
                    return false;
                }
            }

            char end = text.charAt(text.length() - 1);

            if (!isFuncNameEndIdentifier(end)) {
                myErrorMessage = FUNCTION_NAME_END_ERR_MSG;
                return false;
            }

            return true;
        }

        private boolean isFuncNameEndIdentifier(char end) {
            return Character.isLowerCase(end) || Character.isDigit(end);
        }

        private boolean isFuncNamePartIdentifier(String text, int i) {
            return Character.isLowerCase(text.charAt(i)) || Character.isDigit(text.charAt(i))
                || text.charAt(i) == '-';
        }

        private boolean isFuncNameStartIdentifier(char start) {
            return Character.isLowerCase(start);
        }
    }
}
