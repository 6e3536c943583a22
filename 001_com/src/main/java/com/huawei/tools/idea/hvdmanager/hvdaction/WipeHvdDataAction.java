/*
 * Erases the user data of one emulator, but only when it is stopped and the user confirms.
 * doPerformed reads the set of running names from the HvdManagerConnection singleton. If this
 * entry's name is in that set, it shows an error dialog and wipes nothing. Otherwise a yes/no
 * dialog asks the user first, and only a YES answer calls wipeUserData and then marks the deploy
 * files dirty.
 */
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
 * The action of wipe user data
 */
public class WipeHvdDataAction extends HvdAction {
    /**
     * Supplies the parent component for both dialogs in doPerformed.
     */
    private final HvdInfoProvider provider;


    /**
     * Create new wipe user data action.
     *
     * @param hvdInfo emulator info
     */
    public WipeHvdDataAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.wipeuserdata.text"),
                HvdBundle.message("hvd.ui.action.wipeuserdata.description"));
        this.provider = hvdInfoProvider;
    }

    @Override
    public void update() {}

    @Override
    public void initComponent(JLabel label) {
        // The label argument is ignored here; the caption is written to getComponent() instead.
        getComponent().setText(getText());
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        Set<String> runHvdSet = HvdManagerConnection.getInstance().getRunHvdNames();
        // Running emulators are matched by name only, so any running entry with the same name
        // blocks the wipe.
        if (runHvdSet.contains(hvdInfo.getName())) {
            Messages.showErrorDialog(provider.getComponent(),
                    HvdBundle.message("hvd.ui.action.wipeuserdata.errordialog.message"),
                    HvdBundle.message("hvd.ui.action.wipeuserdata.errordialog.title"));
            return;
        }
        // The name is placed into the localized message with a fixed root locale, so number and
        // case formatting does not follow the user's locale.
        int result = Messages.showYesNoDialog(provider.getComponent(),
                String.format(Locale.ROOT, HvdBundle.message("hvd.ui.action.wipeuserdata.yesnodialog.message"),
                        hvdInfo.getName()),
                HvdBundle.message("hvd.ui.action.wipeuserdata.yesnodialog.title"), AllIcons.General.QuestionDialog);
        if (result == Messages.YES) {
            managerConnection.wipeUserData(hvdInfo);
            // The dirty mark is set only after wipeUserData returns, with the value 20; what that
            // value means is decided inside HvdInfo.
            hvdInfo.setDeployFileDirty(20);
        }
    }
}
