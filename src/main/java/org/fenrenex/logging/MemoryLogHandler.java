/*
 * Formats each published entry at once and keeps only the text, in a bounded deque. getBytes later
 * joins that text in arrival order. Both methods lock the deque, so publishing and reading can run
 * on different threads.
 */
package org.fenrenex.logging;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the latest entries in memory, up to the capacity; older ones are dropped.
 */
public class MemoryLogHandler implements LogHandler {

    private final int capacity;

    private final LogFormatter formatter;

    private final Deque<String> entries = new ArrayDeque<String>();

    public MemoryLogHandler(int capacity, LogFormatter formatter) {
        this.capacity = capacity;
        this.formatter = formatter;
    }

    @Override
    public void publish(LogLevel level, String loggerName, String message, Throwable thrown) {
        // The entry is formatted before the lock is taken, so a long stack trace does not hold up
        // other publishers.
        String entry = formatter.format(System.currentTimeMillis(), level, loggerName, message, thrown);
        synchronized (entries) {
            // With a capacity of 0 or less nothing is kept, though the entry was already
            // formatted.
            if (capacity <= 0)
                return;
            // With capacity 3 and three entries kept, the oldest one is dropped and the new one is
            // added, which leaves three.
            while (entries.size() >= capacity)
                entries.removeFirst();
            entries.addLast(entry);
        }
    }

    /**
     * @return the kept entries, oldest first, as UTF-8 text
     */
    public byte[] getBytes() {
        StringBuilder text = new StringBuilder();
        // The lock stops a concurrent publish from changing the deque while it is being iterated.
        synchronized (entries) {
            for (String entry : entries)
                text.append(entry);
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
