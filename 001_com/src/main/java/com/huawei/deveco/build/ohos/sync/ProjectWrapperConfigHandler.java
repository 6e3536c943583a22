/*
 * Locates, creates and reads the hvigor/hvigor-config.json5 file under a project's path, mapping
 * it to and from HvigorWrapperConfigBean. resolveWrapperConfig reads an existing file through
 * readProjectHvigorConfig. Otherwise it builds a default bean from the versions ConfigManager
 * holds and writes it with initHvigorConfigFile before returning it. On failure, both I/O paths
 * log the underlying error and throw a SyncException naming the file path.
 */
package com.huawei.deveco.build.ohos.sync;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.build.ohos.model.HvigorWrapperConfigBean;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * the util of the hvigor-config.json5
 */
public class ProjectWrapperConfigHandler {
    private static final Logger LOGGER = Logger.getInstance(ProjectWrapperConfigHandler.class);

    /**
     * resolve wrapper config
     *
     * @param projectModel projectModel
     * @return HvigorWrapperConfigBean
     */
    public static HvigorWrapperConfigBean resolveWrapperConfig(ProjectModel projectModel) {
        // This existence check chooses between reading and creating the file, so
        // resolveWrapperConfig never overwrites an existing file.
        Path path = Paths.get(projectModel.getProjectPath(), "hvigor", "hvigor-config.json5");
        if (path.toFile().exists()) {
            return readProjectHvigorConfig(path);
        }
        // The default bean carries a single dependency entry, the ohos hvigor plugin, set to the
        // version ConfigManager reports.
        Map<String, String> dependencies = new HashMap<>();
        dependencies.put("@ohos/hvigor-ohos-plugin", ConfigManager.getHvigorOhosPluginVersion());
        HvigorWrapperConfigBean hvigorWrapperConfigBean = new HvigorWrapperConfigBean(
            ConfigManager.getHvigorVersion(), dependencies);
        initHvigorConfigFile(projectModel, hvigorWrapperConfigBean);
        return hvigorWrapperConfigBean;
    }

    /**
     * create hvigor-config.json5 file
     *
     * @param projectModel projectModel
     * @param hvigorWrapperConfigBean HvigorWrapperConfigBean
     */
    public static void initHvigorConfigFile(ProjectModel projectModel, HvigorWrapperConfigBean hvigorWrapperConfigBean) {
        Path path = Paths.get(projectModel.getProjectPath(), "hvigor", "hvigor-config.json5");
        try {
            // Writes pretty-printed JSON (the true flag) as UTF-8; FileUtils creates a missing
            // hvigor parent directory, and an existing file is replaced.
            FileUtils.writeStringToFile(path.toFile(),
                JSON.toJSONString(hvigorWrapperConfigBean, true), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LOGGER.error(exception.getMessage());
            throw new SyncException(String.format("Failed to create or update the configuration file at %s.", path));
        }
        LOGGER.debug(String.format(Locale.ENGLISH, "Create new hvigor/hvigor-config.json at %s", path));
    }

    /**
     * read the project hvigor config
     *
     * @param configJsonPath path of the config file
     * @return HvigorWrapperConfigBean
     */
    public static HvigorWrapperConfigBean readProjectHvigorConfig(Path configJsonPath) {
        try {
            String content = FileUtils.readFileToString(configJsonPath.toFile(), StandardCharsets.UTF_8);
            // The text is parsed into a JSONObject first, then mapped onto the bean's fields by
            // fastjson.
            return JSON.toJavaObject(JSON.parseObject(content), HvigorWrapperConfigBean.class);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage());
            throw new SyncException(String.format("Failed to read the configuration file at %s.", configJsonPath));
        }
    }
}
