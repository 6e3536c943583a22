/*
 * A modal dialog for extracting a superclass: a name field sits above a member chooser built from
 * the given rows. OK first checks the name against an identifier pattern, then asks the handler
 * for conflicts on the checked rows. Only when both pass does it set the extract flag and close.
 * Callers then read that flag, along with the name, the checked members and the target file.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Refactor > Extract Superclass of a C++ class: the superclass's name and the members to move into it; OK checks
 * the members for conflicts first.
 */
public class CPPExtractSuperclassDialog extends DialogWrapper {
    /**
     * A C identifier: "Base_1" passes, while "1Base", "Base-X" and an empty name fail.
     */
    private static final Pattern ID_REGEX = Pattern.compile("[_A-Za-z][_A-Za-z0-9]*");

    private final CPPStructSpecifier mySubclass;
    private final List<CPPMemberInfo> myMemberInfos;
    private final CPPExtractSuperclassHandler myHandler;
    private final JTextField myNameField = new JTextField();
    private boolean isExtractSuperclass;

    public CPPExtractSuperclassDialog(Project project, CPPStructSpecifier subclass, List<CPPMemberInfo> memberInfos,
        String title, CPPExtractSuperclassHandler handler) {
        // init() runs last because it builds the panels, and the center panel reads the member
        // rows set just above.
        super(project, true);
        mySubclass = subclass;
        myMemberInfos = memberInfos;
        myHandler = handler;
        setTitle(title);
        init();
    }

    @Override
    protected JComponent createNorthPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel("Superclass name:"), BorderLayout.WEST);
        panel.add(myNameField, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected JComponent createCenterPanel() {
        // The panel receives the same row objects that getSelectedMemberInfos later filters by
        // their checked state.
        return new CPPMemberSelectionPanel("Members to Form Superclass", myMemberInfos);
    }

    @Override
    protected ValidationInfo doValidate() {
        if (!ID_REGEX.matcher(getExtractedSuperName()).matches()) {
            return new ValidationInfo("Invalid superclass name", myNameField);
        }
        return null;
    }

    @Override
    protected void doOKAction() {
        // Validation runs again here so that OK never goes on with an invalid name.
        ValidationInfo info = doValidate();
        if (info != null) {
            setErrorText(info.message);
            return;
        }
        // When there are conflicts the dialog stays open and the extract flag stays false.
        if (!myHandler.checkConflicts(this, getSelectedMemberInfos())) {
            return;
        }
        // The flag is set only on this path, so a cancelled dialog reports false.
        isExtractSuperclass = true;
        close(OK_EXIT_CODE);
    }

    public boolean isExtractSuperclass() {
        return isExtractSuperclass;
    }

    public String getExtractedSuperName() {
        // The name is trimmed, so "  Base " is both checked and used as "Base".
        return myNameField.getText().trim();
    }

    public Collection<CPPMemberInfo> getSelectedMemberInfos() {
        // Computed anew on each call from the rows' current checked state.
        return myMemberInfos.stream().filter(CPPMemberInfo::isChecked).collect(Collectors.toList());
    }

    /** The file of the class, where the superclass is declared. */
    public VirtualFile getTarget() {
        return mySubclass.getContainingFile().getVirtualFile();
    }
}
