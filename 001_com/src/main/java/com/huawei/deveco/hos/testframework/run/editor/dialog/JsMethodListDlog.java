package com.huawei.deveco.hos.testframework.run.editor.dialog;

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
 * The JsMethodListDlog class represents a dialog for selecting a JavaScript method from a list.
 */
public class JsMethodListDlog extends DialogWrapper {
    private final JPanel myWholePanel = new JPanel(new BorderLayout());
    private final SortedListModel<String> lm = new SortedListModel<>(String::compareTo);
    private final JList<String> strlist = new JBList<>(lm);

    /**
     * Constructs a JsMethodListDlog object with the specified parameters.
     *
     * @param allMethods an array of strings containing all the available JavaScript methods
     * @param parent the parent component of the dialog
     */
    public JsMethodListDlog(String[] allMethods, @NotNull JComponent parent) {
        // The second argument means this dialog cannot serve as the parent of other dialogs.
        super(parent, false);
        lm.addAll(Arrays.asList(allMethods));

        myWholePanel.add(ScrollPaneFactory.createScrollPane(strlist));

        strlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        new DoubleClickListener() {
            @Override
            protected boolean onDoubleClick(MouseEvent event) {
                // A double-click closes the dialog with OK, the same as pressing the OK button, so
                // getSelected returns the clicked entry.
                JsMethodListDlog.this.close(DialogWrapper.OK_EXIT_CODE);
                return true;
            }
        }.installOn(strlist);

        // The first entry is preselected when nothing is selected, so OK without a click still
        // returns a method unless the list is empty.
        ScrollingUtil.ensureSelectionExists(strlist);
        TreeUIHelper.getInstance().installListSpeedSearch(strlist);
        setTitle(ExecutionBundle.message("choose.test.method.dialog.title"));
        // init builds the dialog by calling createCenterPanel, so the panel and the list must be
        // filled before this call.
        init();
    }

    /**
     * Creates and returns the center panel of the dialog.
     *
     * @return the center panel of the dialog
     */
    @Override
    protected JComponent createCenterPanel() {
        return myWholePanel;
    }

    /**
     * Returns the preferred focused component of the dialog.
     *
     * @return the preferred focused component of the dialog
     */
    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return strlist;
    }

    /**
     * Returns the selected method name from the dialog.
     *
     * @return the selected method name from the dialog
     */
    public String getSelected() {
        // Returns null when nothing is selected, for example when allMethods is empty.
        return strlist.getSelectedValue();
    }
}
