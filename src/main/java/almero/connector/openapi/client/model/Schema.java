/*
 * Models an OpenAPI schema as an immutable Jackson-mapped value, described either inline through
 * type, properties and items, or indirectly through a $ref or allOf/oneOf lists.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Map;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableSchema.class)
@JsonSerialize(as = ImmutableSchema.class)
public interface Schema {

    /**
     * Maps each property name to its Property description; null rather than empty when the
     * "properties" key is absent.
     */
    @Nullable
    Map<String, Property> getProperties();

    @Nullable
    String getType();

    @Nullable
    Item getItems();

    @Nullable
    @JsonProperty("$ref")
    String getReference();

    @JsonProperty("allOf")
    @Nullable
    List<AllOf> getAllOf();

    /**
     * The oneOf alternatives reuse the AllOf element type, so both composition lists share one
     * shape.
     */
    @JsonProperty("oneOf")
    @Nullable
    List<AllOf> getOneOf();
}
