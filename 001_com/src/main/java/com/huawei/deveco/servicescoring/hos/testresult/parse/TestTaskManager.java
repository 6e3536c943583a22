package com.huawei.deveco.servicescoring.hos.testresult.parse;

import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.ui.views.ShrinkableOutPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * 测试台管理
 *
 */
public class TestTaskManager {
    private String title;
    private boolean isExpand;
    private ShrinkableOutPanel shrinkableOutPanel;
    private Map<String, String> failMap;
    private Map<String, String> passMap;
    private boolean isTaskStatus = true;
    private String passRate;
    private int deductPoints;
    private int category;

    /**
     * Instantiates a new Test task manager.
     *
     * @param title    the title
     * @param isExpand the is expand
     * @param category the category id
     */
    public TestTaskManager(String title, boolean isExpand, int category) {
        this.title = title;
        this.isExpand = isExpand;
        // The panel is built from the title and expand flag given here. Later calls to setTitle or
        // setExpand do not update it.
        this.shrinkableOutPanel = new ShrinkableOutPanel(title, isExpand);
        this.failMap = new HashMap<>();
        this.passMap = new HashMap<>();
        // The listener is attached to this panel's label. A panel set later through
        // setShrinkableOutPanel gets none.
        initListener();

        this.category = category;
    }

    /**
     * Gets the pass rate.
     *
     * @param cateID the category id
     * @return the pass rate
     */
    public String getPassRate(int cateID) {
        ScoreToolTraceInfo scoreToolTraceInfo = ToolTaskManager.getInstance(null).getScoreToolTraceInfo();
        // Formatted as "(passed/total)". 3 passed and 1 failed gives "(3/4)", and empty maps give
        // "(0/0)". The counts are also written to the trace info for cateID.
        this.passRate = "(" + passMap.size() + "/" + (failMap.size() + passMap.size()) + ")";
        scoreToolTraceInfo.getTraceInfoByCateID(cateID).setPassCnt(passMap.size());
        scoreToolTraceInfo.getTraceInfoByCateID(cateID).setFailedCnt(failMap.size());
        return this.passRate;
    }

    /**
     * Sets the pass rate.
     *
     * @param cateID the category id
     */
    public void setPassRate(int cateID) {
        this.shrinkableOutPanel.getPassRate().setText(getPassRate(cateID));
    }

    /**
     * Init listener.
     */
    private void initListener() {
        shrinkableOutPanel.getLabel().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // Each click flips the flag and shows or hides the panel to match.
                isExpand = !isExpand;
                shrinkableOutPanel.panelVisible(isExpand);
            }
        });
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 返回测试类别ID
     *
     * @return 测试类别ID category
     */
    public int getCategory() {
        return category;
    }

    /**
     * 设置测试类别ID
     *
     * @param category 测试类别ID
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Is expand.
     *
     * @return the expand
     */
    public boolean isExpand() {
        return this.isExpand;
    }

    /**
     * Sets the expand.
     *
     * @param isExpand the new expand
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Gets the shrinkable out panel.
     *
     * @return the shrinkable out panel
     */
    public ShrinkableOutPanel getShrinkableOutPanel() {
        return shrinkableOutPanel;
    }

    /**
     * Sets the shrinkable out panel.
     *
     * @param shrinkableOutPanel the new shrinkable out panel
     */
    public void setShrinkableOutPanel(ShrinkableOutPanel shrinkableOutPanel) {
        this.shrinkableOutPanel = shrinkableOutPanel;
    }

    /**
     * Gets the fail map.
     *
     * @return the fail map
     */
    public Map<String, String> getFailMap() {
        return failMap;
    }

    /**
     * Sets the fail map.
     *
     * @param failMap the fail map
     */
    public void setFailMap(Map<String, String> failMap) {
        this.failMap = failMap;
    }

    /**
     * Gets the pass map.
     *
     * @return the pass map
     */
    public Map<String, String> getPassMap() {
        return passMap;
    }

    /**
     * Sets the pass map.
     *
     * @param passMap the pass map
     */
    public void setPassMap(Map<String, String> passMap) {
        this.passMap = passMap;
    }

    /**
     * Is task status.
     *
     * @return the task status
     */
    public boolean isTaskStatus() {
        return isTaskStatus;
    }

    /**
     * Sets the task status.
     *
     * @param taskStatus the task status
     */
    public void setTaskStatus(boolean taskStatus) {
        isTaskStatus = taskStatus;
    }

    /**
     * 获取测试成功率
     *
     * @return 测试成功率 pass rate
     */
    public String getPassRate() {
        // Null until getPassRate(int) or the setter has run.
        return passRate;
    }

    public void setPassRate(String passRate) {
        this.passRate = passRate;
    }

    /**
     * Gets the deduct points.
     *
     * @return the deduct points
     */
    public int getDeductPoints() {
        return deductPoints;
    }

    /**
     * Sets the deduct points.
     *
     * @param deductPoints the deduct points
     */
    public void setDeductPoints(int deductPoints) {
        this.deductPoints = deductPoints;
    }
}
