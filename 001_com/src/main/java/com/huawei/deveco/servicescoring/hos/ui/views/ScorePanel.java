/*
 * Draws a round score gauge 108 pixels wide with three stacked discs. The outermost is an arc
 * whose sweep grows with a 0–100 score; only a 5-pixel band of it stays visible around the middle
 * ring. A middle ring and a theme-coloured inner disc sit on top of it, and the score number or a
 * no-score text is written in the centre. The no-score constructor leaves score at 0, and
 * paintComponent uses that zero to pick the failure colour and the text branch.
 */
package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.servicescoring.hos.testresult.parse.utils.CommonConst;
import com.intellij.util.ui.UIUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class ScorePanel extends JPanel {
    private static final long serialVersionUID = -6568726588541528095L;
    private float score;
    private final float endAngle;
    private String noScore;

    public ScorePanel(float score) {
        this.score = score;
        setOpaque(true);
        // Maps the score onto degrees, so a score of 75 gives 270 and 100 gives a full circle.
        endAngle = 360.0f * this.score / 100;
    }

    public ScorePanel(String noScore) {
        this.noScore = noScore;
        setOpaque(true);
        // A full sweep paints the whole outer band, in the failure colour, because score remains
        // 0.
        endAngle = 360;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (graphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) graphics;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            if (score == 0.0f) {
                g2d.setColor(CommonConst.SCORE_OUT_CIRCLR_FAIL);
            } else {
                g2d.setColor(CommonConst.SCORE_OUT_CIRCLE);
            }
            // The arc starts at three o'clock and positive angles run counter-clockwise; the cast
            // drops fractions, so 270.9 degrees draws 270.
            g2d.fillArc(0, 0, 108, 108, 0, (int) (endAngle));
            g2d.setColor(CommonConst.SCORE_MID_CIRCLE);
            // Each later disc is inset 5 pixels on every side, so it covers all but a 5-pixel band
            // of the one below.
            g2d.fillArc(5, 5, 98, 98, 0, 360);
            if (UIUtil.isUnderDarcula()) {
                g2d.setColor(CommonConst.SCORE_INNER_CIRCLE_DARK);
            } else {
                g2d.setColor(CommonConst.SCORE_INNER_CIRCLE_LIGHT);
            }
            g2d.fillArc(10, 10, 88, 88, 0, 360);
            if (UIUtil.isUnderDarcula()) {
                g2d.setColor(CommonConst.SCORE_LABLE_DARK);
            } else {
                g2d.setColor(CommonConst.SCORE_LABLE_LIGHT);
            }
            g2d.setFont(CommonConst.SCORE_FONT);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
            // If score is 0 and noScore is null, this branch is skipped and a plain "0" is drawn
            // in the label colour.
            if (score == 0.0f && noScore != null) {
                g2d.setColor(CommonConst.SCORE_OUT_CIRCLR_FAIL);
                g2d.setFont(CommonConst.NO_SCORE_FONT);
                g2d.drawString(noScore, 40, 65);
            } else if (score == 100.0f) {
                g2d.drawString(String.valueOf((int) score), 30, 65);
            } else {
                g2d.drawString(String.valueOf((int) score), 39, 65);
            }


        }
    }

}
