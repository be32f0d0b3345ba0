// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.source;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's address of an item: typed segments from the connection down, e.g. "/dataset:Pet".
 */
public record ZeePath(List<Segment> segments) {

    public record Segment(String type, String name) {
    }

    @Override
    public String toString() {
        return segments.stream().map(s -> "/" + s.type() + ":" + s.name()).collect(Collectors.joining());
    }
}
