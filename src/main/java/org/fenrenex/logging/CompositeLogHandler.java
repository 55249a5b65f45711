package org.fenrenex.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every entry on to each of its handlers, in the order they were added.
 */
public class CompositeLogHandler implements LogHandler {

    private final List<LogHandler> handlers = new CopyOnWriteArrayList<LogHandler>();

    public void addHandler(LogHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void publish(LogLevel level, String loggerName, String message, Throwable thrown) {
        for (LogHandler handler : handlers)
            handler.publish(level, loggerName, message, thrown);
    }
}
