package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.servicescoring.hos.testapp.model.DeviceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.service.ScoreRankingService;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testresult.parse.ResultParse;
import com.huawei.deveco.servicescoring.hos.testresult.parse.TestTaskManager;
import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.CommonConst;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DetailResultsPanel {
    private static final Logger LOG = Logger.getInstance(DetailResultsPanel.class);

    private JPanel rootPanel;

    private JLabel deviceLabel;

    private JLabel versionLabel;

    private JLabel apiLabel;

    private JLabel rankLabel;

    private JPanel detailedResultsPanel;

    private JPanel scoreContainer;

    private JLabel resultLabel;

    private JLabel device;

    private JLabel version;

    private JLabel api;

    private JPanel loadPanel;

    private AsyncProcessIcon platformsLoadingIcon;

    private int score;

    private int[] count;

    private Map<Integer, TestTaskManager> testTaskMap;

    private boolean isFinishStatus = true;

    private final ResultParse resultParse;

    private Project project;

    public DetailResultsPanel(Project myProject) {
        $$$setupUI$$$();
        resultParse = new ResultParse();
        project = myProject;
        jsonParse(myProject);
        init();

        setResults();

        setPassRate();

        setTotalScore();

        setLabels();

        setRankLabel();

        rootPanel.updateUI();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    private void init() {
        GridBagLayout baseLayout = new GridBagLayout();
        detailedResultsPanel.setLayout(baseLayout);
        detailedResultsPanel.setOpaque(false);

        resultLabel.setText(ScoringToolMessageBundle.message("scoring.tool.testing.score"));
        device.setText(ScoringToolMessageBundle.message("scoring.tool.device"));
        version.setText(ScoringToolMessageBundle.message("scoring.tool.version"));
        rankLabel.setText(ScoringToolMessageBundle.message("scoring.tool.ranklabel"));

        loadPanel.setVisible(false);
        // testTaskMap includes static compatibility result and dynamic performance result which instances of TestTaskManager
        testTaskMap = resultParse.getTestTaskManagerMap();
        count = new int[testTaskMap.size()];
        int gridx = 0;
        for (Map.Entry<Integer, TestTaskManager> entry : testTaskMap.entrySet()) {
            TestTaskManager manager = entry.getValue();
            // load ShrinkableOutPanel
            detailedResultsPanel.add(manager.getShrinkableOutPanel(),
                    new GridBagConstraints(0, gridx, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
            gridx++;
        }
    }

    private void setPassRate() {
        for (Map.Entry<Integer, TestTaskManager> entry : testTaskMap.entrySet()) {
            TestTaskManager manager = entry.getValue();
            // static and dynamic
            manager.setPassRate(entry.getKey());
        }
    }

    private void setLabels() {
        resultLabel.setFont(CommonConst.RESULT_LABEL_FONT);
        device.setForeground(CommonConst.LABEL_COLOR);
        version.setForeground(CommonConst.LABEL_COLOR);
        api.setForeground(CommonConst.LABEL_COLOR);

        DeviceInfo deviceInfo = ToolTaskManager.getInstance(project).getDeviceInfo();
        deviceLabel.setText(deviceInfo.getDevice());
        versionLabel.setText(deviceInfo.getVersion());
        apiLabel.setText(deviceInfo.getApi());
    }

    private void jsonParse(Project myProject) {
        resultParse.listRule(myProject);
        String staticCompatibilityResult = ToolTaskManager.getInstance(myProject).getStaticCompatibilityResult();
        String dynamicPerformanceResult = ToolTaskManager.getInstance(myProject).getDynamicPerformanceResult();
        resultParse.staticResultParse(staticCompatibilityResult);
        resultParse.dynamicResultParse(dynamicPerformanceResult);
    }

    private void setResults() {
        int index = 0;
        for (Map.Entry<Integer, TestTaskManager> entry : testTaskMap.entrySet()) {
            TestTaskManager manager = entry.getValue();
            // add check RuleShrinkablePanel
            boolean isFinishManagerStatus = manager.isTaskStatus();
            if (!isFinishManagerStatus) {
                manager.getShrinkableOutPanel().getTaskStatus().setText(" ");
            }
            // failed rules panel
            for (Map.Entry<String, String> failEntry : manager.getFailMap().entrySet()) {
                String ruleNum = failEntry.getKey();
                RuleShrinkablePanel skPanel = new RuleShrinkablePanel(ruleNum, failEntry.getValue(), false,
                        isFinishManagerStatus);
                addRuleShrinkablePanel(skPanel, manager.getShrinkableOutPanel(), count[index]++);
            }
            // passed rules panel
            for (Map.Entry<String, String> passEntry : manager.getPassMap().entrySet()) {
                String ruleNum = passEntry.getKey();
                RuleShrinkablePanel skPanel = new RuleShrinkablePanel(ruleNum, passEntry.getValue(), true, true);
                addRuleShrinkablePanel(skPanel, manager.getShrinkableOutPanel(), count[index]++);
            }
            ++index;
        }
    }

    private void addRuleShrinkablePanel(RuleShrinkablePanel skPanel, ShrinkableOutPanel panelList, int count) {
        skPanel.getLabel().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                skPanel.setExpanded(!skPanel.isExpanded());
                skPanel.panelVisible();
                rootPanel.updateUI();
            }
        });
        panelList.getContentPanel()
                .add(skPanel.getRootPanel(),
                        new GridBagConstraints(0, count, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
    }

    private void setTotalScore() {
        for (Map.Entry<Integer, TestTaskManager> entry : testTaskMap.entrySet()) {
            if (!entry.getValue().isTaskStatus()) {
                isFinishStatus = false;
            }
        }
        ScorePanel scorePanel;
        if (isFinishStatus) {
            // get total score
            score = resultParse.getTotalScore();
            scorePanel = new ScorePanel(score);
        } else {
            String noScore = "--";
            scorePanel = new ScorePanel(noScore);
        }
        // add score panel
        scoreContainer.setLayout(new BoxLayout(scoreContainer, BoxLayout.X_AXIS));
        scoreContainer.add(scorePanel);
        // trace data
        resultParse.traceInfo();
    }

    private void setRankLabel() {
        new SwingWorker<Integer, Void>() {
            protected Integer rank;

            @Override
            protected Integer doInBackground() {
                publish();
                ScoreRankingService scoreRankingService = new ScoreRankingService();
                rank = scoreRankingService.genScoreRanking(score);
                if (!isFinishStatus) {
                    rank = -1;
                }
                return rank;
            }

            @Override
            protected void process(List<Void> chunks) {
                // load set visible
                loadPanel.setVisible(true);
            }

            @Override
            protected void done() {
                loadPanel.setVisible(false);
                try {
                    int flag = get();
                    setRankLabel(flag);
                } catch (InterruptedException | ExecutionException e) {
                    LOG.info(
                            String.format(Locale.ROOT, "tool_error_testResult_setRankLabel:%s", e.getMessage()));
                }
            }
        }.execute();
    }

    private void setRankLabel(int flag) {
        if (flag == -1) {
            rankLabel.setText(ScoringToolMessageBundle.message("scoring.tool.obtain.ranking.failed"));
        } else {
            rankLabel.setText(
                    "<html>" + ScoringToolMessageBundle.message("scoring.tool.obtain.ranking.performance")
                            + " <b><font color=#2DB3AA>" + flag + "%</font></b> "
                            + ScoringToolMessageBundle.message("scoring.tool.obtain.ranking.user") + "</html>");
            // trace data
            ScoreToolTraceInfo traceInfo = ToolTaskManager.getInstance(project).getScoreToolTraceInfo();
            traceInfo.setRank(flag + "%");
            ToolTaskManager.getInstance(project).setScoreToolTraceInfo(traceInfo);
        }
    }

    private void createUIComponents() {
        // loading icon shown in loadPanel
        platformsLoadingIcon = new AsyncProcessIcon(("load..."));
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection auto-helper, duplication
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        detailedResultsPanel = new JPanel();
        detailedResultsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        detailedResultsPanel.setMaximumSize(new Dimension(500, 500));
        rootPanel.add(detailedResultsPanel,
                new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                                | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                        null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1,
                new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(-1, 128), null));
        scoreContainer = new JPanel();
        scoreContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(scoreContainer,
                new GridConstraints(0, 2, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(108, 108), null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(25, -1), null));
        rankLabel = new JLabel();
        rankLabel.setText("");
        panel1.add(rankLabel,
                new GridConstraints(1, 3, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(-1, 10), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(214, 108), null));
        deviceLabel = new JLabel();
        deviceLabel.setText(" ");
        panel2.add(deviceLabel,
                new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                        new Dimension(4, 8), null));
        versionLabel = new JLabel();
        versionLabel.setText(" ");
        panel2.add(versionLabel,
                new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                        new Dimension(-1, 8), null));
        version = new JLabel();
        version.setAlignmentY(0.0f);
        version.setText("Version");
        panel2.add(version, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(50, 8), null));
        apiLabel = new JLabel();
        apiLabel.setText(" ");
        panel2.add(apiLabel,
                new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                        new Dimension(-1, 8), null));
        api = new JLabel();
        api.setText("API");
        panel2.add(api, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(50, 8), null));
        resultLabel = new JLabel();
        resultLabel.setText("");
        panel2.add(resultLabel,
                new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                        new Dimension(141, 30), null));
        device = new JLabel();
        device.setAlignmentY(0.0f);
        device.setText("Device");
        panel2.add(device, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_SOUTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(50, 8), null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(1, 2, 2, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3, new GridConstraints(1, 5, 2, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        loadPanel = new JPanel();
        loadPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(loadPanel,
                new GridConstraints(1, 4, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        loadPanel.add(platformsLoadingIcon,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer4 = new Spacer();
        rootPanel.add(spacer4, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(141, 14), null));
        final Spacer spacer5 = new Spacer();
        rootPanel.add(spacer5, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(25, -1), null));
        final Spacer spacer6 = new Spacer();
        rootPanel.add(spacer6, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(25, -1), null));
        final Spacer spacer7 = new Spacer();
        rootPanel.add(spacer7, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 25), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
