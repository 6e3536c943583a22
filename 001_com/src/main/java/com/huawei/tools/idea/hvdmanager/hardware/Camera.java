/*
 * Holds whether the virtual device's front and back cameras are on; both start false. updateFrom
 * copies both flags straight from the other Camera's fields, and a null argument throws
 * NullPointerException.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

/**
 * Whether a virtual device has a front and a back camera
 */
public class Camera {
    private boolean myUseFrontCamera;

    private boolean myUseBackCamera;

    public boolean isUseFrontCamera() {
        return myUseFrontCamera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.myUseFrontCamera = useFrontCamera;
    }

    public boolean isUseBackCamera() {
        return myUseBackCamera;
    }

    public void setUseBackCamera(boolean useBackCamera) {
        this.myUseBackCamera = useBackCamera;
    }

    public void updateFrom(Camera camera) {
        this.myUseFrontCamera = camera.myUseFrontCamera;
        this.myUseBackCamera = camera.myUseBackCamera;
    }
}
