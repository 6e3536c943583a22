/*
 * Runs the code-linter check from a menu action. It first validates the project's
 * code-linter.json5 config, then clears the manager's caches, saves all documents, and queues a
 * background task that gathers check info and starts a CodeCheckStarter on the UI thread.
 * Validation checks three things in order: the configured rules are supported, the file matches
 * its JSON schema, and the text parses. Any failure marks the project ABORTED and shows a warning
 * balloon whose link opens the file. Static fields carry state between these calls: jsonFile is
 * read by the validators, selectedTarget is read when building the empty-result message, and
 * ignoredRelativePaths is filled by doCheck. updateAction separately decides whether the menu item
 * is shown and enabled.
 */
package com.huawei.tools.idea.codecheck.actions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.res.ohos.inspector.CodeLinterInspection;
import com.huawei.deveco.res.ohos.json.schema.ConfigJsonSchemaProviderFactory;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.core.CodeCheckStarter;
import com.huawei.tools.idea.codecheck.exceptions.CheckException;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.huawei.tools.idea.codecheck.notification.BalloonNotifications;
import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.huawei.tools.idea.codecheck.utils.Constant;
import com.huawei.tools.idea.codecheck.utils.LanguageObjectEnum;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;
import com.jetbrains.jsonSchema.impl.JsonComplianceCheckerOptions;
import com.jetbrains.jsonSchema.impl.JsonSchemaAnnotatorChecker;
import com.jetbrains.jsonSchema.impl.JsonSchemaObject;
import com.jetbrains.jsonSchema.impl.JsonSchemaResolver;
import com.jetbrains.jsonSchema.impl.MatchResult;
import com.jetbrains.jsonSchema.impl.adapters.JsonJsonObjectAdapter;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 代码检查Action的基类
 *
 */
