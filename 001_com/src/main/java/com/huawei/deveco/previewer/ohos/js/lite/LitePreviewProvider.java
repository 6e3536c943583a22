/*
 * Decides whether a js, hml or css file in an FA-model entry or feature module can be shown in the
 * lite previewer, and supplies lite-specific compile and start arguments. isEnablePreview checks
 * the API version, the module's device types and whether the file maps to a page listed in the
 * module config, storing file, module, device type, url and jsName in shared fields. getNameAndUrl
 * turns the file path under src/main/js into a "component/page" string without extension, and
 * getUrl splits it and looks the page up in the config js entries. jsName is set during
 * isEnablePreview and later read by getStartPreviewArgs and LiteCompileArgModel, so
 * isEnablePreview must run before them.
 */
package com.huawei.deveco.previewer.ohos.js.lite;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.js.JSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class LitePreviewProvider extends JSFAPreviewProvider {
    private static final Logger LOG = Logger.getInstance(LitePreviewProvider.class);
    /**
     * Relative path under the module's .preview directory that receives lite JS build output;
     * aceModuleBuild appends jsName to it.
     */
    private static final String LITE_JS_PATH = "intermediates/res/debug/lite/assets/js";
    /**
     * First path segment of the file under src/main/js, or empty when the file has no such
     * segment; rewritten by every getUrl call and read when building start and environment
     * arguments.
     */
    private String jsName;

    protected LitePreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        final String extension = file.getExtension();
        // A file with no extension can never be js, hml or css, so it is rejected before any
        // module lookup.
        if (extension == null) {
            return false;
        }
        final String apiType = module.getApiType();
        // 判断模块类型：FA模型，模块：Entry/Feature；文件是否为js/hml/css
        if ("faMode".equals(apiType) && List.of("entry", "feature").contains(module.getModuleType())
                && List.of("js", "hml", "css").contains(extension)) {
            // Versions below 8 keep a prompt in unsupportedMsg so the user sees why preview is
            // refused.
            if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
                unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
                return false;
            }
            // The file field must be set before getUrl runs, because getUrl reads this.file's
            // extension to detect app.js.
            this.file = file;
            this.module = module;
            boolean isMatchWithDevice = true;
            boolean isMatchWithUrl = true;
            deviceType = AceModuleDataController.getInstance(project, module).getDeviceType();
            if (deviceType == null) {
                unsupportedMsg = PreviewPrompt.message("device.type.empty");
                isMatchWithDevice = false;
            } else {
                // deviceType is comma separated; "smartVision" alone matches, while
                // "liteWearable,phone" is both lite and rich, so it sets the mixed-device prompt
                // and fails the device check.
                final String[] deviceTypeSet = deviceType.split(",");
                final List<String> matchRule = List.of("liteWearable", "smartVision");
                boolean isContainsLite =  Optional.of(Arrays.stream(deviceTypeSet).anyMatch(matchRule::contains)).orElse(false);
                boolean isContainsRich = Optional.of(Arrays.stream(deviceTypeSet)
                        .anyMatch(device -> !matchRule.contains(device))).orElse(false);
                if (isContainsRich && isContainsLite) {
                    unsupportedMsg = PreviewPrompt.message("device.contains.rich");
                }
                // The device check passes only when no listed type is outside the lite list and at
                // least one is inside it; an empty string splits to one empty entry, which counts
                // as rich.
                if (isContainsRich || !isContainsLite) {
                    isMatchWithDevice = false;
                }
            }

            String nameAndUrl = getNameAndUrl(module, file);
            url = getUrl(module, nameAndUrl);
            if (StringUtil.isEmpty(url)) {
                unsupportedMsg = PreviewPrompt.message("url.not.configured");
                isMatchWithUrl = false;
            }
            // When both checks fail the prompt is cleared; when only one fails, the method returns
            // false keeping whatever unsupportedMsg that check left.
            if (!isMatchWithDevice && !isMatchWithUrl) {
                unsupportedMsg = null;
                return false;
            }
            return isMatchWithDevice && isMatchWithUrl;
        }
        // Files of other types or outside FA entry and feature modules are refused with no prompt.
        unsupportedMsg = null;
        return false;
    }

    /**
     * Example: module path /m and file /m/src/main/js/default/pages/index/index.hml give
     * "default/pages/index/index"; returns empty when the module path is null or the file lies
     * outside src/main/js.
     */
    private String getNameAndUrl(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        try {
            final Path filePath = Path.of(file.getPath());
            final String modulePath = module.getModulePath();
            if (modulePath == null) {
                return "";
            }
            final Path srcPath = Path.of(modulePath, "src/main/js");
            if (!filePath.startsWith(srcPath)) {
                return "";
            }
            // Separators are normalized to "/" so the result can be compared with page entries in
            // the config.
            final String nameAndUrl = srcPath.relativize(filePath).toString().replace(File.separator, "/");
            // Cuts at the first dot anywhere in the relative path, so a dot in a directory name
            // truncates there.
            final int separatorIndex = nameAndUrl.indexOf(".");
            return separatorIndex == -1 ? nameAndUrl : nameAndUrl.substring(0, separatorIndex);
        } catch (IllegalArgumentException e) {
            LOG.warn("Invalid path, exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * Example: "default/pages/index/index" gives jsName "default" and expectedUrl
     * "pages/index/index", which is returned if the js entry named "default" lists it in its
     * pages; every other case returns empty.
     */
    private String getUrl(@NotNull OhosModuleModel module, @NotNull String nameAndUrl) {
        final Config config = ConfigJsonParser.getInstance(module).getConfig();
        final int separatorIndex = nameAndUrl.indexOf("/");
        jsName = separatorIndex == -1 ? "" : nameAndUrl.substring(0, separatorIndex);
        final String expectedUrl = separatorIndex == -1 ? "" : nameAndUrl.substring(separatorIndex + 1);
        // A missing config, module section or js array is treated as an empty list of entries.
        final ConfigJs[] jsArr = Optional.ofNullable(config)
                .map(Config::getModule)
                .map(ConfigModule::getJs)
                .orElse(new ConfigJs[0]);
        for (ConfigJs js : jsArr) {
            if (!jsName.equals(js.getName())) {
                continue;
            }
            if (separatorIndex == -1) {
                return "";
            }
            // app.js stands for the whole component, so it previews the first configured page, or
            // empty when pages is null or empty.
            if ("app".equals(expectedUrl) && "js".equals(file.getExtension())) {
                return Optional.ofNullable(js.getPages())
                        .map(pages -> pages.length > 0 ? pages[0] : "").orElse("");
            }
            if (List.of(Objects.requireNonNullElse(js.getPages(), new String[0])).contains(expectedUrl)) {
                return expectedUrl;
            }
            LOG.info(String.format(Locale.ENGLISH, "Expected url %s is not configured in pages: [%s].",
                    expectedUrl, String.join(",", Objects.requireNonNullElse(js.getPages(), new String[0]))));
            // Only the first js entry with a matching name is examined; a page missing from it is
            // logged and ends the search.
            break;
        }
        return "";
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // device is set after super.init and is later passed to LiteCompileArgModel by build.
        device = "lite";
    }

    @Override
    protected void build() {
        super.build();
        // Replaces whatever model super.build produced with the lite variant.
        model = new LiteCompileArgModel(device);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        final JSONObject args = super.getStartPreviewArgs();
        // Tells the previewer which js component to load, using jsName from the last
        // isEnablePreview call.
        getPendingArgs(args).put("jsComponentName", jsName);
        return args;
    }

    /**
     * Adds lite environment arguments on top of the FA ones, each path rooted at the module path
     * and ending in jsName.
     */
    private class LiteCompileArgModel extends JSFACompileArgModel {

        public LiteCompileArgModel(String type) {
            super(type);
        }

        @Override
        public Map<String, String> getEnvArgs() {
            // A null map from the parent is replaced by a new one; otherwise entries are written
            // into the map the parent returned.
            final Map<String, String> args = Objects.requireNonNullElse(super.getEnvArgs(), new HashMap<>());
            final Path loader = Path.of(BuildUtil.getWorkerLoaderPathForFAMode(module, jsName));
            args.put("aceBuildJson", loader.toString());
            args.put("aceManifestPath", BuildUtil.getManifestJsonPath(module, jsName));
            // Example: module path /m and jsName "default" give /m/src/main/js/default here and
            // /m/.preview/intermediates/res/debug/lite/assets/js/default for aceModuleBuild.
            args.put("aceModuleRoot", Path.of(module.getModulePath(),
                    "src/main/js", jsName).toString());
            args.put("aceSuperVisualPath", Path.of(module.getModulePath(),
                    "src/main/supervisual", jsName).toString());
            args.put("aceModuleBuild", Path.of(module.getModulePath(),
                    ".preview", LITE_JS_PATH, jsName).toString());
            return args;
        }
    }
}
