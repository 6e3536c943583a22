package com.huawei.deveco.doctor.ide.wizard.node;

/**
 * Validation message and control state
 */
public class Validation {
    /**
     * Message and state are set only in the constructor. There are no setters.
     */
    private String message;
    private State state;

    /**
     * Constructor.
     *
     * @param message Message to show
     * @param state   Possible states: {@link State}
     */
    public Validation(String message, State state) {
        this.message = message;
        this.state = state;
    }

    /**
     * The enum of state.
     */
    public enum State {
        /**
         * Only two states exist. Anything that is not an error is INFO.
         */
        INFO, ERROR
    }

    /**
     * Get the message.
     *
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get the state.
     *
     * @return The state
     */
    public State getState() {
        return state;
    }


    /**
     * Shorthand for an INFO validation carrying the given message.
     */
    public static Validation info(String msg) {
        return new Validation(msg, State.INFO);
    }

    public static Validation error(String msg) {
        return new Validation(msg, State.ERROR);
    }
}
