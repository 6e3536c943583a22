/*
 * Reads a module's src/main/config.json with fastjson and answers preview questions about IDE
 * files: which card dimensions a layout or JS page supports, which page path or ability a file
 * belongs to, its JS window settings, and whether the config text is broken JSON. Each public
 * query except isBaliCard and getSubPath first calls update, which reparses the file only when its
 * modification time changes and keeps the result in config and isIllegal. Project-specific lookups
 * go through an OperationModel chosen once in the constructor: OhosModel keys cards and JS names
 * on the ability that owns the file, while HosModel keys them on the JS component name. getSubPath
 * turns absolute file paths into source-root-relative paths, which all the path matching relies
 * on.
 */
package com.huawei.deveco.previewer.hos.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.AbilityType;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.parser.entity.Form;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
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
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigJsonParser {
    private static final Logger LOG = Logger.getInstance(ConfigJsonParser.class);
    private static final String DEFAULT = "default";
    public static final String UNSUPPORTED = "unsupported";
    private static final String PATH_SEPARATOR = "/";
    private final Project myProject;
    private final HosModuleModel myModule;
    /**
     * Rebuilt from the module path on every update, so a moved module path is picked up without a
     * new parser.
     */
    private File configFile;
    /**
     * Stays null until a successful parse and is reset to null before each reparse, so a failed
     * parse never leaves stale data behind.
     */
    private Config config = null;
    private final OperationModel opModel;
    /**
     * Modification time seen at the last reparse; starting at 0 means a missing file, whose
     * File.lastModified is also 0, is never parsed.
     */
    private long lastModified;
    private boolean isIllegal = false;

    private ConfigJsonParser(HosModuleModel module) {
        myModule = module;
        myProject = module.getProjectModel().getProject();
        // The strategy is fixed for this instance's lifetime, so a change of project type needs a
        // new parser.
        opModel = GradlePreviewUtil.isOhosGradleProject(myProject) ? new OhosModel() : new HosModel();
        configFile = Paths.get(module.getModulePath(), "src/main/config.json").toFile();
        lastModified = 0;
    }

    /**
     * Returns a fresh parser each call, so nothing parsed is shared between callers and each new
     * instance rereads the file on its first query.
     */
    public static ConfigJsonParser getInstance(@NotNull HosModuleModel module) {
        return new ConfigJsonParser(module);
    }

    public String getXmlCardDimension(PsiFile currentFile) {
        update();
        if (currentFile == null) {
            return UNSUPPORTED;
        }
        String fileName = currentFile.getName();
        // Strips only the last extension, so "card_2x2.xml" becomes the resource reference
        // "$layout:card_2x2".
        String extension = ".";
        if (fileName.contains(extension)) {
            fileName = fileName.substring(0, fileName.lastIndexOf(extension));
        }
        String layoutName = "$layout:" + fileName;
        List<Form> forms = opModel.getCardForms(currentFile);
        for (Form form : forms) {
            // Layout lists and supportDimensions are parallel arrays: a layout at index 1 with
            // dimensions ["1*2","2*2"] yields "2*2"; portrait layouts are searched only when
            // landscape has no match, and an index beyond the dimensions array is skipped.
            List<String> layouts = Arrays.asList(form.getLandscapeLayouts());
            int index = layouts.indexOf(layoutName);
            List<String> dimensions = Arrays.asList(form.getSupportDimensions());
            if (index == -1) {
                layouts = Arrays.asList(form.getPortraitLayouts());
                index = layouts.indexOf(layoutName);
            }
            if (index >= 0 && index < dimensions.size()) {
                return dimensions.get(index);
            }
        }
        return UNSUPPORTED;
    }

    public JSONObject getConfigJSWindow(PsiFile currentFile) {
        update();
        String jsName = opModel.getJsName(currentFile);
        // A window not found in any JS entry arrives as an empty ConfigJSWindow, and any
        // conversion result that is not a JSONObject falls back to an empty object, so callers
        // never get null.
        Object jsonJsName = JSONObject.toJSON(opModel.getWindow(jsName));
        if (jsonJsName instanceof JSONObject) {
            return (JSONObject) jsonJsName;
        } else {
            return new JSONObject();
        }
    }

    public boolean isCard(PsiFile currentFile) {
        update();
        // A file counts as a card when either the XML layout lookup or the JS form lookup finds a
        // dimension.
        return !UNSUPPORTED.equals(getXmlCardDimension(currentFile))
                || !UNSUPPORTED.equals(getJsCardDimension(currentFile));
    }

    /**
     * Unlike the other queries, widgets come from the module model's ability list rather than
     * config.json; the first widget whose JS component name matches decides the answer.
     */
    public boolean isBaliCard(PsiFile file) {
        if (file == null) {
            return false;
        }
        List<OhosWidget> totalWidgets = new ArrayList<>();
        if (myModule.getAbilityList() != null) {
            for (OhosAbility ability : myModule.getAbilityList()) {
                Optional.ofNullable(ability).map(OhosAbility::getWidgetList)
                        .ifPresent(totalWidgets::addAll);
            }
        }
        update();
        String jsComponentName = GradlePreviewUtil.getJsComponentName(myModule, file);
        for (OhosWidget widget : totalWidgets) {
            if (Objects.equals(jsComponentName, widget.getJsComponentName())) {
                return widget.isBaliWidget();
            }
        }
        return false;
    }

    public String getJsCardDimension(PsiFile currentFile) {
        update();
        List<Form> forms = opModel.getCardForms(currentFile);
        return opModel.getDimensions(forms, currentFile);
    }

    public String getPagePath(PsiFile currentFile) {
        update();
        if (currentFile == null) {
            return UNSUPPORTED;
        }
        // Example: ".../src/main/js/default/pages/index/index.js" becomes
        // "default/pages/index/index.js", drops its first segment to "pages/index/index.js", then
        // its extension to "pages/index/index".
        String path = StringUtil.notNullize(currentFile.getVirtualFile().getCanonicalPath());
        path = getSubPath(path);
        int index = path.indexOf(PATH_SEPARATOR);
        if (index >= 0) {
            path = path.substring(index + 1);
        }
        index = path.lastIndexOf(".");
        if (index >= 0) {
            path = path.substring(0, index);
        }
        // Wearable device folders are rewritten to "pages/" so they match the page list of the
        // shared JS entry.
        String crossDevice = "liteWearable/";
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        crossDevice = "wearable/";
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        String jsName = opModel.getJsName(currentFile);
        // The path is returned only if the JS entry lists it; a file named "app" maps to that
        // entry's first page.
        return getPagePathHelper(jsName, path);
    }

    public String getSrcPath(PsiFile file) {
        if (file == null) {
            return "";
        }
        return getAbilityConfig(file.getVirtualFile()).map(Ability::getSrcPath).orElse("");
    }

    public Optional<Ability> getAbilityConfig(VirtualFile file) {
        update();
        // The file path is made source-root-relative so it can be compared with ability srcPath
        // values such as "default".
        String filePath = Optional.ofNullable(file).map(VirtualFile::getPath).map(this::getSubPath).orElse(null);
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (filePath == null || configModule == null) {
            return Optional.empty();
        }
        // Abilities are checked in config order and the first whose srcPath plus "/" prefixes the
        // file path wins; reaching an ability with no srcPath ends the search with an empty
        // result.
        for (Ability ability : configModule.getAbilities()) {
            String src = ability.getSrcPath();
            if (src == null) {
                return Optional.empty();
            }
            if (filePath.startsWith(src.trim() + PATH_SEPARATOR)) {
                return Optional.of(ability);
            }
        }
        return Optional.empty();
    }

    public String getPagePath(String jsName) {
        update();
        // Passes "default" as the path, so the result is "default" only when that string is listed
        // among the entry's pages; otherwise UNSUPPORTED.
        return getPagePathHelper(jsName, DEFAULT);
    }

    @Nullable
    public Config getConfig() {
        update();
        return config;
    }

    /**
     * Applies the extractor to the first ability whose source folder contains the file, and
     * returns "" when there is no file, no parsed module or no match.
     */
    public String getPropertyFromAbility(PsiFile file, Function<Ability, String> function) {
        update();
        String filePath = Optional.ofNullable(file).map(PsiFile::getVirtualFile)
                .map(VirtualFile::getPath).map(this::getSubPath).orElse(null);
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (filePath == null || configModule == null) {
            return "";
        }
        for (Ability ability : configModule.getAbilities()) {
            if (filePath.startsWith(ability.getSrcPath() + PATH_SEPARATOR)) {
                return function.apply(ability);
            }
        }
        return "";
    }

    public boolean isIllegal() {
        // The flag reflects the latest syntax check of config.json, not whether its content
        // matches Config.
        update();
        return isIllegal;
    }

    public boolean isPA(PsiFile file) {
        update();
        // Data and service abilities are treated as PAs; a file outside every ability yields ""
        // and so is never one.
        List<String> paType = Arrays.asList(AbilityType.DATA.getType(), AbilityType.SERVICE.getType());
        return paType.contains(getPropertyFromAbility(file, Ability::getType));
    }

    /**
     * Only JS entries whose name equals jsName are considered; if several match, the first that
     * lists the path or resolves "app" decides.
     */
    private String getPagePathHelper(@NotNull String jsName, String path) {
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return UNSUPPORTED;
        }
        for (ConfigJs configJs : configModule.getJs()) {
            if (jsName.equals(configJs.getName())) {
                List<String> pages = Arrays.asList(configJs.getPages());
                if (pages.contains(path)) {
                    return path;
                } else if ("app".equals(path) && !pages.isEmpty()) {
                    return pages.get(0);
                }
            }
        }
        return UNSUPPORTED;
    }

    private boolean configModuleExists() {
        return config != null && config.getModule() != null;
    }

    /**
     * Strategy for project-specific card and JS lookups; both implementations read the enclosing
     * parser's config, so callers must run update first.
     */
    private interface OperationModel {
        List<Form> getCardForms(PsiFile file);

        String getJsName(PsiFile file);

        String getDimensions(List<Form> forms, PsiFile file);

        ConfigJSWindow getWindow(String jsName);
    }

    private class OhosModel implements OperationModel {
        @Override
        public List<Form> getCardForms(PsiFile file) {
            // Only forms of the first forms-enabled service ability whose name equals the file's
            // owning ability name are returned.
            if (!configModuleExists()) {
                return Collections.emptyList();
            }
            ConfigModule configModule = config.getModule();
            String jsName = getJsName(file);
            for (Ability ability : configModule.getAbilities()) {
                Boolean isFormsEnabled = ability.getFormsEnabled();
                if (isFormsEnabled != null && isFormsEnabled && jsName.equals(ability.getName())
                        && AbilityType.SERVICE.getType().equals(ability.getType())) {
                    return Arrays.asList(ability.getForms());
                }
            }
            return Collections.emptyList();
        }

        @Override
        public String getJsName(PsiFile file) {
            // Here the JS name is the name of the ability owning the file, so a file outside every
            // ability gets "".
            return getPropertyFromAbility(file, Ability::getName);
        }

        @Override
        public String getDimensions(List<Form> forms, PsiFile file) {
            if (file == null || file.getVirtualFile() == null) {
                return UNSUPPORTED;
            }
            // Example: subpath "widget/pages/card/card.hml" under srcPath "widget" becomes
            // "pages/card/card", which must equal a form's layout; its dimensions are then joined
            // as "2*2,2*4".
            String pagePath = getSubPath(file.getVirtualFile().getPath());
            String srcPath = getPropertyFromAbility(file, Ability::getSrcPath) + "/";
            if (!pagePath.startsWith(srcPath)) {
                return UNSUPPORTED;
            }
            pagePath = pagePath.substring(srcPath.length());
            int dotIndex = pagePath.lastIndexOf(".");
            if (dotIndex < 0) {
                return UNSUPPORTED;
            }
            pagePath = pagePath.substring(0, dotIndex);
            for (Form form : forms) {
                if (!pagePath.equals(form.getLayout())) {
                    continue;
                }
                String[] dimensions = form.getSupportDimensions();
                // The first form with a matching layout decides, so an empty dimensions list ends
                // the lookup as UNSUPPORTED instead of trying later forms.
                if (dimensions.length == 0) {
                    return UNSUPPORTED;
                }
                return StringUtil.join(form.getSupportDimensions(), ",");
            }
            return UNSUPPORTED;
        }

        @Override
        public ConfigJSWindow getWindow(String jsName) {
            return getWindowCommon(jsName);
        }
    }

    private class HosModel implements OperationModel {
        @Override
        public List<Form> getCardForms(PsiFile file) {
            // Collects forms from every forms-enabled ability, regardless of type or name.
            List<Form> forms = new ArrayList<>();
            if (!configModuleExists()) {
                return forms;
            }
            ConfigModule configModule = config.getModule();
            Ability[] abilities = configModule.getAbilities();
            for (Ability ability : abilities) {
                if (ability.getFormsEnabled() != null && ability.getFormsEnabled()) {
                    forms.addAll(Arrays.asList(ability.getForms()));
                }
            }
            return forms;
        }

        @Override
        public String getJsName(PsiFile file) {
            return GradlePreviewUtil.getJsComponentName(myModule, file);
        }

        @Override
        public String getDimensions(List<Form> forms, PsiFile file) {
            String jsName = getJsName(file);
            for (Form form : forms) {
                if (!jsName.equals(form.getJsComponentName())) {
                    continue;
                }
                String[] dimensions = form.getSupportDimensions();
                // Unlike OhosModel, a matching form with no dimensions is skipped so a later form
                // for the same component can still answer.
                if (dimensions.length == 0) {
                    continue;
                }
                return StringUtil.join(dimensions, ",");
            }
            return UNSUPPORTED;
        }

        @Override
        public ConfigJSWindow getWindow(String jsName) {
            return getWindowCommon(jsName);
        }
    }

    /**
     * Returns the window of the first JS entry with that name, or an empty window when nothing is
     * parsed or matched.
     */
    private ConfigJSWindow getWindowCommon(String jsName) {
        ConfigModule configModule = Optional.ofNullable(config).map(Config::getModule).orElse(null);
        if (configModule == null) {
            return new ConfigJSWindow();
        }
        for (ConfigJs js : configModule.getJs()) {
            if (Objects.equals(js.getName(), jsName)) {
                return js.getWindow();
            }
        }
        return new ConfigJSWindow();
    }

    /**
     * Example: "<module>/src/main/ets/pages/Index.ets" becomes "pages/Index.ets"; a path under
     * another folder keeps its module-relative form with the leading "/", and a path outside the
     * module is returned whole.
     */
    public String getSubPath(String path) {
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

    /**
     * Only a JSON syntax error or a null parse result marks the file illegal; a read error is
     * merely logged and leaves it legal.
     */
    private void verifySyntax() {
        isIllegal = false;
        try {
            if (configFile == null) {
                isIllegal = true;
                return;
            }
            JSONObject object = JSON.parseObject(FileUtil.loadFile(configFile));
            if (object == null) {
                isIllegal = true;
            }
        } catch (JSONException e) {
            isIllegal = true;
        } catch (IOException e) {
            LOG.warn("Read config json file error.");
        }
    }

    private void update() {
        configFile = Paths.get(myModule.getModulePath(), "src/main/config.json").toFile();
        // Any change of modification time triggers a reparse, including a file being deleted,
        // whose time reads as 0.
        if (configFile != null && lastModified != configFile.lastModified()) {
            // Storing the new time before verifySyntax matters: isIllegal() below calls update()
            // again, and that nested call must see an unchanged time and return at once.
            lastModified = configFile.lastModified();
            config = null;
            verifySyntax();
            // A file with broken JSON is never parsed, so config stays null until the file changes
            // again.
            if (isIllegal()) {
                return;
            }
            parse(configFile);
        }
    }

    private void parse(File file) {
        try {
            String text = FileUtil.loadFile(file);
            // Empty text leaves config null, which every query treats as "nothing configured".
            if (StringUtil.isEmpty(text)) {
                return;
            }
            // Read and JSON errors are only logged, leaving config null.
            config = JSON.parseObject(text, Config.class);
        } catch (PreviewInterruptedException e) {
            LOG.warn("Parse easygo.json file error");
        } catch (IOException e) {
            LOG.warn("Read config json file error.");
        } catch (JSONException e) {
            LOG.warn("Json syntax error, exception: " + e.getMessage());
        }
    }
}
