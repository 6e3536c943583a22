/*
 * Loads a module's src/main/config.json into a Config object and answers previewer questions about
 * it: which JS package and ability a file belongs to, which page path to open, and what card
 * dimensions and window settings apply. Most queries start with update(), which re-reads the file
 * only when its modification time has changed, checks the JSON syntax first, and on success
 * deserializes it into the cached config. When the JSON is invalid or missing, config stays null
 * and lookups fall back to "unsupported", empty strings or empty lists. Page lookups use Target
 * ability data from TargetDataController when abilities are configured there, and config.json js
 * pages otherwise. The inner OhosModel reads the same cached config and calls the parser's path
 * helpers.
 */
package com.huawei.deveco.previewer.ohos.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.AbilityType;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.parser.entity.Form;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetAbility;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * config.json解析器
 */
public class ConfigJsonParser {


    /**
     * 不支持或未找到时的返回值
     */
    public static final String UNSUPPORTED = "unsupported";
    private static final Logger LOG = Logger.getInstance(ConfigJsonParser.class);
    private static final String DEFAULT = "default";
    private static final String PATH_SEPARATOR = "/";
    private final OhosModuleModel myModule;
    private final OperationModel opModel;
    /**
     * Recomputed on every update() from the module path, so it always points at
     * src/main/config.json under the current module root.
     */
    private File configFile;
    /**
     * Null until a parse succeeds; update() clears it whenever the file's timestamp changes.
     */
    private Config config = null;
    /**
     * Cache key for update(): a parse happens only when File.lastModified() differs from this
     * value. A file that does not exist reports 0, which equals the initial value, so no parse is
     * attempted and config stays null.
     */
    private long lastModified;

    /**
     * 是否符合规范
     */
    private boolean isIllegal = false;

    /**
     * With a null module, configFile and opModel are left null and no lookup model is created.
     */
    private ConfigJsonParser(OhosModuleModel module) {
        myModule = module;
        if (module == null) {
            configFile = null;
            opModel = null;
            return;
        }
        this.opModel = new OhosModel();
        configFile = Paths.get(module.getModulePath(), "src/main/config.json").toFile();
        lastModified = 0;
    }

    /**
     * 获取实例
     *
     * @param module {@link OhosModuleModel}
     * @return {@link ConfigJsonParser}
     */
    public static ConfigJsonParser getInstance(@NotNull OhosModuleModel module) {
        // Each call builds a new parser, so the cached config lives only as long as the returned
        // instance.
        return new ConfigJsonParser(module);
    }

    /**
     * 获得卡片宽高
     *
     * @param currentFile 需要获取卡片宽高的Cards文件。
     * @return {@link String}
     */
    public String getJsCardDimension(PsiFile currentFile) {
        update();
        // Cards come from the first service ability that has forms enabled and whose name equals
        // the file's JS name. The dimension string is then that ability's matching form's
        // supportDimensions joined with commas.
        List<Form> forms = opModel.getCardForms(currentFile);
        return opModel.getDimensions(forms, currentFile);
    }

    /**
     * getConfigJSWindow
     *
     * @param currentFile current file
     * @return {@code JSONObject}
     */
    public JSONObject getConfigJSWindow(PsiFile currentFile) {
        update();
        String jsName = opModel.getJsName(currentFile);
        // The window bean is converted to JSON; if the conversion does not yield a JSONObject, an
        // empty one is returned instead.
        Object object = JSONObject.toJSON(opModel.getWindow(jsName));
        return object instanceof JSONObject ? (JSONObject) object : new JSONObject();
    }

    /**
     * 根据绝对路径取得文件所在页面名称
     *
     * @param currentFile 需要解析的文件
     * @return 自定义格式的页面路径
     */
    public String getPageFileName(PsiFile currentFile) {
        if (currentFile == null || currentFile.getVirtualFile() == null) {
            return UNSUPPORTED;
        }
        // Example with module root /m: /m/src/main/js/default/pages/index/index.hml becomes
        // default/pages/index/index.hml after getSubPath, then default/pages/index/index once the
        // extension is removed. An ability srcPath of "default" then leaves pages/index/index.
        String path = StringUtil.notNullize(currentFile.getVirtualFile().getCanonicalPath());
        path = getSubPath(path);
        int index = path.lastIndexOf(".");
        path = index >= 0 ? path.substring(0, index) : path;
        String srcPath = getSrcPath(currentFile);
        // The ability's source directory is stripped only when it is followed by a separator, so
        // srcPath "default" does not cut "default2/...".
        if (path.startsWith(srcPath + PATH_SEPARATOR)) {
            path = path.substring((srcPath + PATH_SEPARATOR).length());
        }
        String crossDevice = "liteWearable/";
        // Wearable page folders are rewritten to the pages/ form used in config.json, e.g.
        // liteWearable/index/index becomes pages/index/index.
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        crossDevice = "wearable/";
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        return path;
    }

