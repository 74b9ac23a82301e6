package com.calsano.team.tracker.exception;

/**
 * Unchecked exception of the program.
 */
public class CustomException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public CustomException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     *
     * @param message the message
     * @param cause   the cause
     */
    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }
}
