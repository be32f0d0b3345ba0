// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.commons.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Structured logger: each entry is an event name with key=value pairs, written as one record
 * through java.util.logging.
 */
public final class SimpleLogger {

    static {
        // One line a record unless the user set a format of their own.
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
        }
    }

    private final Logger logger;

    private SimpleLogger(Logger logger) {
        this.logger = logger;
    }

    public static SimpleLogger of(Class<?> owner) {
        return new SimpleLogger(Logger.getLogger(owner.getName()));
    }

    public Entry entry(String event) {
        return new Entry(event);
    }

    public final class Entry {
        private final StringBuilder line;

        private Entry(String event) {
            line = new StringBuilder(event);
        }

        public Entry context(TracingContext ctx) {
            return with("context", ctx);
        }

        public Entry with(String key, Object value) {
            line.append(' ').append(key).append('=').append(value);
            return this;
        }

        public void debug() {
            logger.log(Level.FINE, line.toString());
        }

        public void info() {
            logger.log(Level.INFO, line.toString());
        }

        public void warn() {
            logger.log(Level.WARNING, line.toString());
        }

        public void error() {
            logger.log(Level.SEVERE, line.toString());
        }
    }
}
