/*
 * Builds the Swing view used to report progress: a read-only, scrollable text pane fills the
 * center, and a vertical box at the bottom stacks an overall label, a progress bar and a detail
 * label. Callers append styled log lines with setDocs, replace the whole log with setText, and
 * update the labels and bar through their setters. Each part can be hidden on its own. The
 * constructor builds all widgets, so every setter may be called as soon as the panel exists.
 */
package com.huawei.deveco.projectmgmt.ohos.progress;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * swing 进度条展示面板
 */
public abstract class ProgressPanel extends JPanel {
    private static final Logger LOG = Logger.getInstance(ProgressPanel.class);
    /**
     * One left-aligned FlowLayout instance serves as the layout of both label rows.
     */
    private static final FlowLayout FLOW_LAYOUT = new FlowLayout(FlowLayout.LEFT);

    /**
     * 日志文本区域
     */
    protected JTextPane textPane;

    private JLabel progressOverallLabel;
    private JProgressBar progressBar;
    private JLabel progressDetailLabel;

    /**
     * 构造函数：初始化进度条文本
     */
    public ProgressPanel() {
        initUI();
    }

    /**
     * 设置进度条日志文本
     *
     * @param text 日志文本
     */
    public void setText(String text) {
        textPane.setText(text);
    }

    /**
     * 设置进度条总进度标签的可视化
     *
     * @param isVisible 是否可视化
     */
    public void setOverallLabelVisible(boolean isVisible) {
        progressOverallLabel.setVisible(isVisible);
    }

    /**
     * 设置进度条当前进度的可视化
     *
     * @param isVisible 是否可视化
     */
    public void setDetailLabelVisible(boolean isVisible) {
        progressDetailLabel.setVisible(isVisible);
    }

    /**
     * 设置进度条的可视化
     *
     * @param isVisible 是否可视化
     */
    public void setProgressBarVisible(boolean isVisible) {
        progressBar.setVisible(isVisible);
    }

    /**
     * 设置进度条文本区域可视化
     *
     * @param isVisible 是否可视化
     */
    public void setTextPaneVisible(boolean isVisible) {
        textPane.setVisible(isVisible);
    }

    private void initUI() {
        setLayout(new BorderLayout());
        textPane = new JTextPane();
        // Editing is switched off, so the pane only shows text pushed in by setDocs or setText.
        textPane.setAutoscrolls(true);
        textPane.setEditable(false);

        final JScrollPane scrollPane = new JBScrollPane(textPane);
        add(scrollPane, BorderLayout.CENTER);

        Box box = Box.createVerticalBox();

        JPanel progressOverallPanel = new JPanel(FLOW_LAYOUT);
        progressOverallLabel = new JLabel("");
        progressOverallPanel.add(progressOverallLabel);
        box.add(progressOverallPanel);

        progressBar = new JProgressBar();
        box.add(progressBar);

        JPanel progressDetail = new JPanel(FLOW_LAYOUT);
        progressDetailLabel = new JLabel("");
        progressDetail.add(progressDetailLabel);
        box.add(progressDetail);

        // A one-cell grid stretches the box to the full width of the south area.
        JPanel southPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        southPanel.add(box);
        add(southPanel, BorderLayout.SOUTH);
        setBorder(JBUI.Borders.empty(0, 2));
    }

    /**
     * 设置进度条详细进度文本
     *
     * @param text 详细进度文本
     */
    public void setProgressDetailLabelText(String text) {
        // The html wrapper makes Swing render the label as HTML, so markup in text is interpreted.
        progressDetailLabel.setText("<html>" + text + "</html>");
    }

    /**
     * 设置进度条总进度文本
     *
     * @param text 总进度文本
     */
    public void setProgressOverallLabelText(String text) {
        progressOverallLabel.setText("<html>" + text + "</html>");
    }

    /**
     * 设置进度条进度值
     *
     * @param fraction 进度比例
     */
    public void setProgressBarValue(double fraction) {
        // Scales the fraction by the width of the bar's range and truncates toward zero; with the
        // default 0 to 100 range, 0.426 gives 42 and 1.0 gives 100.
        progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    /**
     * 设置日志显示样式
     *
     * @param text       日志文本
     * @param col        字体颜色
     * @param isBold     是否为粗体
     * @param ideFontSize IDE字体大小
     */
    public void setDocs(String text, Color col, boolean isBold, int ideFontSize) {
        String lineSeparator = System.lineSeparator();
        String outputString = text;
        // Adds a line break unless the text already ends with a newline, so "Done" becomes "Done"
        // plus the platform separator while "Done\n" is kept as is. Each call therefore starts a
        // new line.
        if (outputString != null && !outputString.endsWith(String.valueOf('\n'))) {
            outputString += lineSeparator;
        }

        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, Font.MONOSPACED);
        StyleConstants.setForeground(attrSet, col);
        StyleConstants.setBold(attrSet, isBold);
        StyleConstants.setFontSize(attrSet, ideFontSize);
        Document document = textPane.getDocument();
        try {
            // Inserting at the current length appends after all earlier lines, and each line keeps
            // its own monospaced font, color, weight and size.
            document.insertString(document.getLength(), outputString, attrSet);
        } catch (BadLocationException exception) {
            LOG.warn("BadLocationException: " + exception);
        }
    }
}
