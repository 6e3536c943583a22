/*
 * Runs the wizard's basic setup: Node.js first, then ohpm. For each, the code either records a
 * path the user picked locally or installs into a save location, and the resulting path is stored
 * in IDE properties. The protected setters, called before execute, supply the choice flags and
 * paths, and the same fields drive getDescriptionHtml, which lists the planned actions. Install
 * progress flows through NodeProgressAdapter into the wizard's progress, and a failed install is
 * logged and returned as false rather than thrown.
 */
package com.huawei.deveco.doctor.ide.wizard.node;

import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.projectmgmt.ohos.component.service.ProjectMgmtPropertiesComponent;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task.NodeException;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task.NodeJsInstallTask;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.task.OhpmInstallTask;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

public class BasicWizardTask implements WizardTask<Object> {
    private static final Logger LOGGER = Logger.getInstance(BasicWizardTask.class);

    private static final String BASIC_SETUP = "Basic Setup";

    private String nodeSaveLocation;

    private String ohpmSaveLocation;

    private String nodeUrl;

    private boolean isNodeSelectLocal;

    private boolean isOhpmSelectLocal;

    private String nodeLocationStr;

    private String ohpmLocationStr;

    @Override
    public boolean execute(WizardProgress progress) {

        // install or config node
        if (!executeNodeTask(progress)) {
            // A Node.js failure returns at once, so ohpm is neither installed nor configured
            // afterwards.
            return false;
        }

        // install or config ohpm
        return executeOhpmTask(progress);
    }

    private boolean executeNodeTask(WizardProgress progress) {
        // With the local choice, the chosen path is saved as it is, with no install or check, and
        // this always counts as success.
        if (isNodeSelectLocal) {
            PropertiesComponent.getInstance().setValue("ace.nodejs.path", nodeLocationStr);
            LOGGER.info("node config success");
            return true;
        }

        // create node progress and install node
        NodeProgressAdapter progressAdapter = new NodeProgressAdapter(progress);
        // Installs into nodeSaveLocation using nodeUrl, so both must be set before execute when
        // the local option is off.
        NodeJsInstallTask nodeJsInstallTask = new NodeJsInstallTask(nodeSaveLocation, nodeUrl);
        try {
            nodeJsInstallTask.execute(progressAdapter);

            // The property is written only after execute returns without a NodeException, so a
            // failed install leaves any earlier value unchanged.
            PropertiesComponent.getInstance().setValue("ace.nodejs.path", nodeSaveLocation);
            LOGGER.info("node install success");
            return true;
        } catch (NodeException exception) {
            // Only the message is logged; the stack trace and cause are dropped, and the caller
            // sees just false.
            LOGGER.warn(exception.getMessage());
            return false;
        }
    }

    private boolean executeOhpmTask(WizardProgress progress) {
        if (isOhpmSelectLocal) {
            // The ohpm path goes to ProjectMgmtPropertiesComponent, while the Node.js path goes to
            // PropertiesComponent.
            ProjectMgmtPropertiesComponent.getInstance().setValue("ace.ohpm.path", ohpmLocationStr);
            LOGGER.info("ohpm config success");
            return true;
        }

        // create node progress and install ohpm
        NodeProgressAdapter progressAdapter = new NodeProgressAdapter(progress);
        // The second constructor argument is left empty here, where the Node.js task was given
        // nodeUrl.
        OhpmInstallTask ohpmInstallTask = new OhpmInstallTask(ohpmSaveLocation, "");
        try {
            ohpmInstallTask.execute(progressAdapter);
            ProjectMgmtPropertiesComponent.getInstance().setValue("ace.ohpm.path", ohpmSaveLocation);
            LOGGER.info("ohpm install success");
            return true;
        } catch (NodeException exception) {
            LOGGER.warn(exception.getMessage());
            return false;
        }
    }

    @Override
    public String getTitle() {
        return DoctorIdeBundle.message("wizard.basic.step.title");
    }

    @Override
    public String getResultTitle() {
        return DoctorIdeBundle.message("wizard.basic.step.task.resultTitle");
    }

    @Override
    public String getDescriptionHtml() {

        StringBuilder message = new StringBuilder();
        // The markup is a heading with the step title, then a list holding the Node.js location, a
        // download note only when Node.js is not taken locally, and the same pair for ohpm.
        // notNullize turns a null location into an empty string so the message still renders.
        message.append("<h4>").append(DoctorIdeBundle.message("wizard.basic.step.title")).append("</h4>");
        message.append("<ul>");
        message.append("<li>")
                .append(DoctorIdeBundle.message(
                        "wizard.node.Location.tip",
                        FileUtil.toSystemDependentName(StringUtil.notNullize(nodeLocationStr))))
                .append("</li>");
        if (!isNodeSelectLocal) {
            message.append("<li>").append(DoctorIdeBundle.message("wizard.node.download.tip")).append("</li>");
        }
        message.append("<li>")
                .append(DoctorIdeBundle.message(
                        "wizard.ohpm.Location.tip",
                        FileUtil.toSystemDependentName(StringUtil.notNullize(ohpmLocationStr))))
                .append("</li>");
        if (!isOhpmSelectLocal) {
            message.append("<li>").append(DoctorIdeBundle.message("wizard.ohpm.download.tip")).append("</li>");
        }
        message.append("</ul>");

        return message.toString();
    }

    @Override
    public Object getDataContext() {
        return new Object();
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    @Override
    public String getId() {
        // The id is fixed English text, not a bundle message like the titles.
        return BASIC_SETUP;
    }

    protected void setNodeSaveLocation(final String nodeSaveLocation) {
        this.nodeSaveLocation = nodeSaveLocation;
    }

    protected void setOhpmSaveLocation(final String ohpmSaveLocation) {
        this.ohpmSaveLocation = ohpmSaveLocation;
    }

    protected void setNodeUrl(final String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    /**
     * Stores the flag that makes executeNodeTask skip installation and save nodeLocationStr
     * instead.
     */
    protected void isNodeSelectLocal(final boolean isNodeSelectLocal) {
        this.isNodeSelectLocal = isNodeSelectLocal;
    }

    protected void isOhpmSelectLocal(final boolean isOhpmSelectLocal) {
        this.isOhpmSelectLocal = isOhpmSelectLocal;
    }

    /**
     * This path is saved when Node.js is chosen locally, and it is also the location shown in the
     * description.
     */
    protected void setNodeLocationStr(final String nodeLocationStr) {
        this.nodeLocationStr = nodeLocationStr;
    }

    protected void setOhpmLocationStr(final String ohpmLocationStr) {
        this.ohpmLocationStr = ohpmLocationStr;
    }
}
