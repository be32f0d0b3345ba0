package almero.connector.openapi;

import java.util.List;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.util.StringUtil;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * A dataset of the inventory, named after its component schema. Its path is a single "dataset"
 * segment, e.g. "/dataset:Pet".
 */
@Value.Immutable
@ImmutablePojo
public interface ItemRef {

    String DATASET = "dataset";

    String getName();

    static ImmutableItemRef.Builder builder() {
        return ImmutableItemRef.builder();
    }

    /**
     * The inverse of toZeePath; a path of any other shape is rejected.
     */
    static ItemRef of(ZeePath path) {
        List<ZeePath.Segment> segments = path.segments();
        if (segments.size() != 1 || !DATASET.equals(segments.get(0).type()) || !StringUtil.nonEmpty(segments.get(0).name())) {
            throw new IllegalArgumentException("Not an OpenAPI dataset path: " + path);
        }
        return builder().name(segments.get(0).name()).build();
    }

    default ZeePath toZeePath() {
        return new ZeePath(List.of(new ZeePath.Segment(DATASET, getName())));
    }

    default SourcePath toSourcePath() {
        return new SourcePath(toZeePath());
    }
}
