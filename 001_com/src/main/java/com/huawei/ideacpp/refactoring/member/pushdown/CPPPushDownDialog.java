/*
 * A dialog for pushing members of a C++ class down into derived classes. It shows a member chooser
 * over the given rows. On OK it runs a CPPPushDownProcessor with the checked rows only, through
 * the dialog's refactoring machinery.
 */
package com.huawei.ideacpp.refactoring.member.pushdown;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberSelectionPanel;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.ui.RefactoringDialog;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;

/**
 * Refactor > Push Members Down of a C++ class: the members to push into the classes derived from it.
 */
public class CPPPushDownDialog extends RefactoringDialog {
    private final CPPStructSpecifier myClass;
    private final List<CPPMemberInfo> myMemberInfos;

    public CPPPushDownDialog(Project project, CPPStructSpecifier aClass, List<CPPMemberInfo> memberInfos) {
        super(project, true);
        myClass = aClass;
        myMemberInfos = memberInfos;
        setTitle("Push Members Down");
        // init() comes after the fields are set, since it builds the center panel from the class
        // and the rows.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new CPPMemberSelectionPanel("Members to be pushed down from " + myClass.getName(), myMemberInfos);
    }

    @Override
    protected void doAction() {
        // Rows left unchecked in the panel are dropped, and an empty selection is passed on as it
        // is.
        List<CPPMemberInfo> selected = myMemberInfos.stream().filter(CPPMemberInfo::isChecked)
            .collect(Collectors.toList());
        invokeRefactoring(new CPPPushDownProcessor(myClass, selected));
    }
}
