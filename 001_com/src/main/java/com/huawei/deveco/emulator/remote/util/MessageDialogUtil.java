/*
 * Shows informational dialogs whose HTML text can carry anchors that become extra buttons, each
 * running an IDE action or opening a settings page. showMessage lets at most one such dialog be
 * queued or shown at a time, through a flag guarded by LOCK, and drops calls made meanwhile. A
 * chosen button goes to runAction, which tries an action id first and then a settings class
 * through findConfigurableClass. showFAQMessage opens a HyperlinkMessageDialog without that guard.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.emulator.remote.listener.ProjectFocusStartupActivity;
import com.huawei.deveco.emulator.remote.ui.HyperlinkMessageDialog;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 对话框通用信息工具类
 *
 */
public class MessageDialogUtil {

    /**
     * True from the moment a dialog is queued until it closes; read and written only under LOCK.
     */
    private static boolean dialogShowing;

    private static final Object LOCK = new Object();

    /**
     * 弹出对话框
     *
     * @param message 对话框信息
     * @param title 对话框标题
     */
    public static void showMessage(String message, String title) {
        synchronized (LOCK) {
            if (dialogShowing) {
                return;
            }
            // Set before invokeLater, so a second call that arrives before the dialog appears is
            // already dropped.
            dialogShowing = true;

            // 弹出对话框
            ApplicationManager.getApplication().invokeLater(() -> {
                String htmlMessage = "<html>" + message + "</html>";
                // 解析文本中的链接内容
                Document document = Jsoup.parse(htmlMessage);
                // Each anchor with non-empty action and button attributes becomes one button, in
                // document order. Anchors missing either attribute are ignored, which keeps
                // actionList and buttonNameList index-aligned.
                Elements linkElements = document.body().getElementsByTag("a");
                List<String> actionList = new ArrayList<>();
                List<String> buttonNameList = new ArrayList<>();
                for (int i = 0; i < linkElements.size(); i++) {
                    // 解析文本中的链接属性内容
                    String actionValue = linkElements.get(i).attr("action");
                    String buttonName = linkElements.get(i).attr("button");
                    if (actionValue != null && buttonName != null && !actionValue.isEmpty() && !buttonName.isEmpty()) {
                        actionList.add(actionValue);
                        buttonNameList.add(buttonName);
                    }
                }
                // 默认的确认按钮
                buttonNameList.add(IdeBundle.message("button.ok"));
                String[] options = buttonNameList.toArray(new String[0]);
                try {
                    // OK is the default button. Closing the dialog returns -1, which falls outside
                    // the range check and runs nothing.
                    int select = Messages.showDialog(htmlMessage, title, options, options.length - 1, null);
                    if (select >= 0 && select < actionList.size()) {
                        runAction(actionList.get(select));
                    }
                } finally {
                    // Cleared in finally, so an exception from the action does not block every
                    // later dialog.
                    synchronized (LOCK) {
                        dialogShowing = false;
                    }
                }
            });
        }
    }

    /**
     * 根据事件传入的参数指定具体操作
     * @param action 事件操作类型：action的id或配置界面的类名
     */
    private static void runAction(String action) {
        // An action id registered with ActionManager takes priority; only otherwise is the string
        // treated as a class name for a settings page.
        AnAction anAction = ActionManager.getInstance().getAction(action);
        if (anAction != null) {
            anAction.actionPerformed(ActionUtil.createEmptyEvent());
        } else {
            Class<? extends Configurable> configurableClass = findConfigurableClass(action);
            if (configurableClass != null) {
                ShowSettingsUtil.getInstance().showSettingsDialog(null, configurableClass);
            }
        }
    }

    /**
     * 查找配置界面类
     * @param className 配置界面或其提供者的类名
     * @return 配置界面的类：满足条件返回Configurable的类，否则返回null
     */
    private static Class<? extends Configurable> findConfigurableClass(String className) {
        try {
            // A class that is itself a Configurable is returned directly. A ConfigurableProvider
            // is matched against the providers of registered application configurables, and the
            // class of the first configurable created by a matching provider is returned.
            Class<?> providerClass = Class.forName(className);
            if (Configurable.class.isAssignableFrom(providerClass)) {
                return (Class<? extends Configurable>) providerClass;
            }
            if (ConfigurableProvider.class.isAssignableFrom(providerClass)) {
                for (ConfigurableEP<Configurable> extension : Configurable.APPLICATION_CONFIGURABLE.getIterable()) {
                    if (extension.providerClass != null) {
                        Class<?> aClass = extension.findClassOrNull(extension.providerClass);
                        if (aClass != null && providerClass.isAssignableFrom(aClass)) {
                            Configurable configurable = extension.createConfigurable();
                            if (configurable != null) {
                                return configurable.getClass();
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException ignored) {
            // An unknown class name yields null, so runAction does nothing.
            return null;
        }
        return null;
    }

    /**
     * 弹出对话框
     *
     * @param message 对话框信息
     */
    public static void showMessage(String message) {
        showMessage(message, "");
    }

    /**
     * 弹出不含具体“跳转操作”对话框
     *
     * @param message 对话框信息
     */
    public static void showFAQMessage(String message) {
        Project project = ProjectFocusStartupActivity.getLastActiveProject();
        // Returns without showing anything when the last active project is closed; no
        // dialogShowing check applies here.
        if (!project.isOpen()) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> new HyperlinkMessageDialog("", message, project).show());
    }
}
