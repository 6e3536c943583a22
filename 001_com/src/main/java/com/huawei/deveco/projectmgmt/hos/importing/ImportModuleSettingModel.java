/*
 * Holds the settings shown for one module in the import step: selection (true by default), name,
 * source location, status text and icon, and whether renaming and toggling selection are allowed.
 * It also keeps a list of action listeners that moduleUpdate notifies, so a change to these fields
 * can be announced to whoever registered.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.google.common.base.Strings;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.intellij.openapi.ui.MessageType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

public class ImportModuleSettingModel {

    private boolean isSelected = true;
    private String moduleName;
    private String moduleTipText;
    private Icon moduleTipIcon;
    private String sourceLocation;
    private boolean isRenameModule;
    private boolean isToggleModuleSelection;

    /**
     * Listeners are called in the order they were added; adding the same listener twice means it
     * is called twice.
     */
    private final List<ActionListener> myListenerList = new LinkedList<>();

    public void addActionListener(ActionListener actionListener) {
        myListenerList.add(actionListener);
    }

    public void moduleUpdate() {
        // One event object, with this model as source, id 0 and no command, is shared by all
        // listeners.
        final ActionEvent actionEvent = new ActionEvent(this, 0, null);
        for (ActionListener myAction : myListenerList) {
            myAction.actionPerformed(actionEvent);
        }
    }

    public void setModuleStatus(MessageType messageType, String tipText){
        // A null type clears the icon. A null tip becomes an empty string before the HTML
        // conversion, so the converter never receives null.
        moduleTipIcon = messageType == null ? null : messageType.getDefaultIcon();
        moduleTipText = HosCommonProjectUtil.toHtmlString(Strings.nullToEmpty(tipText));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleTipText() {
        return moduleTipText;
    }

    public Icon getModuleTipIcon() {
        return moduleTipIcon;
    }

    public String getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(String sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public boolean isRenameModule() {
        return isRenameModule;
    }

    public void setRenameModule(boolean renameModule) {
        isRenameModule = renameModule;
    }

    public boolean isToggleModuleSelection() {
        return isToggleModuleSelection;
    }

    public void setToggleModuleSelection(boolean toggleModuleSelection) {
        isToggleModuleSelection = toggleModuleSelection;
    }
}
