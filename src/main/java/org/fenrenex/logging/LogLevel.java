package org.fenrenex.logging;

/**
 * How important a log entry is, from the least to the most important.
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
