/*
 * Builds a centered panel that lets the user download or update the emulator package. The
 * constructor wraps the content from createDownloadButton in a scroll pane, and getComponent hands
 * the outer panel to its host. Clicking the button first removes any installed emulator directory
 * through deleteOldEmulator and then opens the SDK install dialog for the emulator package. Both
 * steps use the same PathAndApiVersion key, "emulator" with version 0.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaDialogSdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 镜像下载面板
 *
 */
public class DownLoadPanel {
    /**
     * API version part of the emulator package key, used both for the install dialog and for the
     * local component lookup so that the two refer to the same key.
     */
    private static final int INT_ZERO = 0;
    private final JPanel downloadEmulatorPanel = new JPanel();

    /**
     * 镜像下载面板构造函数
     */
    public DownLoadPanel() {
        downloadEmulatorPanel.setBorder(JBUI.Borders.empty(2));
        downloadEmulatorPanel.setLayout(new BorderLayout());
        // The content sits in a scroll pane so the label and button stay reachable when the panel
        // is shorter than they are.
        JScrollPane centerPanel = ScrollPaneFactory.createScrollPane(createDownloadButton());
        downloadEmulatorPanel.add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * 镜像下载按钮
     */
    private JPanel createDownloadButton() {
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

        JButton button = new JButton(HvdBundle.message("hvd.emulator.download.button"));
        button.putClientProperty("JButton.buttonType", "segmented-only");
        button.setToolTipText(HvdBundle.message("hvd.emulator.download.tips"));
        // The existence check runs on each click, so an old emulator is deleted only if one is
        // present at that moment, and always before the install dialog opens.
        button.addActionListener((event) -> {
            // 模拟器已存在时，先删除旧的模拟器
            if (HvdManagerConnection.getInstance().isEmulatorExist()) {
                deleteOldEmulator();
            }
            // 打开sdk界面，安装emulator
            HosIdeaDialogSdkInfoHandler sdkInfoHandler = new HosIdeaDialogSdkInfoHandler();
            sdkInfoHandler.showInstallPackagesDialog(new PathAndApiVersion("emulator", INT_ZERO));
        });
        button.setAlignmentX(0.5f);

        // 模拟器未下载时,提示内容
        JLabel warnLabel = new JLabel(HvdBundle.message("hvd.emulator.download.info"));
        // The label text is chosen once, when the panel is built: the download hint by default, or
        // the update hint if an emulator already exists. It is not refreshed afterwards.
        if (HvdManagerConnection.getInstance().isEmulatorExist()) {
            warnLabel.setText(HvdBundle.message("hvd.emulator.update.info"));
        }
        warnLabel.setIcon(AllIcons.General.BalloonWarning);
        warnLabel.setAlignmentX(0.5f);
        // Glue above and below lets BoxLayout center the label and button vertically, with a fixed
        // 12-pixel gap between them.
        content.add(Box.createVerticalGlue());
        content.add(warnLabel);
        content.add(Box.createVerticalStrut(12));
        content.add(button);
        content.add(Box.createVerticalGlue());
        return content;
    }

    /**
     * 删除旧的模拟器
     */
    private void deleteOldEmulator() {
        // Without a stored SDK location nothing is deleted; StringUtil.isEmpty returns early for
        // both null and empty strings.
        String sdkPath = PropertiesComponent.getInstance().getValue("huawei.sdk.location");
        if (StringUtil.isEmpty(sdkPath)) {
            return;
        }
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        // If no emulator entry is found among the local HarmonyOS SDK components, the method ends
        // without deleting anything.
        Component emulatorComponent = localComponents.get(new PathAndApiVersion("emulator", INT_ZERO));
        if (emulatorComponent == null) {
            return;
        }
        String emulatorPath = emulatorComponent.getLocation().toString();
        File emulator = new File(emulatorPath);
        // The install directory is removed only if it still exists on disk; the result of
        // FileUtil.delete is not checked.
        if (emulator.exists()) {
            FileUtil.delete(emulator);
        }
    }

    /**
     * 获取面板组件
     */
    public JComponent getComponent() {
        return downloadEmulatorPanel;
    }
}
