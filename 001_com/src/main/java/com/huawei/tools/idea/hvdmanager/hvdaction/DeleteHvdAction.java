package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.Messages;

import java.util.Locale;
import java.util.Set;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * The action class of delete HVD when right click HVD table selected to show the menu and
 * press DELETE button will perform a delete function.
 */
public class DeleteHvdAction extends HvdAction {
    private final HvdInfoProvider provider;

    public DeleteHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider provider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.delete.text"),
            HvdBundle.message("hvd.ui.action.delete.description"));
        this.provider = provider;
    }

    /**
     * Delete is always enabled; a running HVD is rejected when the action is performed.
     *
     * @return true
     */
    @Override
    public boolean isEnabled() {
        // Overrides the base null check as well, so a click always reaches doPerformed, which
        // tests for a null HVD itself.
        return true;
    }

    @Override
    public void update() {
    }

    @Override
    public void initComponent(JLabel comp) {
        if (comp != null) {
            comp.setText(getText());
        }
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection manageConn = HvdManagerConnection.getInstance();
        // The running set is read at click time, so an HVD started after the table was drawn is
        // still rejected.
        Set<String> runHvdNames = manageConn.getRunHvdNames();

        // Obtain the name of the running HVD. If the running HVD is deleted, an error
        // message is displayed.
        if (runHvdNames.contains(hvdInfo.getName())) {
            Messages.showErrorDialog(provider.getComponent(),
                HvdBundle.message("hvd.ui.action.delete.error.message"),
                HvdBundle.message("hvd.ui.action.delete.error.title"));
            return;
        }

        int result = Messages.showYesNoDialog(provider.getComponent(),
            String.format(Locale.ROOT,
                HvdBundle.message("hvd.ui.action.delete.yesnodialog.message"),
                hvdInfo.getName()), HvdBundle.message("hvd.ui.action.delete.yesnodialog.title"),
            AllIcons.General.QuestionDialog);
        // 0 is the Yes answer; No or closing the dialog leaves the HVD untouched.
        if (result == 0) {
            manageConn.deleteHvd(hvdInfo);
            // Refresh after deleting so the removed HVD leaves the table.
            provider.refreshHvds();
        }
    }
}
