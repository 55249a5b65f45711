package org.fenrenex.logging;

/**
 * Receives the log entries that a logger lets through.
 */
public interface LogHandler {

    /**
     * @param thrown
     *            the exception logged with the message, or null
     */
    void publish(LogLevel level, String loggerName, String message, Throwable thrown);
}
