/*
 * Opens the IDE settings dialog with a console-related page preselected, on either an action or a
 * mouse click. The page is looked up by the English display name given at construction. If that
 * fails, the Chinese display names from a fixed map are tried, so preselection also works when the
 * IDE shows Chinese labels.
 */
package com.huawei.ohos.log.view.listeners;

import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.ide.ui.search.SearchUtil;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableGroup;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述： 打开控制台设置面板的监听器
 */
public final class ConsoleSettingListener extends MixActionAbstractListener {
    /**
     * Maps an English settings page name to Chinese display-name candidates, tried in array order;
     * the map is unmodifiable.
     */
    private static final Map<String, String[]> EN_CN_MAP = Collections.unmodifiableMap(new HashMap<String, String[]>() {
        {
            put("Console Colors", new String[] {"控制台配色", "控制台颜色"});
            put("Console", new String[] {"控制台"});
        }
    });

    private final Project project;
    private final String selectedName;
    private String[] selectedCnNames;

    /**
     * 初始化界面参数
     *
     * @param project      工程
     * @param selectedName 预选的设置项名称
     */
    public ConsoleSettingListener(@NotNull Project project, @NotNull String selectedName) {
        this.project = project;
        this.selectedName = selectedName;
        this.selectedCnNames = EN_CN_MAP.get(selectedName);
        // A name absent from the map, or one mapped to an empty array, falls back to the single
        // candidate "控制台".
        if (this.selectedCnNames == null || this.selectedCnNames.length == 0) {
            selectedCnNames = new String[] {"控制台"};
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        showSettingsDialog();
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        showSettingsDialog();
    }

    private void showSettingsDialog() {
        final ConfigurableGroup group = ConfigurableExtensionPointUtil.getConfigurableGroup(project, true);
        // A root group with no configurables becomes an empty list, which the search treats as no
        // match.
        final List<ConfigurableGroup> groups =
            group.getConfigurables().length == 0 ? Collections.emptyList() : Collections.singletonList(group);

        // The English name is tried first; the Chinese candidates are tried only if it matches
        // nothing, stopping at the first hit.
        Configurable preselect = findPreselectedByDisplayName(selectedName, groups);
        if (preselect == null) {
            for (String cnName : selectedCnNames) {
                preselect = findPreselectedByDisplayName(cnName, groups);
                if (preselect != null) {
                    break;
                }
            }
        }
        // preselect may still be null here and is passed on as is.
        ShowSettingsUtilImpl.getDialog(project, groups, preselect)
            .show();
    }

    @Nullable
    private Configurable findPreselectedByDisplayName(final String preselectedConfigurableDisplayName,
        final List<? extends ConfigurableGroup> groups) {
        for (ConfigurableGroup eachGroup : groups) {
            for (Configurable each : SearchUtil.expandGroup(eachGroup)) {
                // Exact, case-sensitive match on display name; the first match across the expanded
                // groups wins.
                if (preselectedConfigurableDisplayName.equals(each.getDisplayName())) {
                    return each;
                }
            }
        }
        return null;
    }
}
