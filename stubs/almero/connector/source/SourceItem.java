// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.source;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.jdk.PropertyValueMap;

/**
 * A dataset as extracted: its fields and metadata.
 */
@Value.Immutable
@ImmutablePojo
public interface SourceItem {
    String getName();

    ZeePath getNativePath();

    List<SourceField> getFields();

    PropertyValueMap getTechnicalMetadata();

    @Nullable
    String getDescription();
}
