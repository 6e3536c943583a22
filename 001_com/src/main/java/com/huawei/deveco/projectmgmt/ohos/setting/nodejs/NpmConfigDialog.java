/*
 * Shows an NpmConfigPanel in an IDE dialog and, on OK, writes the panel's assembled npmrc text to
 * the default npm config file path. If that file is missing it is created first, along with its
 * parent directory. If it already existed, it is copied to a backup named by the panel and then
 * overwritten. Any IO failure is logged, and the dialog still closes.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FilePermissionUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

public class NpmConfigDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(NpmConfigDialog.class);
    private final NpmConfigPanel npmConfigPanel;

    public NpmConfigDialog() {
        super(false);
        this.setTitle(ProjectMgmtBundle.message("npm.config.panel.title"));
        // Passing false leaves both registry checkboxes unselected and leaves the proxy checkboxes
        // as initComponent sets them.
        this.npmConfigPanel = new NpmConfigPanel(false);
        // init() has to run after the panel field is assigned, because DialogWrapper.init() calls
        // createCenterPanel, which reads npmConfigPanel.
        super.init();
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        JPanel rootPanel = npmConfigPanel.getRootPanel();
        rootPanel.setBorder(JBUI.Borders.empty(16, 32, 0, 32));
        rootPanel.setPreferredSize(JBUI.size(705, 376));
        rootPanel.setMinimumSize(JBUI.size(705, 376));
        return rootPanel;
    }

    @Override
    protected Border createContentPaneBorder() {
        return JBUI.Borders.customLine(JBColor.namedColor("Separator.separatorColor"), 1, 0, 0, 0);
    }

    @Override
    protected JComponent createSouthPanel() {
        // The default south panel holds the dialog buttons. Placing it in the EAST slot of a
        // BorderLayout right-aligns them below a 1px top separator line.
        JComponent southPanel = super.createSouthPanel();
        southPanel.setBorder(JBUI.Borders.empty(13, 30));
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(southPanel, BorderLayout.EAST);
        buttonPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 0, 0, 0));
        return buttonPanel;
    }

    @Override
    public void doOKAction() {
        Path npmrcPath = Paths.get(CommonNpmUtil.getDefaultNpmConfigFilePath());
        // This stays true only when the file existed beforehand, since a file created just now has
        // no earlier content worth backing up.
        boolean isNeedBackup = true;
        if (!Files.exists(npmrcPath)) {
            try {
                Path parent = npmrcPath.getParent();
                if (!Files.exists(npmrcPath.getParent())) {
                    Files.createDirectory(parent);
                }
                FilePermissionUtil.createOrWriteBytesWithPermission(npmrcPath, null);
                isNeedBackup = false;
            } catch (IOException e) {
                LOGGER.warn("Unable to create npmrc file", e);
                // If the file cannot be created, the dialog closes without writing anything.
                super.doOKAction();
                return;
            }
        }
        // The result is empty when no registry or proxy option is checked, or when the checked
        // fields are blank.
        String content = npmConfigPanel.assembleNpmrcContent();
        // note: skip save if content is empty to avoid destroy origin content.
        if (StringUtil.isEmpty(content)) {
            super.doOKAction();
            return;
        }
        try {
            if (isNeedBackup) {
                Path parent = npmrcPath.getParent();
                if (parent != null) {
                    // The backup goes into the same directory as the config file, under the
                    // timestamped name fixed when the panel was built.
                    Path npmrcBakPath = parent.resolve(npmConfigPanel.getNpmrcBakName());
                    FilePermissionUtil.copyFileWithPermission(npmrcPath, npmrcBakPath);
                }
            }
            // Files.write with no options truncates the file, so any lines the panel does not
            // produce are dropped and survive only in the backup.
            Files.write(npmrcPath, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.warn("Unable to write npmrc file", e);
        }
        // Reached after both success and a logged write failure, so OK always closes the dialog.
        super.doOKAction();
    }
}
