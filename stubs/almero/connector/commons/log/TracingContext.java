// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.commons.log;

import almero.connector.source.ZeePath;

/**
 * What a log entry belongs to: the operation, the connection and, for an extraction, the path.
 */
public record TracingContext(String operation, String connectionCode, ZeePath path) {

    public static TracingContext inventory(String connectionCode) {
        return new TracingContext("inventory", connectionCode, null);
    }

    public static TracingContext extractItem(String connectionCode, ZeePath path) {
        return new TracingContext("extract_item", connectionCode, path);
    }
}
