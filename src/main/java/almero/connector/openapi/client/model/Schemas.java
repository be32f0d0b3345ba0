/*
 * Extends ObjectSchema with optional allOf and oneOf composition lists, giving an immutable schema
 * that Jackson reads and writes through ImmutableSchemas.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableSchemas.class)
@JsonSerialize(as = ImmutableSchemas.class)
public interface Schemas extends ObjectSchema {
    @Nullable
    List<AllOf> getAllOf();

    /**
     * Both composition lists use the AllOf element type, and either may be null when its key is
     * missing.
     */
    @Nullable
    @JsonProperty("oneOf")
    List<AllOf> getOneOf();
}
