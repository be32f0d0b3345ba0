/*
 * Binds the "components" object of a specification, whose schemas map holds the named component
 * schemas that "$ref" texts point to.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableComponents.class)
@JsonSerialize(as = ImmutableComponents.class)
public interface Components {

    /**
     * Keyed by component name, the last segment of a "#/components/schemas/..." reference.
     */
    @Nullable
    Map<String, Schemas> getSchemas();
}
