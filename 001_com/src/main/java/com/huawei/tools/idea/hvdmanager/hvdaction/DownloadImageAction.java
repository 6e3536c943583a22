package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaDialogSdkInfoHandler;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.ImagePath;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * The action class of downloading the HVD image. The image package for starting the selected HVD data is
 * downloaded by clicking Download HVD image.
 */
public class DownloadImageAction extends HvdAction {
    private static final Logger LOG = Logger.getInstance(DownloadImageAction.class);

    private final HvdInfoProvider provider;
    private HvdAction runAction;

    public DownloadImageAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider provider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.download.image.text"),
            HvdBundle.message("hvd.ui.action.download.image.description"));
        this.provider = provider;

        // While the pointer is over the icon the provider's local list timer task is paused;
        // leaving the icon restarts it.
        getComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                provider.stopLocalListTimerTask();
            }

            @Override
            public void mouseExited(MouseEvent event) {
                provider.startLocalListTimerTask();
            }
        });
        // getComponent() above already ran initComponent, which hides and disables the label;
        // update then sets visibility from whether the image exists.
        update();
    }

    /**
     * Shows the download icon when the HVD image does not exist; otherwise hides it
     * and shows the run action instead.
     */
    @Override
    public void update() {
        HvdInfo hvdInfo = getHvdInfo();
        JLabel comp = getComponent();
        // A null HVD is handled like one whose image exists: the download icon is hidden and the
        // run action shown.
        if (hvdInfo == null || hvdInfo.isExistImage()) {
            setEnabled(false);
            comp.setVisible(false);
            disableRunAction();
        } else {
            setEnabled(true);
            comp.setVisible(true);
        }
    }

    /**
     * There are two operation method that can download the image, click the download
     * image and click the green triangle to run the mirror download
     */
    private void disableRunAction() {
        // Show and enable the run action in place of the download icon
        ApplicationManager.getApplication().invokeLater(() -> {
            // runAction is set after construction through setRunAction, so it may still be null
            // when this runs; the change is then skipped.
            if (runAction == null) {
                return;
            }
            runAction.setVisible(true);
            runAction.setEnabled(true);
        });
    }

    public void setRunAction(HvdAction runAction) {
        this.runAction = runAction;
    }

    @Override
    public void initComponent(JLabel comp) {
        if (comp != null) {
            comp.setIcon(HvdIconPair.DOWNLOAD_DEFAULT.getIcon());
            comp.setToolTipText(getDescription());
            comp.setVisible(false);
        }
        setEnabled(false);
    }

    @Override
    public void doPerformed() {
        if (!isEnabled()) {
            return;
        }

        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        String deviceType = hvdInfo.getDeviceType();
        String path = ImagePath.getImagePath(deviceType);
        String apiVersion = hvdInfo.getApiVersion();
        // Without an image path for the device type or an API version, no dialog opens.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(apiVersion)) {
            return;
        }

        // Open the install dialog for the image path and API version of the device type.
        try {
            HosIdeaDialogSdkInfoHandler sdkHandler = new HosIdeaDialogSdkInfoHandler();
            // apiVersion must be a decimal integer, e.g. "6" becomes 6; otherwise the error is
            // logged and neither the dialog nor the refresh happens.
            PathAndApiVersion data = new PathAndApiVersion(path, Integer.parseInt(apiVersion));
            sdkHandler.showInstallPackagesDialog(data);
            // Set and refreshed after the install dialog returns, whether or not anything was
            // installed.
            HvdManagerConnection.getInstance().setUpdateImageEnable(true);
            provider.refreshHvds();
        } catch (NumberFormatException e) {
            LOG.error(e);
        }
    }
}
