/*
 * Logs the installed SDK components when a project opens. The startup hook hands the work to a
 * pooled thread, which loads components from the SDK location and writes one header line, then one
 * name-and-version line per component. Nothing is logged when the load yields no components.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.util.Collection;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Sdk info log startup activity
 */
public class SdkInfoStartupActivity implements StartupActivity {
    private static final Logger LOGGER = Logger.getInstance(SdkInfoStartupActivity.class);

    /**
     * Runs when a project starts up. The SDK directory is read on a pooled thread, so project
     * opening does not wait on it.
     */
    @Override
    public void runActivity(@NotNull Project project) {
        // 开启新的线程读取SDK目录下的components信息并打印
        ApplicationManager.getApplication().executeOnPooledThread(this::logSdkInfo);
    }

    private void logSdkInfo() {
        LocalComponentLoader localComponentLoader =
            new LocalComponentLoader(SdkUtil.getSdkLocation(), new StudioProgress());
        Collection<Component> components = localComponentLoader.load();
        // A null or empty result skips the header too, so the log never shows a title with nothing
        // under it.
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        LOGGER.info(IdeaBundle.message("sdk.installed.version.info.description"));
        components.forEach(c ->
                LOGGER.info(String.format(Locale.ROOT, "%s: %s", c.getDisplayName(), c.getVersion())));
    }
}
