/*
 * Carries the skin of a device model as bean properties: image paths, four border widths, a screen
 * origin, a screen value and two corner radii. Each field has only a getter and a setter, so every
 * value is whatever the filler wrote, and anything left unset is 0, 0.0 or null.
 */
package com.huawei.deveco.emulator.remote.bean;

/**
 * The frame of a device model drawn around its remote screen: the images of the frame in each
 * rotation, the frame's widths on each side, where the screen starts in it and the radius of the
 * screen's rounded corners (0: square corners).
 */
public class DeviceBorderPoint {
    private String phoneName;

    private String phoneModel;

    /**
     * Image locations are plain strings; nothing here checks that they exist.
     */
    private String iconPath;

    private String iconBgPath;

    /**
     * Three reverse paths sit in separate numbered fields; which rotation each serves is decided
     * by the code that reads them.
     */
    private String iconBgReversePath;

    private String iconBgReversePath2;

    private String iconBgReversePath3;

    private String iconZipPath;

    /**
     * Frame width on each side, an int that stays 0 when unset, which means no frame on that side.
     */
    private int borderLeft;

    private int borderRight;

    private int borderTop;

    private int borderBottom;

    /**
     * boundsX and boundsY give where the screen starts inside the frame image; 0 and 0 mean its
     * top-left corner.
     */
    private int boundsX;

    private int boundsY;

    /**
     * Kept as a string and not parsed here.
     */
    private String screen;

    /**
     * Separate x and y radii, so corners may be elliptical; both left at 0.0 give square corners.
     */
    private double cornerX;

    private double cornerY;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconBgPath() {
        return iconBgPath;
    }

    public void setIconBgPath(String iconBgPath) {
        this.iconBgPath = iconBgPath;
    }

    public String getIconBgReversePath() {
        return iconBgReversePath;
    }

    public void setIconBgReversePath(String iconBgReversePath) {
        this.iconBgReversePath = iconBgReversePath;
    }

    public String getIconBgReversePath2() {
        return iconBgReversePath2;
    }

    public void setIconBgReversePath2(String iconBgReversePath2) {
        this.iconBgReversePath2 = iconBgReversePath2;
    }

    public String getIconBgReversePath3() {
        return iconBgReversePath3;
    }

    public void setIconBgReversePath3(String iconBgReversePath3) {
        this.iconBgReversePath3 = iconBgReversePath3;
    }

    public String getIconZipPath() {
        return iconZipPath;
    }

    public void setIconZipPath(String iconZipPath) {
        this.iconZipPath = iconZipPath;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(int borderLeft) {
        this.borderLeft = borderLeft;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(int borderRight) {
        this.borderRight = borderRight;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(int borderTop) {
        this.borderTop = borderTop;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(int borderBottom) {
        this.borderBottom = borderBottom;
    }

    public int getBoundsX() {
        return boundsX;
    }

    public void setBoundsX(int boundsX) {
        this.boundsX = boundsX;
    }

    public int getBoundsY() {
        return boundsY;
    }

    public void setBoundsY(int boundsY) {
        this.boundsY = boundsY;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public double getCornerX() {
        return cornerX;
    }

    public void setCornerX(double cornerX) {
        this.cornerX = cornerX;
    }

    public double getCornerY() {
        return cornerY;
    }

    public void setCornerY(double cornerY) {
        this.cornerY = cornerY;
    }
}
