package org.fenrenex.logging;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named logger. An entry at or above the logger's level goes to its own handlers and to the
 * root logger's handlers. A logger without a level of its own uses the root's level, and INFO if
 * the root has none either.
 */
public class Logger {

    private static volatile Logger root;

    private final String name;

    private final List<LogHandler> handlers = new CopyOnWriteArrayList<LogHandler>();

    private volatile LogLevel level;

    private Logger(String name) {
        this.name = name;
    }

    /**
     * @return a new logger with the name
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    /**
     * Makes the logger the root, whose handlers receive the entries of every logger.
     */
    public static void setRoot(Logger logger) {
        root = logger;
    }

    public void addHandler(LogHandler handler) {
        handlers.add(handler);
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void debug(String message) {
        log(LogLevel.DEBUG, message, null);
    }

    public void warn(String message) {
        log(LogLevel.WARN, message, null);
    }

    /**
     * Logs at INFO the text that {@link String#format(String, Object...)} makes; the format is only
     * applied when INFO entries are let through.
     */
    public void infof(String format, Object... args) {
        if (!isEnabled(LogLevel.INFO))
            return;
        String message;
        try {
            message = String.format(format, args);
        } catch (IllegalFormatException e) {
            message = format + " " + Arrays.toString(args);
        }
        log(LogLevel.INFO, message, null);
    }

    public void error(String message, Throwable thrown) {
        log(LogLevel.ERROR, message, thrown);
    }

    /**
     * @param thrown
     *            the exception to log with the message, or null
     */
    public void log(LogLevel level, String message, Throwable thrown) {
        if (!isEnabled(level))
            return;
        for (LogHandler handler : handlers)
            handler.publish(level, name, message, thrown);
        Logger root = Logger.root;
        if (root != null && root != this) {
            for (LogHandler handler : root.handlers)
                handler.publish(level, name, message, thrown);
        }
    }

    private boolean isEnabled(LogLevel level) {
        return level.compareTo(getEffectiveLevel()) >= 0;
    }

    private LogLevel getEffectiveLevel() {
        LogLevel result = level;
        Logger root = Logger.root;
        if (result == null && root != null)
            result = root.level;
        return result != null ? result : LogLevel.INFO;
    }
}
