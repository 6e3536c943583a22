/*
 * Decides when a `.visual` file in an OpenHarmony Gradle project can be previewed, and builds the
 * front-end URL for that preview. It reuses the rest of the preview flow from
 * `JSOhosPreviewProvider`.
 */
package com.huawei.deveco.previewer.hos.js;

import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class JSOhosVisualProvider extends JSOhosPreviewProvider {
    /**
     * ohos项目预览能力提供类的事例化
     *
     * @param project 项目实例
     */
    protected JSOhosVisualProvider(@NotNull Project project) {
        super(project);
    }

    /**
     * All four checks must hold. The project is an OpenHarmony Gradle project, the file extension
     * is `visual`, the file lies under the module's `src/main/supervisual`, and the module's API
     * version is exactly 7.
     */
    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // 仅OH项目
        // 仅supervisual目录
        // 仅API7
        return GradlePreviewUtil.isOhosGradleProject(project) && "visual".equals(file.getExtension()) &&
                Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/supervisual")) &&
                GradleSdkWrapper.getApiVersion(module.getModule()) == 7;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // If `ServerManager` yields no instance, port 30000 is used instead. A dark IDE theme
        // selects `profile_dark`, otherwise `profile`.
        return String.format(Locale.ENGLISH, OHOS_WEB_HOST_URL + ACE_PREVIEW_PATH,
                ServerManager.getInstance(project).map(ServerManager::getPort).orElse(30000),
                UIUtil.isUnderDarcula() ? "profile_dark" : "profile",
                "javascript",
                apiVersion,
                getRunType());
    }
}
