// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.source;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
public interface SourceField {
    String getName();

    String getKey();

    int getNativeIndex();

    String getNativeType();

    @Nullable
    String getDataType();

    boolean isMultivalued();

    boolean isNullable();

    @Nullable
    String getDescription();
}
