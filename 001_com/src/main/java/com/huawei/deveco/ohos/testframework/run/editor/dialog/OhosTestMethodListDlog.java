/*
 * Shows the given test method names in a sorted, single-selection list inside a dialog; a double
 * click closes it with the OK code, after which getSelected returns the chosen name.
 */
package com.huawei.deveco.ohos.testframework.run.editor.dialog;

import com.intellij.execution.ExecutionBundle;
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
 * Test method list dialog
 */
public class OhosTestMethodListDlog extends DialogWrapper {

    private final JPanel myWholePanel = new JPanel(new BorderLayout());
    /**
     * Entries are kept in String order whatever the input order, so ["b", "a"] is shown as a, b.
     */
    private final SortedListModel<String> lm = new SortedListModel<String>(String::compareTo);
    private final JList<String> strlist = new JBList<>(lm);

    public OhosTestMethodListDlog(String[] allMthods, @NotNull JComponent parent) {
        super(parent, false);
        lm.addAll(Arrays.asList(allMthods));
        myWholePanel.add(ScrollPaneFactory.createScrollPane(strlist));
        strlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        new DoubleClickListener() {
            @Override
            protected boolean onDoubleClick(MouseEvent event) {
                // A double click counts as OK, so callers read getSelected once the dialog
                // returns.
                close(OK_EXIT_CODE);
                return true;
            }
        }.installOn(strlist);

        // Selects the first entry when none is selected, so pressing OK straight away still yields
        // a name.
        ScrollingUtil.ensureSelectionExists(strlist);
        TreeUIHelper.getInstance().installListSpeedSearch(strlist);

        setTitle(ExecutionBundle.message("choose.test.method.dialog.title"));
        // Runs last, after the list is filled and the title is set, because init builds the dialog
        // from createCenterPanel.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return myWholePanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return strlist;
    }

    /**
     * Returns null when the list is empty.
     */
    public String getSelected() {
        return strlist.getSelectedValue();
    }
}
