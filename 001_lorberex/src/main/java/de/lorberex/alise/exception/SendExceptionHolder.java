/*
 * Wraps any Throwable in an unchecked exception, from which getException hands it back unchanged.
 */
package de.lorberex.alise.exception;

public class SendExceptionHolder extends RuntimeException {

    private final Throwable exception;

    public SendExceptionHolder(final Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }
}
