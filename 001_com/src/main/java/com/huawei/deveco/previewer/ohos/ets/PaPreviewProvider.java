/*
 * Recognizes FA-model JavaScript or TypeScript files that belong to a non-page ability and refuses
 * to preview them. The refusal message names the module's config.json. isEnablePreview requires an
 * OpenHarmony module and then calls isPaPreviewable. isPaPreviewable makes the file path relative
 * to src/main/ets or src/main/js, stores it in url, and compares it with the source paths of the
 * abilities parsed from config.json. isVerificationPassed always fails. The build, init,
 * preview-argument and cleanup methods do nothing or return null or an empty string.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * pa预览提供器
 */
public class PaPreviewProvider extends OhosPreviewProvider {
    private static final Logger LOG = Logger.getInstance(PaPreviewProvider.class);

    /**
     * pa预览构造函数
     *
     * @param project 项目引用
     */
    protected PaPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isPaPreviewable(module, file);
    }

    /**
     * 判断当前pa是否可预览
     *
     * @param module 模块路径
     * @param file   打开的文件
     * @return 是否是pa文件
     */
    public boolean isPaPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String extension = file.getExtension();
        // A file without an extension yields null here and is rejected before any other check.
        if (extension == null) {
            return false;
        }
        // The module must use the "faMode" API type, and the extension must be exactly "js" or
        // "ts".
        if (!"faMode".equals(module.getApiType()) || !List.of("js", "ts").contains(extension)) {
            return false;
        }
        Optional<Path> pathTmp = getPAFilePath(module, file);
        if (pathTmp.isEmpty()) {
            return false;
        }
        Path tempPath = pathTmp.get();
        // Separators are normalized to "/" so the prefix test against srcPath + "/" also works
        // with Windows paths. For example, MainAbility\a.js becomes MainAbility/a.js. url stays
        // set even if no ability matches below.
        url = PathUtil.toSystemIndependentName(tempPath.toString());

        // A missing config, module section or ability list falls back to an empty array, and the
        // method then returns false.
        Ability[] abilities = Optional.ofNullable(ConfigJsonParser.getInstance(module).getConfig())
            .map(Config::getModule)
            .map(ConfigModule::getAbilities)
            .orElse(new Ability[0]);
        for (Ability ability : abilities) {
            // With srcPath "ServiceAbility" and url "ServiceAbility/x.ts", an ability whose type
            // is anything but "page" (null included) gives true. A "page" ability is skipped.
            if (url.startsWith(ability.getSrcPath() + "/") && !Objects.equals("page", ability.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取页面相对路径
     *
     * @param module 模块路径
     * @param file   打开的文件
     * @return 文件相对于ets或js源码目录的路径，不在其中时为空
     */
    private Optional<Path> getPAFilePath(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        try {
            // The ets root is tried before the js root, and the first root that contains the file
            // decides the relative path.
            Path tsRoot = Path.of(module.getModulePath(), "src/main/ets");
            Path filePath = Path.of(file.getPath());
            if (filePath.startsWith(tsRoot)) {
                return Optional.of(tsRoot.relativize(filePath));
            }
            final Path jsRoot = Path.of(module.getModulePath(), "src/main/js");
            if (filePath.startsWith(jsRoot)) {
                return Optional.of(jsRoot.relativize(filePath));
            }
        } catch (IllegalArgumentException e) {
            LOG.warn("Get file path failed:" + e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * 预览校验
     *
     * @param module 模块信息
     * @param file   入口路由文件
     * @return isVerifyPass 校验是否通过
     */
    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The config.json path is put into the localized message. Locale.ENGLISH fixes how
        // String.format renders it.
        Path route = Path.of(module.getModulePath(), "src/main/config.json");
        unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"), route);
        return false;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Null is returned since a PA file never reaches the start of a preview.
        return null;
    }

    @Override
    protected void build() {
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return "";
    }

    @Override
    public void afterPreview() {
        // do nothing
    }
    
    /**
     * 关闭预览参数
     *
     * @return 预览关闭参数
     */
    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        return null;
    }
}
