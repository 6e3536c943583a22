/*
 * Opens a dialog for pulling members of a C++ struct or class up into one of its bases. A combo
 * box lists the bases, and a selection panel below it lists the members to move. The map from each
 * base to its direct child drives both parts: choosing a base rebuilds the member list from that
 * child's body. On OK, doAction first collects conflicts under a progress bar inside a read
 * action. It then hands the chosen base, its enclosing declaration, the direct child and the
 * member infos to CPPPullUpProcessor and closes the dialog.
 */
package com.huawei.ideacpp.refactoring.member.pullup;

import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperClassUtil;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberSelectionPanel;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPPullUpConflictsUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Description: 拉取成员上移对话框
 */
public class CPPPullUpDialog extends RefactoringDialog {
    /**
     * The class the refactoring started from; its name appears in the combo label and its file is
     * passed to the processor.
     */
    private final CPPStructSpecifier mySubClass;
    /**
     * Replaced together with the selection panel when another base is chosen, so doAction sends
     * the list that the visible panel was built from.
     */
    private List<CPPMemberInfo> myMemberInfos;
    /**
     * Keys fill the combo box; the value for a base is the class whose members are offered when
     * that base is chosen, and it is also what the processor receives.
     */
    private final Map<CPPStructSpecifier, CPPStructSpecifier> mySuperToChild;

    private ComboBox<CPPStructSpecifier> myClassCombo;
    private CPPMemberSelectionPanel myMemberSelectionPanel;

    /**
     * 构造拉取成员上移对话框
     *
     * @param project 项目实例
     * @param aClass 待上移成员的子类
     * @param superToChildTable 基类和子类映射表
     * @param members 成员信息
     */
    public CPPPullUpDialog(Project project, CPPStructSpecifier aClass,
                              Map<CPPStructSpecifier, CPPStructSpecifier> superToChildTable,
                              List<CPPMemberInfo> members) {
        super(project, true);
        mySubClass = aClass;
        myMemberInfos = members;
        mySuperToChild = superToChildTable;
        setTitle("Pull Members Up");
        // Must run after the fields are set, because init builds the north and center panels,
        // which read mySuperToChild, mySubClass and myMemberInfos.
        init();
    }

    @Override
    protected void doAction() {
        CPPStructSpecifier superClass = getSuperClass();

        // Runs before the null check on superClass, so the conflict search may receive a null
        // base; returning here leaves the dialog open.
        if (!checkConflicts(mySubClass, superClass, myMemberInfos)) {
            return;
        }

        // With no base selected nothing is refactored and the dialog stays open.
        if (superClass != null) {
            String name = superClass.getName();
            // The processor gets the base's name, the declaration enclosing the base, the base's
            // direct child from the map, the member infos as a new array and the subclass's file;
            // the trailing null and false are passed as they stand.
            CPPPullUpProcessor
                pullUpHelper = new CPPPullUpProcessor(name,
                    PsiTreeUtil.getParentOfType(superClass, CPPSimpleDeclaration.class),
                    mySuperToChild.get(superClass), myMemberInfos.toArray(new CPPMemberInfo[0]),
                    mySubClass.getContainingFile().getVirtualFile(), null, false);
            // 将成员拉入基类
            invokeRefactoring(pullUpHelper);
            close(DialogWrapper.OK_EXIT_CODE);
        }
    }

