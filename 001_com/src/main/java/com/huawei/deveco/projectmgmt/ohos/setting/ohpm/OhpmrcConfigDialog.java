/*
 * Shows `OhpmrcConfigPanel` in a modal dialog and, on OK, writes the panel's assembled content to
 * the default ohpmrc path. A missing file is first created, along with its parent folder, and is
 * then not backed up. An existing file is first copied to a backup named by the panel, in the same
 * folder. Every failure is logged, and the dialog closes in all cases.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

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

/**
 * OhpmrcConfigDialog显示ohpmrc config dialog
 */
public class OhpmrcConfigDialog extends DialogWrapper {

    private static final Logger LOGGER = Logger.getInstance(OhpmrcConfigDialog.class);

    /**
     * ohpm config dialog panel
     */
    private final OhpmrcConfigPanel configPanel;


    /**
     * constuctor method for OhpmrcConfigDialog
     */
    public OhpmrcConfigDialog() {
        super(false);
        setTitle(ProjectMgmtBundle.message("ohpm.config.panel.title"));
        // The panel must exist before `init`, because `init` calls `createCenterPanel`, which
        // returns this panel's root.
        configPanel = new OhpmrcConfigPanel(false);
        super.init();
    }

    @Override
    protected Border createContentPaneBorder() {
        // Draws a single 1-pixel separator line along the top of the content pane.
        return JBUI.Borders.customLine(JBColor.namedColor("Separator.separatorColor"), 1, 0, 0, 0);
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        JPanel ohpmConfigRootPanel = configPanel.getRootPanel();
        ohpmConfigRootPanel.setBorder(JBUI.Borders.empty(16, 32, 0, 32));
        ohpmConfigRootPanel.setPreferredSize(JBUI.size(705, 376));
        ohpmConfigRootPanel.setMinimumSize(JBUI.size(705, 376));
        return ohpmConfigRootPanel;
    }

    @Override
    public void doOKAction() {
        Path ohpmrcPath = Paths.get(CommonNpmUtil.getDefaultOhpmConfigFilePath());
        boolean isNeedBackup = true;
        // Only a missing file is created; a freshly created file has nothing worth backing up.
        if (!Files.exists(ohpmrcPath)) {
            try {
                Path parent = ohpmrcPath.getParent();
                if (!Files.exists(ohpmrcPath.getParent())) {
                    // Creates only one directory level; a missing grandparent raises an
                    // `IOException`, which closes the dialog without writing.
                    Files.createDirectory(parent);
                }
                FilePermissionUtil.createOrWriteBytesWithPermission(ohpmrcPath, null);
                isNeedBackup = false;
            } catch (IOException exception) {
                LOGGER.warn("Unable to create ohpmrc file", exception);
                super.doOKAction();
                return;
            }
        }

        String ohpmrcContent = configPanel.assembleOhpmrcContent();
        // Empty assembled content leaves the file untouched, which may be the empty file just
        // created.
        if (StringUtil.isEmpty(ohpmrcContent)) {
            super.doOKAction();
            return;
        }
        try {
            if (isNeedBackup) {
                Path parentPath = ohpmrcPath.getParent();
                if (parentPath != null) {
                    // The backup is placed next to the ohpmrc file, under the name supplied by the
                    // panel.
                    Path ohpmrcBakPath = parentPath.resolve(configPanel.getOhpmrcBakName());
                    FilePermissionUtil.copyFileWithPermission(ohpmrcPath, ohpmrcBakPath);
                }
            }
            // Overwrites the whole file with the UTF-8 bytes of the panel content.
            Files.write(ohpmrcPath, ohpmrcContent.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            LOGGER.warn("Unable to write ohpmrc file", exception);
        }
        super.doOKAction();
    }

    @Override
    protected JComponent createSouthPanel() {
        // Right-aligns the standard button row and adds a top separator line.
        JComponent southPanel = super.createSouthPanel();
        southPanel.setBorder(JBUI.Borders.empty(13, 30));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(southPanel, BorderLayout.EAST);
        panel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 0, 0, 0));
        return panel;
    }
}
