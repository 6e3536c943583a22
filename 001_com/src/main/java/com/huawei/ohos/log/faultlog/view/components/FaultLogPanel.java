/*
 * Lays out the fault log view: a vertical action toolbar on the left and a split pane with the
 * scrollable entry tree beside the console. The tree and toolbar are given the console and the
 * shared FaultLogFilterModel, and the toolbar builds its actions from them. printLog carries a
 * tree selection through to the console: it re-reads the entry's raw text from the device through
 * the tree's service and prints it. The console is also registered as a Disposer child of this
 * panel. dispose releases the split pane, console, tree and project references.
 */
package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Class to configure the FaultLog Panel.
 *
 */
public class FaultLogPanel extends JPanel implements Disposable {
    private static final Color NONE_COLOR = new Color(0, 0, 0, 0);
    private Project project;
    private FaultLogConsole console;
    private FaultLogEntryTree entryTree;
    private JScrollPane treePanel;
    private JSplitPane splitPane;
    private FaultLogToolsBar toolsBar;

    /**
     * Creates the fault log panel.
     *
     * @param project             project contains fault log panel.
     * @param faultLogFilterModel describe FaultLogFilter Model Object.
     */
    public FaultLogPanel(Project project, FaultLogFilterModel faultLogFilterModel) {
        this.project = project;
        // These are the shared Swing defaults, so removing the two border keys affects every split
        // pane created afterwards, not only this one.
        UIDefaults consoleDefaults = UIManager.getDefaults();
        consoleDefaults.remove("SplitPane.border");
        consoleDefaults.remove("SplitPaneDivider.border");
        this.console = new FaultLogConsole(project);
        this.entryTree = new FaultLogEntryTree(this.console, faultLogFilterModel);
        this.treePanel = new JBScrollPane(this.entryTree);
        this.toolsBar = new FaultLogToolsBar(project, entryTree, faultLogFilterModel, console);
        // The tree takes the toolbar's background so the two sit on one colour.
        this.entryTree.setBackground(toolsBar.getBackground());
        this.init(faultLogFilterModel);
    }

    public FaultLogEntryTree getEntryTree() {
        return entryTree;
    }

    /**
     * Replaces the split pane's UI with one whose divider first sets a fully transparent colour
     * and then paints as usual.
     */
    public void setSplitPaneUI() {
        splitPane.setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new BasicSplitPaneDivider(this) {
                    @Override
                    public void paint(Graphics graphics) {
                        graphics.setColor(NONE_COLOR);
                        super.paint(graphics);
                    }
                };
            }
        });
    }

    /**
     * Function to print faultlog in console panel.
     *
     * @param treePath     it is object of TreePath.
     * @param iHarmonyDevice it is object of IHarmonyDevice.
     */
    public final void printLog(TreePath treePath, IHarmonyDevice iHarmonyDevice) {
        // An offline device cannot supply entry text, so the selection and the console are cleared
        // and nothing is fetched. The device must not be null, because its status is read before
        // any check.
        if (iHarmonyDevice.getStatus().equals(IHarmonyDevice.Status.OFFLINE)) {
            entryTree.clearSelection();
            entryTree.setSelectedPath(null);
            console.clear();
            return;
        }

        // A null path, or a last component that is not a DefaultMutableTreeNode, clears the
        // console. A node whose user object is not a FaultLogEntry leaves the console as it is.
        if (treePath != null && treePath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            if (selectionNode.getUserObject() instanceof FaultLogEntry) {
                FaultLogEntry entry = (FaultLogEntry) selectionNode.getUserObject();
                FaultLogEntry.Content content = new FaultLogEntry.Content();
                // The raw text is fetched from the device on every print and replaces whatever
                // content the entry held before.
                content.setRaw(entryTree.getFaultLoggerService().refreshEntryContent(iHarmonyDevice, entry));
                entry.setContent(content);
                entry.printToConsoleView(console, iHarmonyDevice);
            }
        } else {
            console.clear();
        }
    }

    private final void init(FaultLogFilterModel faultLogFilterModel) {
        this.setLayout(new BorderLayout());
        // The tree goes on the left and the console on the right. The true flag makes the pane
        // redraw continuously while the divider is dragged.
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, this.treePanel, this.console.getComponent());
        this.treePanel.setBorder(BorderFactory.createLineBorder(NONE_COLOR));
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setDividerSize(1);
        setSplitPaneUI();
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                // Worked example: at a panel width of 800, the console's minimum becomes 400x300,
                // the tree's minimum 200x300, and the divider returns to 200 on every resize.
                int width = FaultLogPanel.this.getWidth();
                FaultLogPanel.this.console.setMinimumSize(new Dimension(width / 2, 300));
                FaultLogPanel.this.treePanel.setMinimumSize(new Dimension(width / 4, 300));
                FaultLogPanel.this.splitPane.setDividerLocation(width / 4);
            }
        });
        this.add(this.splitPane, BorderLayout.CENTER);
        // The narrow toolbar is placed in WEST, so it stays to the left of the split pane at its
        // preferred width.
        this.add(this.toolsBar, BorderLayout.WEST);
        this.setVisible(true);
        // Ties the console's lifetime to this panel, so disposing the panel through Disposer also
        // disposes the console.
        Disposer.register(this, this.console);
    }

    /**
     * Disposes all the resources and objects used.
     */
    @Override
    public void dispose() {
        // Each reference is checked and then nulled, so a second call to dispose skips work that
        // is already done.
        if (this.splitPane != null) {
            this.splitPane.removeAll();
            this.splitPane = null;
        }
        if (this.console != null) {
            this.console.dispose();
            this.console = null;
        }
        if (this.entryTree != null) {
            // The tree is emptied before the reference is dropped.
            this.entryTree.clear();
            this.entryTree = null;
        }
        this.project = null;
        removeAll();
    }
}
