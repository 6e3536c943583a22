/*
 * Lets the user pick a team for a code upload, then hands off to the confirmation dialog. The
 * constructor reads the bundle name, version and installation-free flag from the first module
 * whose type is "entry". Building the center panel starts a pooled-thread task that fetches the
 * team list. That task keeps only teams whose privilege check answers 200 and adds them to the
 * combo box on the UI thread. Choosing a team stores its id, OK is refused while no id is set, and
 * Cancel interrupts a fetch that is still running.
 */
package com.huawei.deveco.projectmgmt.hos.upload.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.upload.bean.ResponseData;
import com.huawei.deveco.projectmgmt.hos.upload.bean.ResponseEntry;
import com.huawei.deveco.projectmgmt.hos.upload.bean.Team;
import com.huawei.deveco.projectmgmt.hos.upload.bean.TraceData;
import com.huawei.deveco.projectmgmt.hos.upload.task.TaskCode;
import com.huawei.deveco.projectmgmt.hos.upload.util.GrsUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpClientUtil;
import com.huawei.deveco.projectmgmt.hos.upload.util.HttpResult;
import com.huawei.deveco.projectmgmt.hos.upload.util.UploadCodeUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBUI;

import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadActionDialog extends DialogWrapper {

    private static final Logger LOGGER = Logger.getInstance(UploadActionDialog.class);

    private static final String LOADING = "loading";

    private JPanel rootPanel;

    private JComboBox<Team> teamComboBox;

    private JLabel teamLabel;

    private AsyncProcessIcon myLoadingDataIcon;

    private final Project project;

    /**
     * Id of the team last reported by the combo box's item listener; while it is empty, OK shows
     * an error instead of closing.
     */
    private String teamId;

    /**
     * Bundle name, version and installation-free flag keep their defaults (null, null, false) when
     * no suitable entry module is found; they are forwarded unchanged and stamped into trace data.
     */
    private String bundleName;

    private String version;

    private boolean isInstallFree;

    /**
     * Handle of the pooled-thread team fetch started in createCenterPanel, kept so doCancelAction
     * can interrupt it.
     */
    private Future<?> future;

    /**
     * Created lazily by newTraceData, only on a failure path, and then sent with
     * UploadCodeUtil.doTrace.
     */
    private TraceData traceData;

    private final HosProjectModel projectModel;

    /**
     * UploadActionDialog constructor
     *
     * @param project parameters of type {@link Project}
     * @param projectModel parameters of type {@link HosProjectModel}
     */
    public UploadActionDialog(@Nullable Project project, HosProjectModel projectModel) {
        super(project);
        this.project = project;
        this.projectModel = projectModel;

        // Components must exist before init(), because init() calls createCenterPanel, which
        // configures teamLabel and returns rootPanel.
        $$$setupUI$$$();

        setTitle(HosProjectMgmtBundle.message("action.UploadCodeAction.text"));
        // Runs before init() so these fields are filled before createCenterPanel starts the
        // background fetch, which may copy them into trace data.
        initProjectInfo();
        init();
        super.setOKButtonText(HosProjectMgmtBundle.message("dialog.upload.progress.button"));
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Only OK and Cancel are offered, in that order.
        Action[] actions = new Action[2];
        actions[0] = getOKAction();
        actions[1] = getCancelAction();
        return actions;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void doCancelAction() {
        // cancel(true) interrupts the fetch thread while it is still posting requests or checking
        // privileges; a finished fetch is left alone.
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
        super.doCancelAction();
    }

    @Override
    protected void doOKAction() {
        // teamId stays empty when no team passed the privilege check or the list has not arrived
        // yet, so the dialog stays open and shows an error.
        if (StringUtil.isEmpty(teamId)) {
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.team"), project);
            return;
        }

        // Closes this dialog first, then opens the confirmation dialog with the project values and
        // the chosen team id.
        super.doOKAction();
        new UploadCodeConfirm(project, bundleName, version, isInstallFree, teamId).show();
    }

    protected @Nullable JComponent createCenterPanel() {
        teamLabel.setText(HosProjectMgmtBundle.message("dialog.team.select.label"));
        teamLabel.setLabelFor(teamComboBox);

        // The fetch runs off the UI thread because it makes one request for the list plus one more
        // request per team.
        future = ApplicationManager.getApplication().executeOnPooledThread(this::getTeams);

        // The combo box fires a deselection event for the old item before the selection event for
        // the new one, so teamId ends on the new team. The first team added to the empty box is
        // selected automatically, which sets teamId without any user action.
        teamComboBox.addItemListener(itemEvent -> {
            Object item = itemEvent.getItem();
            if (item instanceof Team) {
                teamId = ((Team) item).getId();
            }
        });
        rootPanel.setMinimumSize(JBUI.size(360, 0));
        return rootPanel;
    }

    /**
     * Runs on a pooled thread, so every combo box and cancel update goes through invokeLater.
     * ModalityState.any() lets those updates run while this modal dialog is showing.
     */
    private void getTeams() {
        myLoadingDataIcon.setVisible(true);
        Map<String, String> headers = new HashMap<>();
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getTeamListUrl(), headers, "");

        // A null result counts as a network failure: the error is shown, the trace gets the
        // network-error task code, and the dialog is closed on the UI thread.
        if (httpResult == null) {
            newTraceData();
            traceData.setTaskCode(TaskCode.UPLOAD_FAIL_NETWORK_ERROR.name());
            traceData.setUpdateMsg(HosProjectMgmtBundle.message("dialog.upload.progress.error.network"));
            UploadCodeUtil.showErrorDialog(HosProjectMgmtBundle.message("dialog.upload.progress.error.network"), project);
            ApplicationManager.getApplication().invokeLater(this::doCancelAction, ModalityState.any());
            UploadCodeUtil.doTrace(traceData);
            return;
        }

        // Any status other than 200 also closes the dialog; the message comes from
        // UploadCodeUtil.getErrorMsg, which is given the trace data before that data is sent.
        if (httpResult.getStatusCode() != 200) {
            newTraceData();
            UploadCodeUtil.showErrorDialog(UploadCodeUtil.getErrorMsg(httpResult, project, traceData), project);
            ApplicationManager.getApplication().invokeLater(this::doCancelAction, ModalityState.any());
            UploadCodeUtil.doTrace(traceData);
            return;
        }
        String teamJson = httpResult.getData();
        // An empty body, a null entry or null data only stops the spinner and leaves the box
        // empty, so OK will then report that no team is chosen.
        if (StringUtil.isEmpty(teamJson)) {
            myLoadingDataIcon.setVisible(false);
            return;
        }
        try {
            ResponseEntry responseEntry = JSON.parseObject(teamJson, ResponseEntry.class);
            if (responseEntry == null) {
                myLoadingDataIcon.setVisible(false);
                return;
            }
            ResponseData data = responseEntry.getData();
            if (data == null) {
                myLoadingDataIcon.setVisible(false);
                return;
            }
            List<Team> teams = data.getTeams();
            // Privilege checks run one after another on this thread. For example, with three teams
            // where two checks answer 200, only those two are added, in list order.
            if (CollectionUtils.isNotEmpty(teams)) {
                teams.forEach(team -> {
                    if (checkPrivilege(team.getId())) {
                        ApplicationManager.getApplication().invokeLater(() -> teamComboBox.addItem(team), ModalityState.any());
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, then execution falls through to hide the spinner.
            LOGGER.error("Invalid json string");
        }

        myLoadingDataIcon.setVisible(false);
    }

    /**
     * Posts to the check URL with the team id in the x-teamId header; a missing result or any
     * status other than 200 counts as no privilege.
     */
    private boolean checkPrivilege(String teamId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-teamId", teamId);
        HttpResult httpResult = HttpClientUtil.post(GrsUtil.getSaaSCheckUrl(), headers, "");
        if (httpResult == null) {
            return false;
        }
        return httpResult.getStatusCode() == 200;
    }

    /**
     * Reuses existing trace data if there is any and always refreshes the bundle name and version,
     * which may be null.
     */
    private void newTraceData() {
        traceData = traceData == null ? new TraceData() : traceData;
        traceData.setBundleName(bundleName);
        traceData.setVersion(version);
    }

    /**
     * Called first in $$$setupUI$$$ because the icon must exist before it is added to the layout.
     */
    private void createUIComponents() {
        myLoadingDataIcon = new AsyncProcessIcon(LOADING);
    }

    private void initProjectInfo() {
        // Takes the first module whose type equals "entry"; if there is none, or it is not a
        // HosModuleModel, the method returns before anything is read.
        Optional<ModuleModel> first = projectModel.getModuleModelList()
            .stream()
            .filter(item -> "entry".equals(item.getModuleType()))
            .findFirst();
        if (first.isEmpty()) {
            return;
        }
        ModuleModel moduleModel = first.get();
        if (!(moduleModel instanceof HosModuleModel)) {
            return;
        }
        bundleName = projectModel.getBundleName();
        HosModuleModel hosModuleModel = (HosModuleModel) moduleModel;
        version = hosModuleModel.getAppVersionName();
        isInstallFree = hosModuleModel.getInstallationFree();
    }

    /**
     * $$$ setup Ui
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        // Three rows: growing spacers in rows 0 and 2 keep the team row in row 1 vertically
        // centered.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        // One row holding the label, the combo box and the loading icon in columns 0 to 2; only
        // the combo box fills and grows horizontally.
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        teamLabel = new JLabel();
        // Placeholder text that createCenterPanel replaces.
        teamLabel.setText("Label");
        panel1.add(teamLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        teamComboBox = new JComboBox<>();
        panel1.add(teamComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(myLoadingDataIcon, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        rootPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }

    /**
     * $$$ get Root Component $$$
     *
     * @return methods on the return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
