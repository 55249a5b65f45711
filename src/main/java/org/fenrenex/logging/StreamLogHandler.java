/*
 * Formats each entry when it is published and prints it to the given stream.
 */
package org.fenrenex.logging;

import java.io.PrintStream;

/**
 * Prints the entries to a stream, flushing after each one if asked to.
 */
public class StreamLogHandler implements LogHandler {

    private final PrintStream stream;

    private final LogFormatter formatter;

    private final boolean autoFlush;

    public StreamLogHandler(PrintStream stream, LogFormatter formatter, boolean autoFlush) {
        this.stream = stream;
        this.formatter = formatter;
        this.autoFlush = autoFlush;
    }

    @Override
    public void publish(LogLevel level, String loggerName, String message, Throwable thrown) {
        String entry = formatter.format(System.currentTimeMillis(), level, loggerName, message, thrown);
        // Locking on the stream keeps each entry and its flush together when threads or handlers
        // share that stream.
        synchronized (stream) {
            stream.print(entry);
            // Without autoFlush, when the text appears depends on the stream's own buffering.
            if (autoFlush)
                stream.flush();
        }
    }
}