public abstract class CheckBaseAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(CheckBaseAction.class);

    private static final String PROPERTY_RULES = "rules";

    private static final String TEXT_OPEN_CODE_LINTER_JSON_5 = "Open code-linter.json5";

    private static final String CODE_LINTER_BALLOON_NOTIFICATION_GROUP = "Code Linter Balloon Notification";

    /**
     * Ignored relative paths from the latest doCheck run, joined by ';' plus the line separator.
     * It is static, so the last run in any project overwrites it, and it is null until doCheck has
     * run once.
     */
    private static String ignoredRelativePaths;

    /**
     * Overwritten on every actionPerformedImpl call and read through getSelectedTarget. Because it
     * is static, the latest invocation in any project wins.
     */
    private static PsiElement selectedTarget;

    /**
     * Set by isConfigFileValid before any validator runs. The validators read it instead of taking
     * a parameter, so they give meaningful results only after that assignment. It is null when the
     * project has no readable code-linter.json5.
     */
    private static JsonFile jsonFile;

    /**
     * Validation runs before the caches are cleared, so an invalid config returns early and leaves
     * the previous defects and file paths in the manager.
     */
    public void actionPerformedImpl(AnActionEvent event) {
        Project project = event.getProject();
        if (project == null || isProjectAbnormal(project)) {
            return;
        }

        if (!isConfigFileValid(project)) {
            return;
        }

        final CodeCheckManager instance = CodeCheckManager.getInstance(project);
        instance.getDefectsCache().clear();
        instance.getFilePathCache().clear();
        // Flushes unsaved editor contents to disk before the check is queued.
        FileDocumentManager.getInstance().saveAllDocuments();

        final VirtualFile[] virtualFiles = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(event.getDataContext());

        // 上下文中 PsiElement 可能为空，表示实际点击处可能不是选中的项目节点，例如点击一个文件
        selectedTarget = CommonDataKeys.PSI_ELEMENT.getData(event.getDataContext());

        // The subclass decides the fix parameters; CodeCheckAction passes a new default FixParams.
        doCheckTask(virtualFiles, project, getFixParam());
    }

    /**
     * 检查code-linter.json5配置文件是否有效
     *
     * @param project project
     */
    public static boolean isConfigFileValid(@NotNull final Project project) {
        // The Optional chain stops at the first missing link: no base path, no file on disk, no
        // PSI file, or a PSI file that is not a JsonFile. Any of these leaves jsonFile null, which
        // isJsonFileValid treats as valid.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            jsonFile = Optional.ofNullable(project.getBasePath())
                .map(basePath -> Paths.get(basePath, "code-linter.json5").toFile())
                .map(ioFile -> LocalFileSystem.getInstance().findFileByIoFile(ioFile))
                .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile))
                .map(psiFile -> ObjectUtils.tryCast(psiFile, JsonFile.class))
                .orElse(null);

            // 配置文件正确，则允许继续执行检查；配置文件有问题，则给出异常提示
            if (!isJsonFileValid(project)) {
                // Runs inside the read action, so the ABORTED state and the balloon are both
                // produced before false is returned to actionPerformedImpl.
                abortCodeLinter(project);
                return false;
            } else {
                return true;
            }
        });
    }

    /**
     * 当配置文件有问题，中断code-linter操作
     *
     * @param project project
     */
    private static void abortCodeLinter(@NotNull final Project project) {
        // ABORTED does not block the menu item, because updateAction disables it only while the
        // state is STARTED.
        CheckState.set(project, CheckState.ABORTED);

        // 弹出通知信息和超链接
        NotificationGroupManager.getInstance()
            .getNotificationGroup(CODE_LINTER_BALLOON_NOTIFICATION_GROUP)
            .createNotification("Code Linter", CodeCheckBundle.message("config.file.error"),
                NotificationType.WARNING)
            .addAction(new OpenCodeLinterJson5Action(TEXT_OPEN_CODE_LINTER_JSON_5))
            .notify(project);
    }

    /**
     * 校验code-linter.json5配置文件是否正确
     *
     * @param project project
     * @return 校验结果：true/false
     */
    private static boolean isJsonFileValid(Project project) {
        // A project without a usable code-linter.json5 is not an error, and checking proceeds.
        if (jsonFile == null) {
            LOG.warn("isCorrectInSchema: get null jsonFile from code-linter.json5");
            return true;
        }

        // The checks short-circuit left to right. For example, an unsupported rule returns false
        // without the schema lookup or the JSON parse ever running.
        return isRuleSupported(project) && isCorrectInSchema(project) && isValidJson5();
    }

    /**
     * 检查code-linter.json5文件格式是否为json5
     *
     * @return 校验结果：true/false
     */
    private static boolean isValidJson5() {
        try {
            // Only whether parsing succeeds matters; the parsed value is discarded, and a
            // JSONException marks the file invalid.
            JSON.parse(jsonFile.getText());
            return true;
        } catch (JSONException exception) {
            LOG.warn(String.format(Locale.ROOT, "code-linter.json5 file is invalid: %s",
                exception.getMessage()));
            return false;
        }
    }

    /**
     * 当配置了不支持的规则，认为配置文件异常
     *
     * @param project 项目
     * @return 规则的支持情况：true/false
     */
    private static boolean isRuleSupported(@NotNull final Project project) {
        final List<String> rules = new ArrayList<>();
        // Collects the name of every property whose enclosing object is the value of a property
        // named "rules", at any depth. For {"rules": {"r1": "warn", "r2": {"k": 1}}} this yields
        // r1 and r2 but not k, because k's object belongs to r2.
        PsiTreeUtil.findChildrenOfType(jsonFile, JsonProperty.class)
            .stream()
            .filter(Objects::nonNull)
            .filter(CheckBaseAction::isRule)
            .forEach(property -> rules.add(property.getName()));

        if (rules.isEmpty()) {
            LOG.info("isRuleSupported: no rules in code-linter.json5");
            // 配置rules属性了才校验，没有配置的话使用插件内置的规则集
            return true;
        }

        // The schema is read from resources bundled with ConfigJsonSchemaProviderFactory's class,
        // not from the project.
        final VirtualFile schemaFile = JsonSchemaProviderFactory.getResourceFile(ConfigJsonSchemaProviderFactory.class,
            "code_linter_schema.json");
        if (schemaFile == null) {
            LOG.warn("isRuleSupported: get null schema file");
            // 校验插件资源文件失败，按校验通过继续后续流程
            return true;
        }

        final Set<String> customRules = CodeLinterInspection.getCustomRules(project, schemaFile);
        final Set<String> syntaxRuleSet = CodeLinterInspection.getSyntaxRuleSet();

        // Fails on the first rule that is either a syntax rule or absent from the custom rule set.
        // For rules [r1, r2] where r1 is custom and r2 is unknown, the loop returns false at r2.
        // Repeated names are simply checked again.
        for (String ruleId : rules) {
            // 出现syntax类型的规则，直接返回false
            if (syntaxRuleSet.contains(ruleId)) {
                return false;
            }
            // 出现不在customRules中的规则，也返回false
            if (!customRules.contains(ruleId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * jsonProperty是否属于rules配置项
     *
     * @param property 配置项
     * @return 是否属于rules配置项：true/false
     */
    private static boolean isRule(@NotNull final JsonProperty property) {
        // Requires the chain property → JsonObject → JsonProperty named "rules". A property inside
        // an object that sits in an array fails, because the object's parent is then an array, not
        // a property.
        PsiElement parent = property.getParent();
        if (!(parent instanceof JsonObject)) {
            return false;
        }

        parent = parent.getParent();
        return parent instanceof JsonProperty && StringUtil.equals(((JsonProperty) parent).getName(), PROPERTY_RULES);
    }

    /**
     * 检查code-linter.json5是否符合schema
     *
     * @param project 项目
     * @return 校验结果：true/false
     */
    private static Boolean isCorrectInSchema(@NotNull final Project project) {
        // When reached from isConfigFileValid, this is a nested read action inside that one. The
        // platform allows nesting read actions.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            JsonSchemaService jsonSchemaService = JsonSchemaService.Impl.get(project);
            // Uses whatever schema the JsonSchemaService maps to this file. A null schema counts
            // as invalid here, whereas a missing schema resource in isRuleSupported counts as
            // valid.
            JsonSchemaObject schemaObject = jsonSchemaService.getSchemaObject(jsonFile.getVirtualFile());
            if (schemaObject == null) {
                LOG.warn("isCorrectInSchema: get null schemaObject from schemaFile");
                return false;
            }

            // The top-level value must be a JSON object; an array, a scalar or an empty file fails
            // the check.
            final JsonObject jsonObject = ObjectUtils.tryCast(jsonFile.getTopLevelValue(), JsonObject.class);
            if (jsonObject == null) {
                LOG.warn("isCorrectInSchema: get null TopLevelValue from code-linter.json5");
                return false;
            }

            final MatchResult matchResult = new JsonSchemaResolver(project, schemaObject).detailedResolve();
            if (matchResult == null) {
                LOG.warn("isCorrectInSchema: get null MatchResult");
                return false;
            }

            final JsonSchemaAnnotatorChecker annotatorChecker = JsonSchemaAnnotatorChecker.checkByMatchResult(project,
                new JsonJsonObjectAdapter(jsonObject), matchResult, new JsonComplianceCheckerOptions(false));

            // If no checker is produced, the file is treated as correct. Otherwise isCorrect
            // decides.
            return annotatorChecker == null || annotatorChecker.isCorrect();
        });
    }

    /**
     * 获取code-linter按钮中修复功能参数
     *
     * @return 修复参数
     */
    public abstract FixParams getFixParam();

    /**
     * Returns a file only when the selected PSI element is a file or directory item. For any other
     * element, or no selection, it returns null.
     */
    public static VirtualFile getSelectedTarget() {
        return Optional.ofNullable(selectedTarget)
            .map(element -> ObjectUtils.tryCast(element, PsiFileSystemItem.class))
            .map(PsiFileSystemItem::getVirtualFile)
            .orElse(null);
    }

    /**
     * 判断项目是否处于不可操作的异常状态。
     *
     * @param project 当前项目
     * @return 不可进行操作返回true，可进行操作返回false。
     */
    private boolean isProjectAbnormal(@NotNull Project project) {
        // Any one of these four conditions makes the project unusable for checking: default
        // project, not initialized, disposed, or not open.
        boolean isAbnormal = project.isDefault();
        isAbnormal = isAbnormal || !project.isInitialized();
        isAbnormal = isAbnormal || project.isDisposed();
        isAbnormal = isAbnormal || !project.isOpen();
        return isAbnormal;
    }

    /**
     * 只有在选择文件是编辑器或项目面板列表，且当前没有正在检查时才显示功能项。
     *
     * @param event 选择事件
     */
    public void updateAction(AnActionEvent event, @NotNull String popupName) {
        Presentation presentation = event.getPresentation();
        // 如果从主菜单打开，则不改变主菜单和右键菜单的名称
        if (isEditorOrProjectViewPopup(event.getPlace())) {
            // Main-menu invocations keep their registered text; only the editor and project-view
            // popups are renamed.
            presentation.setText(popupName);
        }

        Project project = event.getProject();
        if (project == null || isProjectAbnormal(project)) {
            // An abnormal project only disables the item. The cases below hide it entirely with
            // setEnabledAndVisible(false).
            presentation.setEnabled(false);
            return;
        }

        // 项目级检查要求必须是ohos项目
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            presentation.setEnabledAndVisible(false);
            return;
        }

        // 未选中任何文件时,不显示功能项。
        final VirtualFile[] virtualFiles = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(event.getDataContext());
        if (virtualFiles == null || virtualFiles.length == 0) {
            presentation.setEnabledAndVisible(false);
            return;
        }

        // 选中的文件中没有检查支持的语言文件，则不显示功能项。
        if (!isSelectedValid(virtualFiles)) {
            presentation.setEnabledAndVisible(false);
            return;
        }

        // 项目中已经有检查任务了，则不能再开始检查
        final CheckState checkState = CheckState.get(project);
        final boolean isIdle = checkState.isIdle();
        // Only STARTED disables the item; CLEARED, ABORTED and FINISHED all allow a new check. The
        // item stays visible either way.
        presentation.setEnabled(isIdle);
    }

    /**
     * 判断是否点击了右键菜单
     */
    private static boolean isEditorOrProjectViewPopup(String place) {
        // These are the action-place strings for the editor and project-view context menus.
        return "EditorPopup".equals(place) || "ProjectViewPopup".equals(place);
    }

    /**
     * Queues only the direct children of the directory. Deeper levels are queued when each child
     * directory is later polled by isSelectedValid.
     */
    private void offerVirtualFile(Queue<VirtualFile> files, VirtualFile file) {
        for (VirtualFile virtualFile : file.getChildren()) {
            final boolean isSuccess = files.offer(virtualFile);
            if (!isSuccess) {
                LOG.warn("add child file failed");
            }
        }
    }

    /**
     * 遍历文件树，如果存在则代表选中文件是检查时支持语言,
     * 如果不存在不是检查时支持语言。
     */
    private boolean isSelectedValid(VirtualFile[] virtualFiles) {
        // A breadth-first walk: the selected roots are queued first, then directories are expanded
        // level by level. It returns true at the first supported file and false after the queue
        // drains.
        final Queue<VirtualFile> files = new ArrayDeque<>();
        for (VirtualFile virtualFile : virtualFiles) {
            final boolean isSuccess = files.offer(virtualFile);
            if (!isSuccess) {
                LOG.warn("add virtualFile failed");
            }
        }
        while (!files.isEmpty()) {
            final VirtualFile file = files.poll();
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                // Empty directories are skipped without queuing anything.
                if (file.getChildren() == null || file.getChildren().length == 0) {
                    continue;
                }
                offerVirtualFile(files, file);
                continue;
            }
            if (checkFile(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only existing files count. The name must match a language pattern in full, since matches()
     * is used rather than find().
     */
    private boolean checkFile(VirtualFile file) {
        if (!file.exists()) {
            return false;
        }
        final List<LanguageObjectEnum> languageObjectEnums = LanguageObjectEnum.getAvailableLanguageObjectEnums();
        for (LanguageObjectEnum languageObject : languageObjectEnums) {
            if (languageObject.getPattern().matcher(file.getName()).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 异步发起静态代码检查
     *
     * @param virtualFiles 选中的虚拟文件列表
     * @param project 项目
     * @param fixParams 修复参数
     */
    public static void doCheckTask(final VirtualFile[] virtualFiles, final Project project,
        @NotNull final FixParams fixParams) {
        // If a CheckException is thrown while building or queuing the task, the project is marked
        // ABORTED and the exception message is shown as a warning balloon.
        try {
            new Task.Backgroundable(project, Constant.TASK_TITLE) {
                @Override
                public void run(@NotNull ProgressIndicator indicator) {
                    doCheck(virtualFiles, project, fixParams);
                }
            }.queue();
        } catch (CheckException exception) {
            CheckState.set(project, CheckState.ABORTED);
            BalloonNotifications.showWarnNotification(exception.getMessage(), project, "Code Linter", true);
        }
    }

    /**
     * 发起静态代码检查
     *
     * @param virtualFiles 选中的虚拟文件列表
     * @param project 项目
     * @param fixParams 修复参数
     */
    private static void doCheck(final VirtualFile[] virtualFiles, Project project, @NotNull final FixParams fixParams) {
        List<CheckInfo> checkInfoList = CodeCheckUtil.getCheckInfo(virtualFiles, project);
        // For ignored paths a and b this produces "a;" + line separator + "b". An empty list
        // produces the empty string.
        ignoredRelativePaths = String.join(";" + System.getProperty("line.separator"),
            CodeCheckUtil.getIgnoreRelativePathsPaths());

        if (checkInfoList.isEmpty()) {
            LOG.warn("doCheck: the checkInfo is empty!");
            // 过滤可能会全部忽略文件，此时ignoredRelativePaths为空，所以需要进行重新赋值
            if (StringUtil.isEmpty(ignoredRelativePaths)) {
                // Falls back to the selected target relative to the project base. With base /p and
                // target /p/src/x, the result is /src/x. A missing target, or one shorter than the
                // base path, gives the empty string.
                final int projectPathLength = Optional.ofNullable(project.getBasePath()).orElse("").length();
                String targetPath = Optional.ofNullable(getSelectedTarget())
                    .map(VirtualFile::getCanonicalPath)
                    .filter(path -> path.length() >= projectPathLength)
                    .map(path -> path.substring(projectPathLength))
                    .orElse("");
                ignoredRelativePaths = String.format(Locale.ROOT, "%s", targetPath);
            }
            showWarnMessage(project, ignoredRelativePaths);
            return;
        }

        // One CheckInfo with an empty file map aborts the whole run with the warning, even if
        // other entries have files.
        for (CheckInfo checkInfo : checkInfoList) {
            if (checkInfo.getFilePathMap().isEmpty()) {
                showWarnMessage(project, ignoredRelativePaths);
                return;
            }
        }

        // The list is stored on the manager before starting. start is handed to the UI thread
        // because doCheck runs inside the background task.
        CodeCheckManager.getInstance(project).setCheckInfoList(checkInfoList);
        CodeCheckStarter checkStarter = new CodeCheckStarter(project, checkInfoList);
        UIUtil.invokeLaterIfNeeded(() -> checkStarter.start(fixParams));
    }

    /**
     * Returns the value from the latest doCheck run, or null if none has run yet.
     */
    public static String getIgnoreRelativePathsPaths() {
        return ignoredRelativePaths;
    }

    private static void showWarnMessage(Project project, String ignoredRelativePaths) {
        // The bundle's "no.file.select" text serves as the format string, and the ignored paths
        // fill its placeholder.
        String message = String.format(Locale.ENGLISH, CodeCheckBundle.message("no.file.select"), ignoredRelativePaths);
        BalloonNotifications.showWarnNotification(message, project, "Code Linter", false);
    }

    /**
     * 打开配置文件 code-linter.json5 超链接
     *
     */
    private static class OpenCodeLinterJson5Action extends NotificationAction {
        public OpenCodeLinterJson5Action(@Nullable String text) {
            super(text);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent actionEvent, @NotNull Notification notification) {
            Project project = actionEvent.getProject();
            if (project == null) {
                return;
            }

            // Resolves the file the same way isConfigFileValid does, but maps back from PSI to the
            // VirtualFile. The file therefore has to be known to PSI before it can be opened.
            VirtualFile vFile = Optional.ofNullable(project.getBasePath())
                .map(basePath -> Paths.get(basePath, "code-linter.json5").toFile())
                .map(ioFile -> LocalFileSystem.getInstance().findFileByIoFile(ioFile))
                .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile))
                .map(PsiFile::getVirtualFile)
                .orElse(null);
            if (vFile == null || !vFile.exists()) {
                LOG.warn("OpenCodeLinterJson5Action: cannot find code-linter.json5 file");
            } else {
                // The second argument gives the opened editor focus.
                FileEditorManager.getInstance(project).openFile(vFile, true);
            }
        }
    }
}
