package com.huawei.tools.idea.hvdmanager.model;

/**
 * camera of hvd
 */
public class CameraMode {

    /**
     * These are the two known configuration strings. Setters and constructors store any string
     * without checking it against them.
     */
    public static final String NONE = "None";
    public static final String EMULATED = "Emulated";

    // whether the camera is enabled
    protected boolean myCameraEnable;

    // camera configuration, such as emulated or none
    protected String myCameraConfig;

    /**
     * create cameramode with initial value
     */
    public CameraMode() {
        // A default camera is enabled and emulated.
        this(true, EMULATED);
    }

    /**
     * create cameramode
     *
     * @param cameraEnable enable camera
     * @param cameraConfig config camera
     */
    public CameraMode(boolean cameraEnable, String cameraConfig) {
        myCameraEnable = cameraEnable;
        myCameraConfig = cameraConfig;
    }

    /**
     * update from old mode
     *
     * @param cameraMode old mode
     */
    public void updateFrom(CameraMode cameraMode) {
        // A null source leaves this mode unchanged. Otherwise both the flag and the config string
        // are taken over.
        if (cameraMode != null) {
            myCameraEnable = cameraMode.myCameraEnable;
            myCameraConfig = cameraMode.myCameraConfig;
        }
    }

    /**
     * Is it possible to activate this camera
     *
     * @return True if it is possible to activate this camera,otherwise False
     */
    public boolean isCameraEnable() {
        return myCameraEnable;
    }

    /**
     * Changes the activation status of this camera
     *
     * @param cameraEnable Camera activation status
     */
    public void setCameraEnable(boolean cameraEnable) {
        myCameraEnable = cameraEnable;
    }

    /**
     * Obtaining camera model
     *
     * @return camera model
     */
    public String getCameraConfig() {
        return myCameraConfig;
    }

    /**
     * Modify camera mode
     *
     * @param cameraConfig camera config
     */
    public void setCameraConfig(String cameraConfig) {
        myCameraConfig = cameraConfig;
    }
}