    private boolean checkConflicts(StructSpecifierLike subclass, CPPStructSpecifier superclass,
                                   List<CPPMemberInfo> infos) {
        MultiMap<PsiElement, String> conflicts = new MultiMap<>();
        // runProcessWithProgressSynchronously returns false when the user cancels the cancellable
        // progress, which aborts the action; the search runs in a read action because it walks the
        // PSI off the UI thread.
        if (!ProgressManager.getInstance()
                .runProcessWithProgressSynchronously(() -> ApplicationManager.getApplication()
                        .runReadAction(() -> conflicts
                                .putAllValues(CPPPullUpConflictsUtil.checkConflicts(subclass, superclass, infos,
                                        false))), "Detecting Possible Conflicts...", true, myProject)) {
            return false;
        }
        // The result of showConflicts for the collected conflicts decides whether doAction goes
        // on.
        return CPPExtractSuperClassUtil.showConflicts(this, conflicts, myProject);
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        // Shared constraints make each component fill a whole row; the label lands in row 0 and
        // the combo in row 1 once gridy is bumped.
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.insets = JBUI.insets(4, 0, 4, 8);
        gbConstraints.weighty = 1.0;
        gbConstraints.weightx = 1.0;
        gbConstraints.gridy = 0;
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.anchor = GridBagConstraints.WEST;
        JPanel panel = new JPanel(new GridBagLayout());
        initBaseCombo(panel, gbConstraints);
        gbConstraints.gridy++;
        panel.add(myClassCombo, gbConstraints);

        return panel;
    }

    private void initBaseCombo(JPanel panel, GridBagConstraints gbConstraints) {
        JLabel classComboLabel = new JLabel();
        panel.add(classComboLabel, gbConstraints);
        // The combo holds the map's keys in the map's iteration order; the listener is attached
        // after construction, so filling the combo triggers no rebuild.
        myClassCombo = new ComboBox<>(mySuperToChild.keySet().toArray(new CPPStructSpecifier[0]));
        myClassCombo.setRenderer(new CPPPullUpDialog.CPPStructNameCellRenderer());
        myClassCombo.addActionListener(actionEvent -> updateMemberPanels());
        classComboLabel.setText("Pull up members of " + mySubClass.getName() + " to:");
        classComboLabel.setLabelFor(myClassCombo);
    }

    @Nullable
    public CPPStructSpecifier getSuperClass() {
        // Null until createNorthPanel has built the combo, or when the selection is not a struct
        // specifier.
        if (myClassCombo != null) {
            Object item = myClassCombo.getSelectedItem();
            if (item instanceof CPPStructSpecifier) {
                return (CPPStructSpecifier) item;
            }

        }
        return null;
    }

    private void updateMemberPanels() {
        // Skipped until createCenterPanel has made the first panel.
        if (myMemberSelectionPanel != null) {
            CPPStructSpecifier superClass = getSuperClass();
            if (superClass == null) {
                throw new IllegalStateException("Failed because the superClass is null.");
            }
            // Members come from the direct child of the chosen base, not from mySubClass: with C :
            // B : A, choosing A lists B's members.
            CPPStructBody body = mySuperToChild.get(superClass).getStructBody();
            // A child without a body keeps the old panel and the old member list.
            if (body != null) {
                myMemberInfos = CPPExtractSuperClassUtil.getAllMemberInfo(body);
                // The panel is swapped in place inside its BorderLayout parent; revalidate and
                // repaint make the swap show.
                Container parent = myMemberSelectionPanel.getParent();
                parent.remove(myMemberSelectionPanel);
                myMemberSelectionPanel = new CPPMemberSelectionPanel("Members to be pulled up", myMemberInfos);
                parent.add(myMemberSelectionPanel, BorderLayout.CENTER);
                parent.revalidate();
                parent.repaint();
            }
            // Refreshes the table of whichever panel is current, including when the old one was
            // kept.
            myMemberSelectionPanel.getTable().fireExternalDataChange();
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        myMemberSelectionPanel = new CPPMemberSelectionPanel("Members to be pulled up", myMemberInfos);
        panel.add(myMemberSelectionPanel, BorderLayout.CENTER);

        return panel;
    }

    private static class CPPStructNameCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean isCellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, isCellHasFocus);

            if (value instanceof CPPStructSpecifier) {
                    CPPName name = ((CPPStructSpecifier)value).getCPPName();
                    if (name != null) {
                        // A struct without a CPPName keeps the default text set by the superclass
                        // renderer.
                        setText(name.getFullName());
                    }
            }
            return component;
        }
    }
}
