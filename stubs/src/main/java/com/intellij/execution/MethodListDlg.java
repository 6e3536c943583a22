// Stand-in for the host's MethodListDlg: picks one of a class's methods (its own and inherited) that the filter
// accepts, listed by name; the start's input picks one by its name.
package com.intellij.execution;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.ui.components.JBList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Lists the names of the class's methods that the filter accepts, sorted by name with the first
 * preselected; OK records the highlighted method for getSelected, which stays null before OK.
 */
public class MethodListDlg extends DialogWrapper {
    private final List<PsiMethod> methods = new ArrayList<>();
    private final JBList<String> list = new JBList<>();
    private PsiMethod selected;

    public MethodListDlg(PsiClass psiClass, Condition<? super PsiMethod> filter, JComponent parent) {
        super(parent, false);
        for (PsiMethod method : psiClass.getAllMethods()) {
            if (filter.value(method)) {
                methods.add(method);
            }
        }
        methods.sort(Comparator.comparing(PsiMethod::getName));
        list.setListData(methods.stream().map(PsiMethod::getName).toArray(String[]::new));
        if (!methods.isEmpty()) {
            list.setSelectedIndex(0);
        }
        setTitle(ExecutionBundle.message("choose.test.method.dialog.title"));
        init();
    }

    public PsiMethod getSelected() {
        return selected;
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(list);
    }

    @Override
    protected void doOKAction() {
        int index = list.getSelectedIndex();
        selected = index < 0 ? null : methods.get(index);
        super.doOKAction();
    }
}
