package almero.connector.openapi;

import java.util.Objects;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * A field of a dataset before it is handed to the host. Names are nested with dots, e.g.
 * "owner.name".
 */
@Value.Immutable
@ImmutablePojo
public interface Field {

    String getName();

    /**
     * "struct", "array&lt;...&gt;" or the scalar type; null when the property declares none.
     */
    @Nullable
    String getType();

    /**
     * Set for struct fields, to the referenced component. Otherwise it is the type, so that array
     * fields read as multivalued, and empty when there is no type either.
     */
    @Value.Default
    default String getNativeType() {
        return Objects.toString(getType(), "");
    }

    @Nullable
    String getDescription();

    /**
     * Held as text, like Property.getNullable.
     */
    @Nullable
    String getNullable();

    static ImmutableField.Builder builder() {
        return ImmutableField.builder();
    }
}
