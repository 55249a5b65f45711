package org.fenrenex.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a log entry as a line "time level name: message", followed by the stack trace of the
 * exception if there is one.
 */
public class LogFormatter {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * @return the entry, ending with a line separator
     */
    public String format(long time, LogLevel level, String loggerName, String message, Throwable thrown) {
        String timeText;
        synchronized (dateFormat) {
            timeText = dateFormat.format(new Date(time));
        }
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println(timeText + " " + level + " " + loggerName + ": " + message);
        if (thrown != null)
            thrown.printStackTrace(out);
        out.flush();
        return text.toString();
    }
}
