/*
 * Base JCEF dialog for creating a qualifier directory that holds an element subdirectory with a
 * default string.json. The constructor registers three query handlers. They serve the page the
 * subclass's basic render data, the locale lists, and the regions for a chosen language. readData
 * stores the directory name and source set from the page's JSON. Subclasses can then call
 * checkFolderExistsError to reject an existing element folder, and doCreate to build the
 * directories and the file inside a write action.
 */
package com.huawei.deveco.res.wizards.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.cef.CefQueryConstant;
import com.huawei.deveco.res.wizards.cef.GetRegionByLanguageCodeHandler;
import com.huawei.deveco.res.wizards.cef.LocaleHandler;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileSystemItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseCreateQualifierDirDialog extends JcefDialog {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BaseCreateQualifierDirDialog.class);

    private static final String ROOT_TAG_PROPERTY = "ROOT_TAG";

    private static final String TAG_NAME_PROPERTY = "TAG_NAME";

    private static final String TAG_VALUE_PROPERTY = "TAG_VALUE";

    private static final String JSON_RESOURCE_FILE_TEMPLATE = "JsonResourceFileCreateContent.json";

    private static final String DEFAULT_RESOURCE_TYPE = "element";

    private static final int WIDTH = 800;

    private static final int HEIGHT = 480;

    private static final float MAX_SHRINK_RATIO = 0.8f;

    /**
     * Set by readData from the directoryName key. It stays null until then, and also when that key
     * is absent.
     */
    protected String mDirectoryName = null;

    protected String mSourceSet = null;

    public BaseCreateQualifierDirDialog(@NotNull Project project, VirtualFile virtualFile) {
        super(project, virtualFile);
        setTitle("New Qualifier Directory");
        setPreferredSize(WIDTH, HEIGHT);
        // Minimum size is 80% of preferred: 800 × 0.8 gives 640 and 480 × 0.8 gives 384 after the
        // int cast.
        setMinimumSize((int) (WIDTH * MAX_SHRINK_RATIO), (int) (HEIGHT * MAX_SHRINK_RATIO));
        // Handlers must be registered here, before the page can send its first basic-data or
        // locale query.
        addCefHandler();
    }

    private void addCefHandler() {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put(CefQueryConstant.NEW_QUALIFIER_DIR_READ_BASIC_DATA, new ReadBasicDataHandler());
        cefQueryHandlerMap.put(CefQueryConstant.READ_LOCALE_DATA, new LocaleHandler());
        cefQueryHandlerMap.put(CefQueryConstant.GET_REGION_BY_LANGUAGE_CODE, new GetRegionByLanguageCodeHandler());
        addCefQueryHandlerMap(cefQueryHandlerMap);
    }

    @Override
    protected boolean readData(@NotNull String data){
        try {
            // A payload that fails to parse throws before either field is assigned, so false means
            // both fields keep their previous values.
            JSONObject jsonObject = JSONObject.parseObject(data);
            mDirectoryName = jsonObject.getString("directoryName");
            mSourceSet = jsonObject.getString("sourceSet");
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Supplies the object serialized to JSON whenever the page sends the basic-data query.
     */
    protected abstract Object getBasicRenderData();

    @Nullable
    protected String checkFolderExistsError(@NotNull PsiDirectory resourceDir, String qualifierDirName) {
        PsiDirectory qualifierDirectory = resourceDir.findSubdirectory(qualifierDirName);
        if (qualifierDirectory == null) {
            return null;
        }
        PsiFileSystemItem subdirectory = qualifierDirectory.findSubdirectory(DEFAULT_RESOURCE_TYPE);
        if (subdirectory != null) {
            return subdirectory.getVirtualFile().getPresentableUrl() + " already exists.";
        }
        return null;
    }

    protected void doCreate(@NotNull PsiDirectory resourceDir, @NotNull String qualifierDirName) {
        // All PSI changes run inside one write action, as the platform requires for modifying
        // files.
        ApplicationManager.getApplication().runWriteAction(() -> {
            PsiDirectory qualifierDir = resourceDir.findSubdirectory(qualifierDirName);
            if (qualifierDir == null) {
                qualifierDir = resourceDir.createSubdirectory(qualifierDirName);
            }
            // Expects element to be absent, which checkFolderExistsError verifies beforehand.
            PsiDirectory elementPisDir = qualifierDir.createSubdirectory(DEFAULT_RESOURCE_TYPE);
            FileTemplateManager manager = FileTemplateManager.getInstance(project);
            FileTemplate template = manager.getJ2eeTemplate(JSON_RESOURCE_FILE_TEMPLATE);
            Properties properties = getProperties();
            try {
                FileTemplateUtil.createFromTemplate(template, "string.json", properties, elementPisDir);
            } catch (Exception exception) {
                LOGGER.error("create default string.json file failed");
            }
        });
    }

    /**
     * Template variables for the default file: a string root tag with one entry, string_1, whose
     * value is the quoted text hello.
     */
    private Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty(ROOT_TAG_PROPERTY, "string");
        properties.setProperty(TAG_NAME_PROPERTY, "string_1");
        properties.setProperty(TAG_VALUE_PROPERTY, "\"hello\"");
        return properties;
    }

    /**
     * Inner class so it can call the enclosing dialog's getBasicRenderData. The query data is
     * ignored.
     */
    private class ReadBasicDataHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            callback.success(JSONObject.toJSONString(getBasicRenderData()));
        }
    }
}
