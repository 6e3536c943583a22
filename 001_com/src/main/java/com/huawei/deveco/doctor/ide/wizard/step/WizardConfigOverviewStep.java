/*
 * Wizard step that rebuilds an HTML page on each entry from the descriptions of all tasks that
 * will execute, and shows it in a read-only scrollable pane. Each description becomes a div
 * followed by a line break, in the iteration order of the given set. The head carries a CSS font
 * rule taken from the label font and colour, so the page matches the rest of the UI.
 */
package com.huawei.deveco.doctor.ide.wizard.step;

import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.EmptyWizardTask;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

/**
 * 向导概览界面
 * 所有其他 Step 的描述会展示在此
 *
 */
public class WizardConfigOverviewStep extends WizardStep<EmptyWizardTask> {
    private JPanel rootPanel;
    private JTextPane textPane;

    /**
     * 构造配置概览界面
     */
    public WizardConfigOverviewStep() {
        super(new EmptyWizardTask(), DoctorIdeBundle.message("wizard.step.overview.title"));
        this.textPane = createTextPane();
        this.rootPanel = new JPanel(new BorderLayout());

        // show description of all tasks
        JBScrollPane scrollPane = new JBScrollPane(this.textPane);
        this.rootPanel.add(scrollPane, BorderLayout.CENTER);
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected void onEntering(Set<WizardTask<?>> tasks) {
        // get all task and show description to text pane
        List<WizardTask<?>> wizardTasks = new ArrayList<>(tasks);
        // Tasks whose shouldExecute is false are left out, matching what ExecuteTaskStep runs.
        wizardTasks.removeIf(wizardTask -> !wizardTask.shouldExecute());
        com.intellij.openapi.util.text.HtmlChunk.Element body = com.intellij.openapi.util.text.HtmlChunk
                .body();
        for (WizardTask<?> task : wizardTasks) {
            // addRaw inserts the description unescaped, so markup such as the proxy step's spans
            // and line breaks renders instead of showing as text.
            body = body.child(
                    com.intellij.openapi.util.text.HtmlChunk.div().addRaw(task.getDescriptionHtml()))
                    .child(com.intellij.openapi.util.text.HtmlChunk.br());
        }

        com.intellij.openapi.util.text.HtmlChunk.Element head = com.intellij.openapi.util.text.HtmlChunk
                .head()
                .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(),
                        null, null));
        this.textPane.setText(com.intellij.openapi.util.text.HtmlChunk.html()
                .child(head)
                .child(body)
                .toString());
        // Scrolls back to the top after the content is replaced.
        textPane.setCaretPosition(0);
    }

    /**
     * 创建一个描述性面板
     * @return JTextPane
     */
    private JTextPane createTextPane() {
        JTextPane jtextPane = new JTextPane();
        // The pane is not opaque, so the panel background shows through; the HTML content type
        // makes setText parse the markup.
        jtextPane.setOpaque(false);
        jtextPane.setEditable(false);
        jtextPane.setContentType("text/html");
        jtextPane.setFont(UIUtil.getLabelFont());
        return jtextPane;
    }
}
