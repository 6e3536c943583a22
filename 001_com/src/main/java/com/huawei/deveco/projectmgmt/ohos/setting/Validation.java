package com.huawei.deveco.projectmgmt.ohos.setting;

/**
 * Validation
 *
 */
public class Validation {
    /**
     * Only the constructor sets these fields; the class has no setters.
     */
    private String message;
    private State state;

    /**
     * constructor
     *
     * @param message message
     * @param state State
     */
    public Validation(String message, State state) {
        // Neither argument is checked, so a null message or state is stored as given.
        this.message = message;
        this.state = state;
    }

    /**
     * State
     *
     */
    public enum State {
        INFO, ERROR
    }

    public String getMessage() {
        return message;
    }

    public State getState() {
        return state;
    }

    /**
     * info
     *
     * @param msg message
     * @return Validation
     */
    public static Validation info(String msg) {
        return new Validation(msg, State.INFO);
    }

    /**
     * error
     *
     * @param msg message
     * @return Validation
     */
    public static Validation error(String msg) {
        return new Validation(msg, State.ERROR);
    }
}
