package com.huawei.deveco.projectmgmt.ohos.sample;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleBean;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleImageBean;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImageSampleUtils;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.CommonActionsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.render.LabelBasedRenderer;
import com.intellij.ui.render.RenderingUtil;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.BooleanFunction;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectSamplePanel implements TreeSelectionListener {
    private static final Color GRAY_COLOR = JBColor.namedColor("Label.infoForeground", new JBColor(Gray._120, Gray._135));

    @NotNull
    private final ImportSampleModel projectModel;

    private final BooleanObserveValue canGoForward;

    private final String sampleType;

    private JPanel mContentPanel;
    @NotNull
    private JTextArea mDescription;
    @NotNull
    private JTree mTree;
    @NotNull
    private JLabel mBrowseSourceInGitee;
    @NotNull
    private JList<ImageIcon> mImageList;
    @NotNull
    private SampleSearchTextField mSearchTextField;
    @NotNull
    private JPanel mLeftPanel;
    private JPanel mMemberChooser;
    private JPanel mRightPanel;
    private JLabel mRightNoDataImage;
    private JLabel mRightNoDataTitle;
    private JPanel mLeftContentPanel;
    private JLabel mTipSelectSampleLabel;
    private JPanel rootPanel;
    private JBScrollPane treeScrollPane;
    private JPanel searchPanel;
    private JPanel tipSelectSamplePanel;
    private JPanel memberChooserPanel;
    private Future<?> future;

    public SelectSamplePanel(
        @NotNull ImportSampleModel model, String sampleType, BooleanObserveValue canGoForward) {
        $$$setupUI$$$();
        Objects.requireNonNull(model, "model should not be null");
        this.projectModel = model;
        this.sampleType = sampleType;
        this.canGoForward = canGoForward;
        mContentPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 1, 1, 1));
        mLeftPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 0, 0, 1));
        mLeftContentPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 0, 0, 0));
        mLeftPanel.setPreferredSize(new JBDimension(263, 497));
        mRightPanel.setPreferredSize(new JBDimension(653, 497));
        mSearchTextField.setPreferredSize(new JBDimension(-1, 24));
        mMemberChooser.setPreferredSize(new JBDimension(60, 34));
        treeScrollPane.setPreferredSize(new JBDimension(-1, 380));
        searchPanel.setPreferredSize(new JBDimension(-1, 36));
        memberChooserPanel.setPreferredSize(new JBDimension(183, 24));
        memberChooserPanel.setBorder(JBUI.Borders.empty(2, 6, 2, 0));
        tipSelectSamplePanel.setPreferredSize(new JBDimension(168, 28));

        mTree.setRowHeight(JBUI.scale(20));
        mDescription.setLineWrap(true);
        mDescription.setWrapStyleWord(true);
        mTipSelectSampleLabel.setIcon(AllIcons.General.BalloonError);
        mBrowseSourceInGitee.setForeground(JBColor.namedColor("Link.activeForeground"));
        mBrowseSourceInGitee.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mBrowseSourceInGitee.addMouseListener(
            new MouseClickedListener(
                () -> {
                    BrowserUtil.browse(model.getData().getUrl());
                }));
        initSampleTree();
        initImageList();
        initSearchTextField(sampleType);
        initMemberChooser();
        initRightNoDataComponent();
        initSelectSampleStep(sampleType);
    }

    public JComponent getRootPanel() {
        return rootPanel;
    }

    /**
     * 刷新左侧面板
     */
    public void refreshLeftPanel() {
        if (mTree.getSelectionCount() == 0) {
            TreeUtil.selectInTree(findFirstLeafTreeNode(), false, mTree);
            mTree.scrollRowToVisible(0);
        }
        Object component = mTree.getLastSelectedPathComponent();
        if (!(component instanceof DefaultMutableTreeNode)) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) component;
        if (!node.isLeaf()) {
            // 如果不是子节点
            canGoForward.set(false);
            return;
        }
        Object nodeInfo = node.getUserObject();
        if (nodeInfo instanceof SampleBean) {
            SampleBean sampleBean = (SampleBean) nodeInfo;
            displayRightPanel(sampleBean);
            canGoForward.set(true);
        }
    }

    private void initSelectSampleStep(String sampleType) {
        if (projectModel.getSampleData("", sampleType).isEmpty()) {
            showLeftNoDataComponent(true);
            showRightNoDataComponent(true);
            mTipSelectSampleLabel.setVisible(false);
            canGoForward.set(false);
            projectModel.setData(null);
            return;
        }
        createNodes(projectModel.getSampleData("", sampleType));

        // 展开所有节点
        TreeUtil.expandAll(mTree);
        if (!ProjectMgmtBundle.message("wizard.import.sample.ohos").equals(sampleType)) {
            // 默认选中第一个可选择的叶子节点
            TreeUtil.selectInTree(findFirstLeafTreeNode(), true, mTree);
            // 滚动到第一行
            mTree.scrollRowToVisible(0);
        }
    }

    private void initMemberChooser() {
        DefaultActionGroup actionGroup = new DefaultActionGroup();
        AnAction expandAll = CommonActionsManager.getInstance()
            .createExpandAllHeaderAction(mTree);
        expandAll.registerCustomShortcutSet(ActionManager.getInstance()
                .getAction("ExpandAll").getShortcutSet(), mMemberChooser);
        actionGroup.add(expandAll);
        AnAction collapseAll = CommonActionsManager.getInstance()
            .createCollapseAllHeaderAction(mTree);
        collapseAll.registerCustomShortcutSet(ActionManager.getInstance()
                .getAction("CollapseAll").getShortcutSet(), mMemberChooser);
        actionGroup.add(collapseAll);

        mMemberChooser.add(ActionManager.getInstance()
            .createActionToolbar("Chooser", actionGroup, true).getComponent(), BorderLayout.CENTER);
    }

    private void initRightNoDataComponent() {
        mRightNoDataImage.setIcon(UIUtil.isUnderDarcula() ? Icons.NO_SAMPLE_DARK : Icons.NO_SAMPLE_LIGHT);
        mRightNoDataTitle.setBackground(JBColor.WHITE);
        mRightNoDataTitle.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        showRightNoDataComponent(true);
    }

    private void initImageList() {
        DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer();
        cellRenderer.setOpaque(false);
        mImageList.setCellRenderer(cellRenderer);
    }

    private void initSearchTextField(String sampleType) {
        JBTextField field = mSearchTextField.getTextEditor();
        field.putClientProperty("JTextField.Search.Gap",
            JBUIScale.scale(6));
        field.putClientProperty("JTextField.Search.GapEmptyText",
            JBUIScale.scale(-1));
        field.putClientProperty("StatusVisibleFunction", (BooleanFunction<JBTextField>) field1 -> field1.getText().isEmpty());
        StatusText emptyText = mSearchTextField.getTextEditor().getEmptyText();
        emptyText.appendText(ProjectMgmtBundle.message("wizard.import.sample.browse.search"),
            new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, GRAY_COLOR));
        mSearchTextField.setSampleSearchListener(new SampleSearchTextField.SampleSearchListener() {
            @Override
            public void search(String query) {
                Map<String, Map<String, List<SampleBean>>> sampleDataMap = projectModel.getSampleData(query, sampleType);
                if (!sampleDataMap.isEmpty()) {
                    createNodes(sampleDataMap);
                    TreeUtil.expandAll(mTree);
                    TreeUtil.selectInTree(findFirstLeafTreeNode(), true, mTree);
                    mSearchTextField.requestFocus();
                    return;
                }
                showLeftNoDataComponent(true);
                showRightNoDataComponent(true);
                mTipSelectSampleLabel.setVisible(false);
                canGoForward.set(false);
                projectModel.setData(null);
            }

            @Override
            public void clearSearchQuery() {
                this.search("");
            }
        });
    }

    @Nullable
    private DefaultMutableTreeNode findFirstLeafTreeNode() {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode();
        TreeModel treeModel = mTree.getModel();
        if (treeModel == null) {
            return defaultMutableTreeNode;
        }
        Object treeModelRoot = treeModel.getRoot();
        if (!(treeModelRoot instanceof DefaultMutableTreeNode)) {
            return defaultMutableTreeNode;
        }
        DefaultMutableTreeNode aRoot = (DefaultMutableTreeNode) treeModelRoot;
        if (aRoot == null) {
            return defaultMutableTreeNode;
        }
        DefaultMutableTreeNode firstLeaf = aRoot.getFirstLeaf();
        if (firstLeaf.getUserObject() == null) {
            return defaultMutableTreeNode;
        }
        if (firstLeaf.getUserObject() instanceof SampleBean) {
            return firstLeaf;
        }
        return defaultMutableTreeNode;
    }

    private void initSampleTree() {
        mTree.setRootVisible(false);
        LabelBasedRenderer.Tree renderer = new LabelBasedRenderer.Tree();
        mTree.putClientProperty(RenderingUtil.ALWAYS_PAINT_SELECTION_AS_FOCUSED, true);
        mTree.setCellRenderer(renderer);
        mTree.setRequestFocusEnabled(false);
        mTree.putClientProperty("JTree.lineStyle", "None");
        mTree.setShowsRootHandles(true);
        mTree.addTreeSelectionListener(this);
        mTree.setOpaque(true);
    }

    /**
     * 根据样例信息映射树
     */
    private void createNodes(Map<String, Map<String, List<SampleBean>>> map) {
        Optional<Map.Entry<String, Map<String, List<SampleBean>>>> entry = map.entrySet().stream().findFirst();
        if (!entry.isPresent()) {
            return;
        }
        DefaultMutableTreeNode secondTreeNode = new DefaultMutableTreeNode(entry.get().getKey());
        Map<String, List<SampleBean>> categoryMap = entry.get().getValue();
        for (Map.Entry<String, List<SampleBean>> thirdEntry : categoryMap.entrySet()) {
            DefaultMutableTreeNode thirdTreeNode = new DefaultMutableTreeNode(thirdEntry.getKey());
            List<SampleBean> sampleBeanList = thirdEntry.getValue();
            for (SampleBean sampleBean : sampleBeanList) {
                thirdTreeNode.add(new DefaultMutableTreeNode(sampleBean));
            }

            if (thirdTreeNode.getChildCount() > 0) {
                secondTreeNode.add(thirdTreeNode);
            }
        }
        mTree.setModel(new DefaultTreeModel(secondTreeNode));
    }

    /**
     * 显示或隐藏无样例提示
     */
    private void showRightNoDataComponent(boolean shouldShow) {
        if (!(mRightPanel.getLayout() instanceof CardLayout)) {
            return;
        }
        CardLayout layout = (CardLayout) mRightPanel.getLayout();
        if (shouldShow) {
            layout.show(mRightPanel, "mRightNoDataPanel");
        } else {
            layout.show(mRightPanel, "mRightContentPanel");
        }
    }

    private void showLeftNoDataComponent(boolean shouldShow) {
        if (!(mLeftContentPanel.getLayout() instanceof CardLayout)) {
            return;
        }
        CardLayout layout = (CardLayout) mLeftContentPanel.getLayout();
        if (shouldShow) {
            layout.show(mLeftContentPanel, "leftNoDataPanel");
        } else {
            layout.show(mLeftContentPanel, "leftContentPanel");
        }
    }

    /**
     * 显示右侧内容
     */
    private void displayRightPanel(SampleBean sampleBean) {
        showRightNoDataComponent(false);
        showLeftNoDataComponent(false);
        mDescription.setText(sampleBean.getDescription());
        projectModel.setData(sampleBean);

        // 先重新设置一个新的模型，之后图片再异步添加上去
        final DefaultListModel<ImageIcon> listModel = new DefaultListModel<>();
        mImageList.setModel(listModel);
        final List<SampleImageBean> snapshotsList = sampleBean.getSnapshots();
        if (snapshotsList == null || snapshotsList.isEmpty()) {
            return;
        }

        // 取消不必要的加载任务
        if (future != null && (!future.isDone() || !future.isCancelled())) {
            future.cancel(true);
        }

        // 在后台线程中加载图片
        future = ApplicationManager.getApplication().executeOnPooledThread(() -> {
            List<ImageIcon> icons = ImageSampleUtils.getImageIcon(snapshotsList, sampleType);
            SwingUtilities.invokeLater(() -> {
                for (ImageIcon jbIcon : icons) {
                    listModel.addElement(jbIcon);
                }
            });
        });
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        Object source = mTree.getLastSelectedPathComponent();
        if (!(source instanceof DefaultMutableTreeNode)) {
            // 不是树节点
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mTree.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        if (!node.isLeaf()) {
            // 选中的是分类
            canGoForward.set(false);
            projectModel.setData(null);
            showRightNoDataComponent(true);
            mTipSelectSampleLabel.setVisible(true);
            return;
        }
        Object nodeInfo = node.getUserObject();
        if (nodeInfo instanceof SampleBean) {
            SampleBean sampleBean = (SampleBean) nodeInfo;
            displayRightPanel(sampleBean);
            canGoForward.set(true);
        }
        mTipSelectSampleLabel.setVisible(false);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mContentPanel = new JPanel();
        mContentPanel.setLayout(new BorderLayout(0, 0));
        mContentPanel.setMaximumSize(new Dimension(870, 500));
        mContentPanel.setMinimumSize(new Dimension(870, 500));
        mContentPanel.setOpaque(false);
        mContentPanel.setPreferredSize(new Dimension(918, 506));
        rootPanel.add(mContentPanel, BorderLayout.CENTER);
        mContentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mLeftPanel = new JPanel();
        mLeftPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 0, false, false));
        mLeftPanel.setBackground(new Color(-1));
        mLeftPanel.setMinimumSize(new Dimension(187, 506));
        mLeftPanel.setOpaque(false);
        mLeftPanel.setPreferredSize(new Dimension(263, 506));
        mContentPanel.add(mLeftPanel, BorderLayout.WEST);
        searchPanel = new JPanel();
        searchPanel.setLayout(new BorderLayout(0, 0));
        searchPanel.setAutoscrolls(true);
        searchPanel.setBackground(new Color(-1));
        searchPanel.setEnabled(true);
        searchPanel.setOpaque(false);
        searchPanel.setRequestFocusEnabled(true);
        searchPanel.setVerifyInputWhenFocusTarget(true);
        searchPanel.setVisible(true);
        mLeftPanel.add(searchPanel, new GridConstraints(0, 0, 1, 1, 0, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(-1, 33), null, null));
        searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        memberChooserPanel = new JPanel();
        memberChooserPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        memberChooserPanel.setBackground(new Color(-1));
        memberChooserPanel.setMinimumSize(new Dimension(183, 22));
        memberChooserPanel.setOpaque(false);
        memberChooserPanel.setPreferredSize(new Dimension(183, 24));
        searchPanel.add(memberChooserPanel, BorderLayout.CENTER);
        memberChooserPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mSearchTextField = new SampleSearchTextField();
        mSearchTextField.setFocusable(true);
        mSearchTextField.setOpaque(false);
        mSearchTextField.setRequestFocusEnabled(true);
        mSearchTextField.setText("");
        memberChooserPanel.add(mSearchTextField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        mMemberChooser = new JPanel();
        mMemberChooser.setLayout(new BorderLayout(0, 0));
        mMemberChooser.setMaximumSize(new Dimension(65, -1));
        mMemberChooser.setOpaque(false);
        mMemberChooser.setPreferredSize(new Dimension(-1, -1));
        searchPanel.add(mMemberChooser, BorderLayout.EAST);
        mMemberChooser.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mLeftContentPanel = new JPanel();
        mLeftContentPanel.setLayout(new CardLayout(0, 0));
        mLeftPanel.add(mLeftContentPanel, new GridConstraints(1, 0, 1, 1, 0, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        treeScrollPane = new JBScrollPane();
        treeScrollPane.setOpaque(false);
        mLeftContentPanel.add(treeScrollPane, "leftContentPanel");
        treeScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mTree = new JTree();
        mTree.setOpaque(false);
        mTree.setRootVisible(false);
        mTree.setRowHeight(20);
        mTree.setShowsRootHandles(false);
        treeScrollPane.setViewportView(mTree);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mLeftContentPanel.add(panel1, "leftNoDataPanel");
        final JLabel label1 = new JLabel();
        label1.setText("No samples found");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mRightPanel = new JPanel();
        mRightPanel.setLayout(new CardLayout(0, 0));
        mRightPanel.setBackground(new Color(-1));
        mRightPanel.setEnabled(true);
        mRightPanel.setMinimumSize(new Dimension(505, 506));
        mRightPanel.setOpaque(false);
        mRightPanel.setPreferredSize(new Dimension(654, 506));
        mContentPanel.add(mRightPanel, BorderLayout.CENTER);
        mRightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JBScrollPane scrollPane1 = new JBScrollPane();
        scrollPane1.setOpaque(false);
        mRightPanel.add(scrollPane1, "mRightContentPanel");
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 1, new Insets(17, 17, 17, 17), -1, -1, false, false));
        panel2.setOpaque(false);
        scrollPane1.setViewportView(panel2);
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mDescription = new JTextArea();
        mDescription.setEditable(false);
        mDescription.setFocusable(false);
        Font mDescriptionFont = UIManager.getFont("TextField.font");
        if (mDescriptionFont != null) mDescription.setFont(mDescriptionFont);
        mDescription.setInheritsPopupMenu(false);
        mDescription.setOpaque(false);
        mDescription.setText("");
        panel2.add(mDescription, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        mBrowseSourceInGitee = new JLabel();
        mBrowseSourceInGitee.setBackground(new Color(-1));
        mBrowseSourceInGitee.setForeground(new Color(-16746753));
        mBrowseSourceInGitee.setText("View source code in Gitee");
        panel2.add(mBrowseSourceInGitee, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mImageList = new JList();
        mImageList.setBackground(new Color(-1));
        mImageList.setEnabled(true);
        mImageList.setFocusable(false);
        mImageList.setOpaque(false);
        mImageList.setRequestFocusEnabled(false);
        mImageList.setSelectionBackground(new Color(-4473925));
        mImageList.setSelectionMode(0);
        mImageList.setVisible(true);
        panel2.add(mImageList, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW
            | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mRightPanel.add(panel3, "mRightNoDataPanel");
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        mRightNoDataImage = new JLabel();
        mRightNoDataImage.setText("");
        panel4.add(mRightNoDataImage, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mRightNoDataTitle = new JLabel();
        Font mRightNoDataTitleFont = this.$$$getFont$$$(null, -1, 14, mRightNoDataTitle.getFont());
        if (mRightNoDataTitleFont != null) mRightNoDataTitle.setFont(mRightNoDataTitleFont);
        mRightNoDataTitle.setHorizontalAlignment(0);
        mRightNoDataTitle.setHorizontalTextPosition(0);
        mRightNoDataTitle.setText("No preview available");
        panel4.add(mRightNoDataTitle, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        tipSelectSamplePanel = new JPanel();
        tipSelectSamplePanel.setLayout(new GridLayoutManager(1, 2, new Insets(8, 0, 0, 0), -1, -1, false, false));
        tipSelectSamplePanel.setMinimumSize(new Dimension(168, 38));
        tipSelectSamplePanel.setPreferredSize(new Dimension(168, 24));
        rootPanel.add(tipSelectSamplePanel, BorderLayout.SOUTH);
        mTipSelectSampleLabel = new JLabel();
        mTipSelectSampleLabel.setAlignmentY(0.0f);
        mTipSelectSampleLabel.setIcon(new ImageIcon(getClass().getResource("/icons/sample/icon_yellow_tip.svg")));
        mTipSelectSampleLabel.setText("Please select a sample");
        mTipSelectSampleLabel.setVerticalAlignment(1);
        mTipSelectSampleLabel.setVerticalTextPosition(1);
        mTipSelectSampleLabel.setVisible(false);
        tipSelectSamplePanel.add(mTipSelectSampleLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("   ");
        tipSelectSamplePanel.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac
            ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

}
