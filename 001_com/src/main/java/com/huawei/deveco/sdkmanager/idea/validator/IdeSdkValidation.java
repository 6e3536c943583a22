package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;

/**
 * Validation result that also records a Scene, so callers can tell which install failure occurred,
 * not just its status.
 */
public class IdeSdkValidation extends SdkValidation {
    /**
     * Shared success result with an empty message and Scene.UNKNOWN; one instance serves every
     * passing check.
     */
    public static final IdeSdkValidation PASS = new IdeSdkValidation(Status.OK, "");

    private final Scene scene;

    /**
     * Results built without a scene fall back to Scene.UNKNOWN.
     */
    public IdeSdkValidation(Status status, String message) {
        this(status, message, Scene.UNKNOWN);
    }

    public IdeSdkValidation(Status status, String message, Scene scene) {
        super(status, message);
        this.scene = scene;
    }

    /**
     * Represent the scene of the error exists in SDK installing progress.
     */
    public enum Scene {
        /**
         * Default scene represents a generic validation failure.
         */
        UNKNOWN,
        /**
         * Scene represents no network and no local download package.
         */
        ERROR_OFFLINE_AND_NO_LOCAL,
        /**
         * Scene represents not enough disk space to download and install SDK package.
         */
        ERROR_NO_ENOUGH_DISK_SPACE,
        /**
         * Scene represents the SDK install path has been occupied by some files or directories.
         */
        ERROR_CONFLICT_PATH,
        /**
         * Scene represents incompatible SDK version.
         */
        ERROR_INCOMPATIBLE_SDK
    }

    public static IdeSdkValidation error(String message, Scene scene) {
        return new IdeSdkValidation(Status.ERROR, message, scene);
    }

    public static IdeSdkValidation warn(String message, Scene scene) {
        return new IdeSdkValidation(Status.WARN, message, scene);
    }

    public static IdeSdkValidation info(String message, Scene scene) {
        return new IdeSdkValidation(Status.INFO, message, scene);
    }

    public static IdeSdkValidation warn(String message) {
        return new IdeSdkValidation(Status.WARN, message);
    }

    public static IdeSdkValidation info(String message) {
        return new IdeSdkValidation(Status.INFO, message);
    }

    /**
     * Keeps only status and message, so the copy always has Scene.UNKNOWN, even when the argument
     * is an IdeSdkValidation with another scene.
     */
    public static IdeSdkValidation copy(SdkValidation sdkValidation) {
        return new IdeSdkValidation(sdkValidation.getStatus(), sdkValidation.getMessage());
    }

    public IdeSdkValidation.Scene getScene() {
        return scene;
    }
}
