/*
 * Builds the welcome window's content: a root panel with a fixed-width left column (west) and a
 * right area (center), each filled by a pane object, all wrapped in a sliding panel that callers
 * embed. createDialog is the only way to get an instance: the constructor builds the panels
 * through setupUI, then init sizes, colors and fills them. isChanged and refreshComponentSize let
 * the host re-apply scaled sizes when the root's preferred size no longer matches the scaled
 * default. dispose releases both panes.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.BalloonLayout;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBSlidingPanel;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.TitledBorder;

/**
 * DevEco欢迎界面主体
 *
 */
public class DevEcoWelcomeDialog implements Disposable {
    /**
     * Unscaled pixel sizes. JBUI.size scales them for the current UI scale before use.
     */
    public static final int DEFAULT_HEIGHT = 664;
    public static final int DEFAULT_WIDTH = 1094;
    public static final String DEFAULT_FONT = "HuaweiSansLight";

    /**
     * Each JBColor holds a light-theme and a dark-theme value. namedColor first looks up the theme
     * key and falls back to the given pair.
     */
    public static final JBColor RIGHT_BACKGROUND_COLOR = new JBColor(Color.WHITE, new Color(0x333840));
    public static final JBColor LEFT_BACKGROUND_COLOR = JBColor.namedColor("WelcomeScreen.background",
            new JBColor(0xF7F7F7, 0x292D33));
    public static final JBColor LEFT_LINK_FONT_COLOR = JBColor.namedColor("WelcomeScreen.linkFont",
            new JBColor(0x000000, 0xBBBBBB));

    private static final int LEFT_WIDTH = 224;

    /**
     * Created in the constructor after setupUI, so that init can register the root panel in it.
     */
    private final JBSlidingPanel mySlidingPanel;

    /**
     * 面板左侧
     */
    private WelcomeLeftPane myWelcomeLeftPane;
    /**
     * Set in init and nulled in dispose. refreshComponentSize and getBalloonLayout must not be
     * called after dispose.
     */
    private WelcomeRightPane myWelcomeRightPane;
    private JPanel myRootPane;
    private JPanel myLeftPanel;
    private JPanel myRightPanel;

    /**
     * setupUI must run before init, which reads all three panels.
     */
    private DevEcoWelcomeDialog() {
        setupUI();
        mySlidingPanel = new JBSlidingPanel();
    }

    private void init(JRootPane rootPane) {
        // The root panel is the sliding panel's only registered card, under the name "root".
        mySlidingPanel.add("root", myRootPane);

        // setComponentSize sets the left panel to LEFT_WIDTH by the default height. That preferred
        // size is later replaced by the JBDimension below, whose height is -1.
        setComponentSize();
        setBackGround();
        // The left pane receives the frame's root pane, and the balloon layout is later taken from
        // this pane.
        myWelcomeLeftPane = WelcomeLeftPane.createPane(rootPane);
        myLeftPanel.add(myWelcomeLeftPane.getComponent(), BorderLayout.CENTER);
        myLeftPanel.setPreferredSize(new JBDimension(LEFT_WIDTH, -1));

        myWelcomeRightPane = WelcomeRightPane.createPane();
        myRightPanel.add(myWelcomeRightPane.getComponent(), BorderLayout.CENTER);
    }

    private void setComponentSize() {
        myRootPane.setPreferredSize(JBUI.size(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        myLeftPanel.setPreferredSize(JBUI.size(LEFT_WIDTH, DEFAULT_HEIGHT));
    }

    /**
     * refreshComponentSize
     */
    public void refreshComponentSize() {
        // Sizes are re-applied first, then each pane refreshes its own layout.
        setComponentSize();
        myWelcomeLeftPane.refreshComponentSize();
        myWelcomeRightPane.refreshComponentUI();
    }

    /**
     * isChanged
     *
     * @return  boolean
     */
    public boolean isChanged() {
        // Compares a freshly scaled default with the stored preferred size. For example, if the
        // scale moves from 1.0 to 1.5, JBUI.size gives 1641x996 while the panel still holds
        // 1094x664, so this returns true.
        return !JBUI.size(DEFAULT_WIDTH, DEFAULT_HEIGHT).getSize().equals(myRootPane.getPreferredSize());
    }

    private void setBackGround() {
        // The left panel gets its own fixed light/dark pair, while the root and right panels share
        // RIGHT_BACKGROUND_COLOR.
        myLeftPanel.setBackground(new JBColor(new Color(15921906), new Color(2698547)));
        myRootPane.setBackground(RIGHT_BACKGROUND_COLOR);
        myRightPanel.setBackground(RIGHT_BACKGROUND_COLOR);
    }

    /**
     * Returns the sliding panel, not the root panel, so the embedding frame holds the outermost
     * wrapper.
     */
    public JComponent getComponent() {
        return mySlidingPanel;
    }

    /**
     * createDialog
     *
     * @param rootPane rootPane
     * @return  DevEcoWelcomeDialog
     */
    public static DevEcoWelcomeDialog createDialog(JRootPane rootPane) {
        DevEcoWelcomeDialog dialog = new DevEcoWelcomeDialog();
        dialog.init(rootPane);
        return dialog;
    }

    @Override
    public void dispose() {
        // Both panes are disposed and then nulled. After this, any call that reaches a pane throws
        // a NullPointerException.
        Disposer.dispose(myWelcomeRightPane);
        Disposer.dispose(myWelcomeLeftPane);
        this.myWelcomeRightPane = null;
        this.myWelcomeLeftPane = null;
    }

    /**
     * Delegates to the left pane, which owns the balloon layout.
     */
    BalloonLayout getBalloonLayout() {
        return myWelcomeLeftPane.getBalloonLayout();
    }

    // CHECKSTYLE:OFF：generated
    private void setupUI() {
        // Builds the panel tree: the root panel uses BorderLayout, with the left panel WEST and
        // the right panel CENTER. The sizes and colors set here are overwritten by init through
        // setComponentSize and setBackGround.
        myRootPane = new JPanel();
        myRootPane.setLayout(new BorderLayout(0, 0));
        myRootPane.setBackground(new Color(-855310));
        myRootPane.setMinimumSize(new Dimension(-1, -1));
        myRootPane.setPreferredSize(new Dimension(1096, 665));
        myLeftPanel = new JPanel();
        myLeftPanel.setLayout(new BorderLayout(0, 0));
        myLeftPanel.setBackground(new Color(-855310));
        myLeftPanel.setInheritsPopupMenu(false);
        myLeftPanel.setMinimumSize(new Dimension(20, 0));
        myLeftPanel.setPreferredSize(new Dimension(-1, 0));
        myRootPane.add(myLeftPanel, BorderLayout.WEST);
        myRightPanel = new JPanel();
        myRightPanel.setLayout(new BorderLayout(0, 0));
        myRightPanel.setBackground(new Color(-1));
        myRootPane.add(myRightPanel, BorderLayout.CENTER);
        // An empty border with a null title, so the right panel gets no visible frame or caption.
        myRightPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION, null, null));
    }
    // CHECKSTYLE:ON
    public JComponent $$$getRootComponent$$$() {
        // Gives the root panel directly, skipping the sliding panel that getComponent returns.
        return myRootPane;
    }

}
