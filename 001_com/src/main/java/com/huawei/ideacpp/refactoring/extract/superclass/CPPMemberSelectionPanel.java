/*
 * Lays out the member selection table in a scroll pane under a titled separator. The model is
 * created without a table and is linked to it by the CPPMemberSelectionTable constructor through
 * setTable.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.refactoring.ui.AbstractMemberSelectionPanel;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SeparatorFactory;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;

public class CPPMemberSelectionPanel extends AbstractMemberSelectionPanel<SymbolicElement, CPPMemberInfo> {

    private final CPPMemberSelectionTable myTable;

    public CPPMemberSelectionPanel(String title, List<CPPMemberInfo> memberInfoList) {
        setLayout(new BorderLayout());


        // The model gets null for its table because the table is built from this model; the table
        // constructor replaces the null.
        CPPMemberSelectionTable.CPPMemberInfoModel model = new CPPMemberSelectionTable.CPPMemberInfoModel(memberInfoList, null);
        myTable = new CPPMemberSelectionTable(memberInfoList, model);
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myTable);
        add(SeparatorFactory.createSeparator(title, myTable), BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public CPPMemberSelectionTable getTable() {
        return myTable;
    }
}
