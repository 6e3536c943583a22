/*
 * Keeps run configurations in step with module renames. When the platform reports a rename, each
 * run configuration whose name equals the module's old name takes the module's new name.
 */
package com.huawei.deveco.projectmodel.ohos.listener;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 用于监听用户对于模块的重命名操作。（如果该操作发生，则运行配置中的名称同样需要进行同步）
 */
public class ModuleChangeListener implements ModuleListener {
    private static final Logger LOGGER = Logger.getInstance(ModuleChangeListener.class);

    @Override
    public void modulesRenamed(@NotNull Project project, @NotNull List<? extends Module> modules,
                               @NotNull Function<? super Module, String> oldNameProvider) {
        if (CollectionUtils.isEmpty(modules)) {
            return;
        }
        // Only the first module of the list is handled. The module already reports its new name,
        // so the old name can only come from the provider.
        Module renamedModule = modules.get(0);
        String moduleOldName = oldNameProvider.fun(renamedModule);
        LOGGER.info(String.format(Locale.ROOT, "modulesRenamed, oldName:  %1$s, newName:  %2$s",
                moduleOldName, renamedModule.getName()));
        List<RunnerAndConfigurationSettings> configurationList = RunManager.getInstance(project).getAllSettings();
        if (CollectionUtils.isEmpty(configurationList)) {
            return;
        }
        // Matching is by exact, case-sensitive equality. Null entries and configurations with
        // empty names are skipped, and every configuration carrying the old name is renamed.
        configurationList.stream()
                .filter(ele -> ele != null && StringUtil.isNotEmpty(ele.getName())
                        && ele.getName().equals(moduleOldName))
                .forEach(ele -> ele.setName(renamedModule.getName()));
    }
}
