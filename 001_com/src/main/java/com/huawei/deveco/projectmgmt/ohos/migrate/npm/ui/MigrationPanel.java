/*
 * Progress panel whose log area renders accumulated HTML with info, warn and error styles. The
 * constructor fills a style template with a monospaced font, the IDE font size and three log
 * colors. setDocs appends each new text to a buffer and re-renders the whole body from it, and
 * links in the log open in the browser.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.ui;

import com.huawei.deveco.projectmgmt.ohos.progress.ProgressPanel;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.UIHelper;
import com.intellij.ide.BrowserUtil;

import java.awt.Color;
import java.io.Serial;
import java.util.Locale;

import javax.swing.event.HyperlinkEvent;

public class MigrationPanel extends ProgressPanel {
    @Serial
    private static final long serialVersionUID = 7188163981169057506L;

    /**
     * Holds every text passed to setDocs; it only grows, so the view always shows the full
     * history.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    private final String htmlTemplate;

    public MigrationPanel() {
        super();
        setDetailLabelVisible(false);
        this.textPane.setContentType("text/html");
        String html = """
                <html>
                    <head>
                        <style>
                            div {font-family: %s; font-size: %spt}
                            .info {color: #%s;}
                            .warn {color: #%s;}
                            .error {color: #%s;}
                        </style>
                    </head>
                    <body></body>
                </html>
                """;
        // getRGB returns ARGB; dropping the first two hex digits removes alpha, so opaque
        // 0xFFFF0000 gives "ffff0000" and then "ff0000".
        String infoColor = Integer.toHexString(UIHelper.LOG_INFO_COLOR.getRGB()).substring(2);
        String warnColor = Integer.toHexString(UIHelper.LOG_WARN_COLOR.getRGB()).substring(2);
        String errorColor = Integer.toHexString(UIHelper.LOG_ERROR_COLOR.getRGB()).substring(2);
        // Locale.ENGLISH keeps the formatted font size independent of the default locale.
        this.htmlTemplate = String.format(Locale.ENGLISH, html, "Monospaced", UIHelper.getIdeFontSize(), infoColor,
                warnColor, errorColor);
        this.textPane.setText(this.htmlTemplate);

        this.textPane.addHyperlinkListener(event -> {
            // Only activated links open the URL; hover events are ignored.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                BrowserUtil.browse(event.getURL());
            }
        });
    }

    @Override
    public void setDocs(String text, Color col, boolean isBold, int fontSize) {
        // The color, bold and size arguments are not used; any styling comes from markup inside
        // the text itself.
        this.stringBuilder.append(text);
        // Replaces the empty body in the template with everything accumulated so far, re-rendering
        // the whole log on each call.
        this.textPane.setText(this.htmlTemplate.replace("<body></body>",
                "<body>" + this.stringBuilder.toString() + "</body>"));
    }
}