    /**
     * 根据当前页面的绝对路径进行查找相匹配的jsName
     *
     * @param currentFile 当前页面
     * @return 当前页面的jsName
     */
    public String getJsName(PsiFile currentFile) {
        update();
        return opModel.getJsName(currentFile);
    }

    /**
     * 获取target页面相对地址
     *
     * @param currentFile 当前页面
     * @return 在target的相对位置，
     */
    public String getPagePath(PsiFile currentFile) {
        update();
        String path = getPageFileName(currentFile);
        String jsName = opModel.getJsName(currentFile);
        // If any Target page of this JS package is missing from config.json, the page is reported
        // as unsupported rather than resolved.
        if (!isTargetPagesSubsetOfConfigPages(jsName)) {
            return UNSUPPORTED;
        }
        return getPagePathHelper(jsName, path);
    }

    /**
     * 判断Target pages 是否为 config.json pages的子集
     *
     * @param jsName jsName
     * @return Whether the Target pages are a subset of config.json pages.
     */
    public boolean isTargetPagesSubsetOfConfigPages(String jsName) {
        // An empty Target list counts as a subset. If config.json has no js entry named jsName,
        // the config list is empty, so any Target page makes this false.
        List<String> configPages = getConfigPageList(jsName);
        List<String> targetPages = getTargetPageList(jsName);
        for (String type : targetPages) {
            if (!configPages.contains(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前页面是否在config.json中未进行配置
     *
     * @param currentFile 当前页面
     * @return 当前页面是否在config.json中未进行配置
     */
    public boolean isPageNotConfigInConfigJson(PsiFile currentFile) {
        update();
        String path = getPageFileName(currentFile);
        String jsName = opModel.getJsName(currentFile);
        // Only the config.json pages are consulted here, never Target data. A path of "app" counts
        // as configured whenever the matching js entry has at least one page.
        return UNSUPPORTED.equals(getPagePathFromConfig(jsName, path));
    }

    private List<String> getConfigPageList(String jsName) {
        update();
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return new ArrayList<>();
        }
        // The first js entry whose name equals jsName wins. jsName must be non-null; getJsName
        // returns "" rather than null.
        for (ConfigJs configJs : configModule.getJs()) {
            if (jsName.equals(configJs.getName())) {
                return Arrays.asList(configJs.getPages());
            }
        }
        return new ArrayList<>();
    }

    private List<String> getTargetPageList(String jsName) {
        update();
        // The first Target ability whose name equals jsName supplies a copy of its page list. With
        // no match, the result is an empty list.
        List<OhosTargetAbility> abilities = TargetDataController
                .getInstance(myModule.getProjectModel().getProject(), myModule).getTargetAbilities();
        if (abilities.size() > 0) {
            for (OhosTargetAbility ability : abilities) {
                if (!jsName.equals(ability.getAbilityName())) {
                    continue;
                }
                return new ArrayList<>(ability.getPageList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 获取指定JS包中"default"页面的路径
     *
     * @param jsName jsName
     * @return 页面路径字符串
     */
    public String getPagePath(String jsName) {
        update();
        if (!isTargetPagesSubsetOfConfigPages(jsName)) {
            return UNSUPPORTED;
        }
        // The literal "default" is looked up as a page path, so this succeeds only if a page is
        // listed under exactly that name.
        return getPagePathHelper(jsName, DEFAULT);
    }

    /**
     * 获取第一个含有Page的JS包的第一个Page页面
     *
     * @return 第一个Page对应文件路径字符串
     */
    public String getPagePath() {
        update();
        ConfigJs[] configJsList = Optional.ofNullable(config)
                .map(Config::getModule).map(ConfigModule::getJs).orElse(null);
        if (configJsList == null) {
            return "";
        }
        // Returns the first page of the first js entry, in config.json order, that has any pages.
        // It returns "" when there is no config or module.
        for (ConfigJs configJs : configJsList) {
            if (configJs.getPages().length > 0) {
                return configJs.getPages()[0];
            }
        }
        return "";
    }

    /**
     * 获取文件所属ability的源码路径
     *
     * @param file 文件
     * @return ability的源码路径
     */
    public String getSrcPath(PsiFile file) {
        if (file == null) {
            return "";
        }
        // Returns "" when the file is null or lies under no ability's source directory.
        return getAbilityConfig(file.getVirtualFile()).map(Ability::getSrcPath).orElse("");
    }

    /**
     * 根据页面路径获取对应的ability配置
     *
     * @param file 页面
     * @return 对应的ability配置
     */
    public Optional<Ability> getAbilityConfig(VirtualFile file) {
        update();
        // Uses the non-canonical getPath, while getPageFileName uses the canonical path. The path
        // is then reduced to its part below the source root, e.g. default/pages/index/index.hml.
        String filePath = Optional.ofNullable(file)
                .map(VirtualFile::getPath)
                .map(this::getSubPath).orElse(null);
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (filePath == null || configModule == null) {
            return Optional.empty();
        }
        // Abilities are tried in config order, and the first whose trimmed srcPath plus "/"
        // prefixes the file path is returned. Abilities without a srcPath are skipped.
        for (Ability ability : configModule.getAbilities()) {
            if (ability.getSrcPath() != null) {
                String abilitySrcPath = ability.getSrcPath().trim();
                if (filePath.startsWith(abilitySrcPath + PATH_SEPARATOR)) {
                    return Optional.of(ability);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * 判断当前文件是否符合json规范
     *
     * @return 是否符合json规范
     */
    public boolean isJsonIllegal() {
        update();
        // The flag always reflects the file as of the latest update() call.
        return isIllegal;
    }

    /*
     * 如果在Target中找到同名包, 则从Target.json中查找pages；否则在config.json中查找pages
     */
    private String getPagePathHelper(@NotNull String jsName, String path) {
        // Without a parsed config module this returns UNSUPPORTED, even if Target data could have
        // answered.
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return UNSUPPORTED;
        }
        if (TargetDataController.getInstance(myModule.getProjectModel().getProject(), myModule).isAbilitiesConfigured()) {
            return getPagePathFromTarget(jsName, path);
        }
        return getPagePathFromConfig(jsName, path);
    }

    /*
     * 从Target.json的JS包配置信息中获取页面路径
     */
    private String getPagePathFromTarget(@NotNull String jsName, String path) {
        List<OhosTargetAbility> abilities = TargetDataController
                .getInstance(myModule.getProjectModel().getProject(), myModule).getTargetAbilities();
        if (abilities.size() > 0) {
            // Every Target ability named jsName is tried in turn, and the first one whose page
            // list yields a match wins.
            for (OhosTargetAbility ability : abilities) {
                if (!jsName.equals(ability.getAbilityName())) {
                    continue;
                }
                String targetPath = getSpecificPage(ability.getPageList(), path);
                if (!UNSUPPORTED.equals(targetPath)) {
                    return targetPath;
                }
            }
        }
        return UNSUPPORTED;
    }

    /*
     * 从config.json的JS包配置信息中获取页面路径
     */
    private String getPagePathFromConfig(@NotNull String jsName, String path) {
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return UNSUPPORTED;
        }
        // Several js entries may share jsName; each is tried until one resolves the path.
        for (ConfigJs configJs : configModule.getJs()) {
            if (jsName.equals(configJs.getName())) {
                String targetPath = getSpecificPage(Arrays.asList(configJs.getPages()), path);
                if (!UNSUPPORTED.equals(targetPath)) {
                    return targetPath;
                }
            }
        }
        return UNSUPPORTED;
    }

    /**
     * An exact match returns the path itself, and "app" maps to the first page. Example: with
     * pages [pages/index/index, pages/detail/detail], "app" gives pages/index/index while
     * pages/other gives UNSUPPORTED.
     */
    private String getSpecificPage(@NotNull List<String> pages, String path) {
        if (pages.contains(path)) {
            return path;
        }
        if ("app".equals(path) && !pages.isEmpty()) {
            return pages.get(0);
        }
        return UNSUPPORTED;
    }

    /**
     * 获得配置文件中的非漫游页面
     *
     * @param currentFile 当前文件
     * @param path        当前的漫游页面地址
     * @return 非漫游页面中的地址，
     */
    public String getNonRoutePagePathInConfig(@NotNull PsiFile currentFile, String path) {
        if (StringUtil.isEmpty(path)) {
            return UNSUPPORTED;
        }
        // Only the bare name "app" needs resolving. Any path containing "/", and any other name,
        // is returned unchanged, and only an empty or null path is rejected.
        if (path.contains(PATH_SEPARATOR)) {
            return path;
        }
        if (!"app".equals(path)) {
            return path;
        }
        update();
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return UNSUPPORTED;
        }
        String jsName = opModel.getJsName(currentFile);
        // Resolves "app" to the first page of the js entry that matches the current file's JS
        // name, skipping entries with no pages.
        for (ConfigJs configJs : configModule.getJs()) {
            if (jsName.equals(configJs.getName()) && configJs.getPages().length > 0) {
                return configJs.getPages()[0];
            }
        }
        return UNSUPPORTED;
    }

    private boolean configModuleExists() {
        return config != null && config.getModule() != null;
    }

    /**
     * 去除模块根路径及源码目录前缀
     *
     * @param path 路径
     * @return 相对路径
     */
    public String getSubPath(String path) {
        // A null path becomes "". Example with module root /p/entry:
        // /p/entry/src/main/ets/pages/Index.ets becomes pages/Index.ets. Only the first matching
        // source root (js, supervisual, ets) is removed, and a path outside the module keeps its
        // full form.
        String subPath = StringUtil.notNullize(path);
        String moduleRootPath = myModule.getModulePath();
        if (subPath.startsWith(moduleRootPath)) {
            subPath = subPath.substring(moduleRootPath.length());
        }
        String srcMain = "/src/main/js/";
        if (subPath.startsWith(srcMain)) {
            return subPath.substring(srcMain.length());
        }
        srcMain = "/src/main/supervisual/";
        if (subPath.startsWith(srcMain)) {
            return subPath.substring(srcMain.length());
        }
        srcMain = "/src/main/ets/";
        if (subPath.startsWith(srcMain)) {
            return subPath.substring(srcMain.length());
        }
        return subPath;
    }

    /*
     * 校验json是否正确
     */
    private void verifySyntax() {
        // Reset on every run so a file that has been corrected clears the flag.
        isIllegal = false;
        try {
            if (configFile == null) {
                isIllegal = true;
                return;
            }
            // The file must parse as a JSON object; a JSONException or a null result marks it
            // illegal.
            JSONObject object = JSON.parseObject(FileUtil.loadFile(configFile));
            if (object == null) {
                isIllegal = true;
            }
        } catch (JSONException e) {
            isIllegal = true;
        } catch (IOException e) {
            // A read failure is only logged and leaves isIllegal false, so update() still goes on
            // to parse().
            LOG.warn("Read config json file error.");
        }
    }

    private void update() {
        // Recomputed each time so that a change in the module path is followed.
        configFile = Paths.get(myModule.getModulePath(), "src/main/config.json").toFile();
        if (lastModified == configFile.lastModified()) {
            return;
        }
        lastModified = configFile.lastModified();
        // Cleared before validation so that a file which has become invalid leaves no stale config
        // behind.
        config = null;
        verifySyntax();
        // isJsonIllegal() calls update() again, but that nested call returns at once because
        // lastModified was stored just above.
        if (isJsonIllegal()) {
            return;
        }
        parse(configFile);
    }

    /**
     * Empty text leaves config null. Mapping onto Config can still fail after the syntax check,
     * and such failures are logged with config left null.
     */
    private void parse(File file) {
        try {
            String text = FileUtil.loadFile(file);
            if (StringUtil.isEmpty(text)) {
                return;
            }
            config = JSON.parseObject(text, Config.class);
        } catch (PreviewInterruptedException e) {
            LOG.warn("Parse easygo.json file error");
        } catch (IOException e) {
            LOG.warn("Read config json file error.");
        } catch (JSONException e) {
            LOG.warn("Json syntax error, exception: " + e.getMessage());
        }
    }

    /**
     * 获取Config节点
     *
     * @return {@link Config}|null
     */
    @Nullable
    public Config getConfig() {
        // Null when the file is missing, empty, or failed to parse or validate.
        update();
        return config;
    }

    /**
     * Strategy for file-specific lookups; opModel holds the OhosModel implementation below.
     */
    private interface OperationModel {

        /**
         * 获取所有卡片的布局
         *
         * @param file file
         * @return forms
         */
        List<Form> getCardForms(PsiFile file);

        /**
         * get js name
         *
         * @param file file
         * @return {@code String}
         */
        String getJsName(PsiFile file);

        /**
         * getDimensions
         *
         * @param forms forms
         * @param file  file
         * @return {@code String}
         */
        String getDimensions(List<Form> forms, PsiFile file);

        /**
         * getWindow
         *
         * @param jsName js name
         * @return {@code ConfigJSWindow}
         */
        ConfigJSWindow getWindow(String jsName);
    }

    /**
     * Non-static inner class that reads the enclosing parser's cached config directly. It does not
     * call update() itself, so callers refresh first.
     */
    private class OhosModel implements OperationModel {

        @Override
        public List<Form> getCardForms(PsiFile file) {
            if (!configModuleExists()) {
                return Collections.emptyList();
            }
            ConfigModule configModule = config.getModule();
            String jsName = getJsName(file);
            for (Ability ability : configModule.getAbilities()) {
                Boolean isFormsEnabled = ability.getFormsEnabled();
                // formsEnabled must be explicitly true, with a null value treated as false, and
                // the ability type must equal the SERVICE type string.
                if (isFormsEnabled != null && isFormsEnabled && jsName.equals(ability.getName())
                        && AbilityType.SERVICE.getType().equals(ability.getType())) {
                    return Arrays.asList(ability.getForms());
                }
            }
            return Collections.emptyList();
        }

        @Override
        public String getJsName(PsiFile file) {
            // Finds the file's source directory via getAbilityConfig, then returns the name of the
            // first ability whose trimmed srcPath equals it. It returns "" when there is no match.
            String srcPath = getSrcPath(file);
            ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
            if (configModule == null) {
                return "";
            }
            for (Ability ability : configModule.getAbilities()) {
                if (Objects.equals(srcPath, StringUtil.trim(ability.getSrcPath()))) {
                    return ability.getName();
                }
            }
            return "";
        }

        @Override
        public String getDimensions(List<Form> forms, PsiFile file) {
            if (file.getVirtualFile() == null) {
                return UNSUPPORTED;
            }
            // Example: default/cards/card/card.hml with srcPath default/ becomes cards/card/card.
            // A form whose layout is cards/card/card and whose supportDimensions are [2*2, 2*4]
            // yields "2*2,2*4".
            String pagePath = getSubPath(file.getVirtualFile().getPath());
            String srcPath = getSrcPath(file) + PATH_SEPARATOR;
            if (!pagePath.startsWith(srcPath)) {
                return UNSUPPORTED;
            }
            pagePath = pagePath.substring(srcPath.length());
            int dotIndex = pagePath.lastIndexOf(".");
            // A file name without an extension cannot be matched to a layout.
            if (dotIndex < 0) {
                return UNSUPPORTED;
            }
            pagePath = pagePath.substring(0, dotIndex);
            for (Form form : forms) {
                if (!pagePath.equals(form.getLayout())) {
                    continue;
                }
                String[] dimensions = form.getSupportDimensions();
                // The first form with a matching layout decides the result. An empty dimension
                // list makes it unsupported rather than "".
                if (dimensions.length == 0) {
                    return UNSUPPORTED;
                }
                return StringUtil.join(form.getSupportDimensions(), ",");
            }
            return UNSUPPORTED;
        }

        @Override
        public ConfigJSWindow getWindow(String jsName) {
            ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
            if (configModule == null) {
                return new ConfigJSWindow();
            }
            for (ConfigJs js : configModule.getJs()) {
                // Returns the matching entry's window as stored. When no entry or no config
                // exists, a fresh empty window is returned.
                if (Objects.equals(js.getName(), jsName)) {
                    return js.getWindow();
                }
            }
            return new ConfigJSWindow();
        }
    }
}
