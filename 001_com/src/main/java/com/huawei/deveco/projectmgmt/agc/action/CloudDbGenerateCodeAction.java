/*
 * Generates cloud database access code from object-type JSON schema files, either for one selected
 * schema file or for every file in the schema directory. Each schema is parsed into a
 * CloudDbObjectModel and rendered through three internal file templates. One template produces an
 * .ets model under the project's model path. The other two produce, for each cloud function
 * folder, a .js model and a .js wrapper built from the same field names. The update logic shows
 * the action only when the selection is a schema file or the schema directory, using the same
 * checks that actionPerformed relies on, and file creation runs inside write actions.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.model.CloudDbObjectModel;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * generate access code action, generate the code of the accessing of the cloud database
 */
public class CloudDbGenerateCodeAction extends AgcCloudDevelopAction {
    private static final Logger LOG = Logger.getInstance(CloudDbGenerateCodeAction.class);
    /**
     * Name the schema directory must have; isSchemaDir also requires its parent to carry
     * CLOUDDB_DIRECTORY_NAME.
     */
    private static final String SCHEMA_DIRECTORY_NAME = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.project.dir.third.level.name.db.objecttype"
    );
    private static final String CLOUDDB_DIRECTORY_NAME = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.project.dir.second.level.name.db"
    );
    /**
     * Path relative to the project base path; slashes from the bundle value become the platform
     * separator, so the later concatenation with project.getBasePath() gives a consistent path on
     * every platform.
     */
    private static final String HOSCLOUD_SRC_MAIN_ETS_COMPONENTS_MODEL =
        UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.hoscloud.lib.model.path")
            .replace("/", File.separator);
    private static final String ETS_FILE_EXTENSION = ".ets";
    private static final String JS_FILE_EXTENSION = ".js";
    /**
     * Names of internal file templates: the .ets model, the cloud function .js model and the cloud
     * function .js wrapper.
     */
    private static final String OBJECT_TYPE_ETS_FT = "cloud_db_object_type.ets";
    private static final String OBJECT_TYPE_JS_FT = "cloud_db_object_type_for_cloud.js";
    private static final String OBJECT_TYPE_CURD_JS_TF = "cloud_db_object_type_operator_for_cloud.js";
    /**
     * File name of the cloud database configuration that generateJsCurdCode reads to find the
     * default zone.
     */
    public static final String CLOUD_DB_CONFIG_NAME = UnifiedDevelopeConfigBundle.getBundleConfig(
        "cloud.db.config.file"
    );
    /**
     * Zone used when the config file is absent, unreadable, or has an empty
     * defaultCloudDBZoneName.
     */
    public static final String DEFAULT_ZONE_NAME = "default";

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // A selected schema file takes priority; the directory branch runs only when the current
        // file does not qualify.
        final boolean selectSchemaFile = isSelectSchemaFile(event);
        if (selectSchemaFile) {
            PsiFile file = event.getData(CommonDataKeys.PSI_FILE);
            generateCodeBySchemaFile(event.getProject(), file);
        } else {
            final PsiDirectory directory = getPsiDirectory(event);
            // Every file of the directory is handed on; files that are not JSON are dropped inside
            // generateCodeBySchemaFile.
            if (isSchemaDir(directory)) {
                PsiFile[] files = directory.getFiles();
                for (PsiFile file : files) {
                    generateCodeBySchemaFile(event.getProject(), file);
                }
            }
        }
    }

    /**
     * generateCodeBySchemaFile
     * @param project project
     * @param schemaFile schemaFile
     */
    private void generateCodeBySchemaFile(Project project, PsiFile schemaFile) {
        // Null input returns without writing anything or logging success.
        if (schemaFile == null || project == null) {
            return;
        }

        if (schemaFile instanceof JsonFile) {
            CloudDbObjectModel objectTypesEntity = CloudDbObjectModel.parseFrom((JsonFile) schemaFile);
            // The three generators run in this order on the same parsed model, and the success
            // event is logged only after all three return; files that are not JSON log nothing.
            generateEtsCode(project, objectTypesEntity);
            generateJsModelCode(project, objectTypesEntity);
            generateJsCurdCode(project, objectTypesEntity);
            EventLog.info("generate.access.code.succeed");
        }
    }

    /**
     * generateEtsCode
     * @param project project
     * @param objectType CloudDbObjectModel
     */
    private void generateEtsCode(Project project, CloudDbObjectModel objectType) {
        FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
        FileTemplate template = fileTemplateManager.getInternalTemplate(OBJECT_TYPE_ETS_FT);
        // Keys objectTypeName and fields are the names the template reads.
        Map<String, Object> attributes = new HashMap();
        attributes.put("objectTypeName", objectType.getObjectTypeName());
        attributes.put("fields", objectType.getFields());

        // creat empty file
        ApplicationManager.getApplication().runWriteAction(() -> {
            // Target is <base path><model path>/<ObjectTypeName>.ets, so two schemas with the same
            // object type name aim at the same file.
            VirtualFile virtualFile = createEmptyFile(project.getBasePath() + HOSCLOUD_SRC_MAIN_ETS_COMPONENTS_MODEL,
                objectType.getObjectTypeName(), ETS_FILE_EXTENSION);
            String renderResult = render(template, attributes);
            saveText(virtualFile, renderResult);
        });
    }

    /**
     * generateJsModelCode
     * @param project project
     * @param objectType CloudDbObjectModel
     */
    private void generateJsModelCode(Project project, CloudDbObjectModel objectType) {
        FileTemplate template = getInternalTemplate(project, OBJECT_TYPE_JS_FT);
        Map<String, Object> attributes = new HashMap();
        attributes.put("objectTypeName", objectType.getObjectTypeName());
        attributes.put("fields", objectType.getFields());
        // Only this template receives the index definitions, passed in string form via
        // indexesToString.
        attributes.put("indexes", objectType.indexesToString());
        // Maps each field name to itself with an upper-case first letter, for example userName to
        // UserName.
        Map<String, String> fieldsInfo = new HashMap<>();
        objectType.getFields().forEach(field -> {
            fieldsInfo.put(field.getName(), toUpperCamelCase(field.getName()));
        });
        attributes.put("fieldsInfo", fieldsInfo);

        // creat empty file
        ApplicationManager.getApplication().runWriteAction(() -> {
            // One model file is written per function folder returned here; with no function
            // folders nothing is written.
            List<VirtualFile> functionVirtualFile = ProjectUtil.getFunctionVirtualFile(project);
            functionVirtualFile.forEach(virtualFile -> {
                // Example layout: <root>/<function dir>/<function folder>/<db dir>/<model
                // dir>/<ObjectTypeName>.js.
                String modelPath = ProjectUtil.getHarmonyCloudDevRootPath(project) + File.separator +
                    UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.function")
                    + File.separator + virtualFile.getName()
                    + File.separator + UnifiedDevelopeConfigBundle
                    .getBundleConfig("cloud.project.dir.second.level.name.db") + File.separator
                    + UnifiedDevelopeConfigBundle.getBundleConfig("clouddb.model.dirname.for.cloudfunction");
                VirtualFile childFile = createEmptyFile(modelPath, objectType.getObjectTypeName(),
                    JS_FILE_EXTENSION);
                String renderResult = render(template, attributes);
                saveText(childFile, renderResult);
            });
        });
    }

    /**
     * generateJsCurdCode
     * @param project project
     * @param objectType CloudDbObjectModel
     */
    private void generateJsCurdCode(Project project, CloudDbObjectModel objectType) {
        FileTemplate template = getInternalTemplate(project, OBJECT_TYPE_CURD_JS_TF);
        Map<String, Object> attributes = new HashMap();
        attributes.put("objectTypeName", objectType.getObjectTypeName());
        Map<String, String> fieldsInfo = new HashMap<>();
        objectType.getFields().forEach(field -> {
            fieldsInfo.put(field.getName(), toUpperCamelCase(field.getName()));
        });
        attributes.put("fieldsInfo", fieldsInfo);
        // The credential file name is a fixed literal, while the other path pieces passed to the
        // template come from the bundle.
        attributes.put("credentialPath", "agc-apiclient.json");
        attributes.put("resource", UnifiedDevelopeConfigBundle.getBundleConfig("api.clent.resource.dirname"));
        attributes.put("model", UnifiedDevelopeConfigBundle.getBundleConfig("clouddb.model.dirname.for.cloudfunction"));
        // Lower-cases the first letter and appends sList, so object type Book gives booksList.
        attributes.put("param", firstChar2SmallLetter(objectType.getObjectTypeName()) + "sList");
        String filePath = ProjectUtil.getHarmonyCloudDevRootPath(project) + File.separator +
            UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.db") + File.separator
            + CLOUD_DB_CONFIG_NAME;
        // Refreshing before the lookup lets a config file written outside the IDE be found; the
        // result is null when no file exists at that path.
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(filePath));
        String zoneName = DEFAULT_ZONE_NAME;
        if (virtualFile != null && virtualFile.exists()) {
            JSONObject jsonObject = FileUtil.readJson(virtualFile);
            // The zone is replaced only by a non-empty defaultCloudDBZoneName; a missing key or
            // empty value keeps the default.
            if (jsonObject != null && StringUtils.isNotEmpty(jsonObject.getString("defaultCloudDBZoneName"))) {
                zoneName = jsonObject.getString("defaultCloudDBZoneName");
            }
        }
        attributes.put("zoneName", zoneName);
        // creat empty file
        ApplicationManager.getApplication().runWriteAction(() -> {
            List<VirtualFile> functionVirtualFile = ProjectUtil.getFunctionVirtualFile(project);
            functionVirtualFile.forEach(file -> {
                String javaPath = ProjectUtil.getHarmonyCloudDevRootPath(project) + File.separator +
                    UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.function")
                    + File.separator + file.getName()
                    + File.separator + UnifiedDevelopeConfigBundle
                    .getBundleConfig("cloud.project.dir.second.level.name.db");
                // Writes <ObjectTypeName>Wrapper.js, for example BookWrapper.js, directly in the
                // function's db directory, one level above the model file from
                // generateJsModelCode.
                VirtualFile childFile = createEmptyFile(javaPath, objectType.getObjectTypeName() + "Wrapper",
                    JS_FILE_EXTENSION);
                String renderResult = render(template, attributes);
                saveText(childFile, renderResult);
            });
        });
    }

    /**
     * toUpperCamelCase
     *
     * @param oldString oldString
     * @return String
     */
    private String toUpperCamelCase(String oldString) {
        // The string must be non-empty, since chars[0] is read without a length check; characters
        // after the first are kept unchanged.
        char[] chars = oldString.toCharArray().clone();
        if (Character.isLowerCase(chars[0])) {
            chars[0] = Character.toUpperCase(chars[0]);
        }
        return new String(chars);
    }

    /**
     * firstChar2SmallLetter
     *
     * @param oldString oldString
     * @return String
     */
    private String firstChar2SmallLetter(String oldString) {
        char[] chars = oldString.toCharArray().clone();
        // Same precondition as toUpperCamelCase; only an upper-case first character is changed.
        if (Character.isUpperCase(chars[0])) {
            chars[0] = Character.toLowerCase(chars[0]);
        }
        return new String(chars);
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        boolean enable = isEnable(actionEvent);
        // Enablement and visibility are set together, so when no schema file or directory is
        // selected the action is hidden rather than greyed out.
        actionEvent.getPresentation().setEnabledAndVisible(enable);
        super.update(actionEvent);
    }

    private boolean isEnable(@NotNull AnActionEvent actionEvent) {
        Project project = actionEvent.getData(CommonDataKeys.PROJECT);
        if (project == null) {
            return false;
        }

        // A project is required first; after that, either a schema file or the schema directory
        // enables the action.
        return isSelectSchemaFile(actionEvent) || isSelectSchemaDir(actionEvent);
    }

    private boolean isSelectSchemaDir(AnActionEvent event) {
        PsiDirectory directory = getPsiDirectory(event);
        return isSchemaDir(directory);
    }

    private boolean isSchemaDir(PsiDirectory directory) {
        // A directory without a parent is rejected here, before getParent().getName() is read
        // below.
        if (directory == null || directory.getParent() == null) {
            return false;
        }
        return SCHEMA_DIRECTORY_NAME.equals(directory.getName())
            && CLOUDDB_DIRECTORY_NAME.equals(directory.getParent().getName());
    }

    @Nullable
    private PsiDirectory getPsiDirectory(final AnActionEvent event) {
        // Without an IDE view there is no directory context, so callers receive null and
        // isSchemaDir returns false.
        final IdeView view = event.getData(LangDataKeys.IDE_VIEW);
        if (view == null) {
            return null;
        }
        return DirectoryChooserUtil.getOrChooseDirectory(view);
    }

    private boolean isSelectSchemaFile(@NotNull AnActionEvent actionEvent) {
        PsiFile psiFile = actionEvent.getData(CommonDataKeys.PSI_FILE);
        if (psiFile == null) {
            return false;
        }

        // only json files are schema files
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }

        // the file has to be inside the object type directory
        PsiDirectory parentDir = psiFile.getParent();
        // Unlike isSchemaDir, only the immediate parent's name is checked here, not the
        // grandparent's.
        return parentDir != null && parentDir.getName().equals(SCHEMA_DIRECTORY_NAME);
    }
}
