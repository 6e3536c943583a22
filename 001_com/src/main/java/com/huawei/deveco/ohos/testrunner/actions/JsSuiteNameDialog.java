/*
 * Lets the user pick one test suite name from a list. The given names are kept in alphabetical
 * order by a sorted model. Double-clicking an entry closes the dialog as OK, and typing jumps
 * through the list with speed search. After the dialog closes, getSelected returns the chosen
 * name.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.DoubleClickListener;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.ScrollingUtil;
import com.intellij.ui.SortedListModel;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.components.JBList;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JsSuiteNameDialog
 *
 */
public class JsSuiteNameDialog extends DialogWrapper {

    /**
     * Root panel; its BorderLayout gives the scrolled list the whole dialog body.
     */
    private final JPanel myWholePanel = new JPanel(new BorderLayout());

    /**
     * ListModel which keeps the items sorted.
     */
    private final SortedListModel<String> lm = new SortedListModel<>(String::compareTo);

    /**
     * JList, which is initialized with lm.
     */
    private final JList<String> strList = new JBList<>(lm);

    /**
     * Construction method
     *
     * @param suitNames suit names
     * @param parent parent component
     */
    public JsSuiteNameDialog(String[] suitNames, @NotNull JComponent parent) {
        // The dialog is parented to the given component and cannot itself be a parent.
        super(parent, false);

        // The given names are added to the list's sorted model.
        lm.addAll(Arrays.asList(suitNames));

        // Added without a constraint, the scroll pane goes to BorderLayout's center.
        myWholePanel.add(ScrollPaneFactory.createScrollPane(strList));

        strList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        new DoubleClickListener() {
            @Override
            protected boolean onDoubleClick(@NotNull MouseEvent event) {
                // A double-click ends the dialog with the same exit code as the OK button.
                close(DialogWrapper.OK_EXIT_CODE);
                return true;
            }
        }.installOn(strList);
        // When the list has items and nothing is selected, the first sorted name is selected, so
        // pressing OK at once returns it.
        ScrollingUtil.ensureSelectionExists(strList);
        TreeUIHelper.getInstance().installListSpeedSearch(strList);
        setTitle("Choose Test Suite Name");
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myWholePanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return strList;
    }

    /**
     * Get selected item
     *
     * @return selected item
     */
    public String getSelected() {
        // Null when nothing is selected, for example when the name array was empty.
        return strList.getSelectedValue();
    }
}
