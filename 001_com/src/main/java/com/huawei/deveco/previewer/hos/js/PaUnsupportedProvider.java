/*
 * Detects JS/TS files that belong to a non-page ability (PA) in an OpenHarmony Gradle module, and
 * blocks their preview with an explanatory message. `isEnablePreview` selects these files, and
 * `isVerificationPassed` then always rejects them. The PA test maps the file to a path relative to
 * the module's `ets` or `js` source root. It then matches that path against the abilities declared
 * in the parsed config.
 */
package com.huawei.deveco.previewer.hos.js;

import com.huawei.deveco.previewer.hos.core.AceGradlePreviewManager;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class PaUnsupportedProvider extends AceGradlePreviewManager {
    /**
     * Holds the file's path relative to `src/main/ets` or `src/main/js`, with forward slashes. It
     * is overwritten on each `isPaPage` call that finds the file under one of those roots.
     */
    private String filePath;

    /**
     * ohos项目预览能力提供类的事例化
     *
     * @param project 项目实例
     */
    protected PaUnsupportedProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // A file with no extension can never be a JS or TS page, so it is rejected before any
        // other check.
        final String extension = file.getExtension();
        if (extension == null) {
            return false;
        }
        // js预览暂不支持PA
        return GradlePreviewUtil.isOhosGradleProject(project) && List.of("js", "ts").contains(extension) &&
                super.isEnablePreview(module, file) && isPaPage();

    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile visualFile) {
        // This method returns false whether or not the file is a PA. The message is set only for a
        // PA, and it points to the module's `config.json`.
        if (isPaPage()) {
            final Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"), configPath);
        }
        return false;
    }

    /**
     * 判断是否为PA页面
     *
     * @return 是返回true，否则返回false
     */
    private boolean isPaPage() {
        // This reads the inherited `module` and `file` fields, not the parameters passed to
        // `isEnablePreview`. The `ets` root is tried first, then `js`. A file under neither root
        // is not a PA.
        Path prePath = Path.of(module.getModulePath(), "src/main/ets");
        Path path = Path.of(file.getPath());
        // ets或js目录下的文件均转为相对路径
        if (path.startsWith(prePath)) {
            path = prePath.relativize(path);
        } else {
            prePath = Path.of(module.getModulePath(), "src/main/js");
            if (!path.startsWith(prePath)) {
                return false;
            }
            path = prePath.relativize(path);
        }
        this.filePath = PathUtil.toSystemIndependentName(path.toString());

        // A missing config, module or ability list becomes an empty array, so the loop finds no
        // match and returns false.
        Ability[] abilities = Optional.ofNullable(ConfigJsonParser.getInstance(module).getConfig())
                .map(Config::getModule)
                .map(ConfigModule::getAbilities)
                .orElse(new Ability[]{});
        for (Ability ability : abilities) {
            // The added `/` makes the match stop at a directory boundary. With `srcPath` "Svc",
            // the path "Svc/a.js" matches but "SvcX/a.js" does not. For "Svc/a.js" under an
            // ability whose type is "service", the method returns true.
            if (filePath.startsWith(ability.getSrcPath() + "/")) {
                // 所属ability不是页面类型
                if (!Objects.equals("page", ability.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
