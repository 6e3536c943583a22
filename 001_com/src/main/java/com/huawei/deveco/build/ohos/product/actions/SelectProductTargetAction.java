/*
 * Action that opens a popup for choosing the product target of the current project. update keeps
 * the action visible and enabled only when the target project model is an OhosProjectModel, and it
 * picks the icon by theme. actionPerformed builds a SelectProductTargetPanel and shows it in a
 * popup under the component that fired the event. The popup closes when its window is deactivated.
 */
package com.huawei.deveco.build.ohos.product.actions;

import com.huawei.deveco.build.ohos.product.ui.SelectProductTargetPanel;
import com.huawei.deveco.build.ohos.product.ui.TargetIcon;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.util.ui.UIUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class SelectProductTargetAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        // The event source is the clicked widget, which serves as the popup's anchor.
        Object object = anActionEvent.getInputEvent().getSource();
        SelectProductTargetPanel selectProductTargetPanel = new SelectProductTargetPanel(project);
        // When the source is not a JComponent there is nothing to anchor to, so no popup is shown
        // even though the panel was built.
        if (object instanceof JComponent) {
            JBPopupFactory.getInstance().createComponentPopupBuilder(selectProductTargetPanel, null)
                    .setCancelOnWindowDeactivation(true).createPopup()
                    .showUnderneathOf((JComponent) object);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        Presentation presentation = anActionEvent.getPresentation();
        // The icon is reset on every update, so it follows a switch between the dark and light
        // themes.
        presentation.setIcon(UIUtil.isUnderDarcula()
                ? TargetIcon.DARK_TARGET_ENTRANCE : TargetIcon.LIGHT_TARGET_ENTRANCE);
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        anActionEvent.getPresentation().setEnabledAndVisible(projectModel instanceof OhosProjectModel);
    }
}
