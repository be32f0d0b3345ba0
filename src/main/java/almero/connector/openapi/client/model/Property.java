/*
 * Describes one property of an OpenAPI schema as an immutable value mapped through
 * ImmutableProperty; every attribute is nullable, so absent keys stay null.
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
@JsonDeserialize(as = ImmutableProperty.class)
@JsonSerialize(as = ImmutableProperty.class)
public interface Property {

    /**
     * Bound to "items", which OpenAPI uses for an array's element schema.
     */
    @JsonProperty("items")
    @Nullable
    Item getItems();

    @JsonProperty("allOf")
    @Nullable
    List<AllOf> getAllOf();

    /**
     * Bound to "$ref" because a Java method name cannot contain a dollar sign; it points to
     * another schema rather than giving the type inline.
     */
    @JsonProperty("$ref")
    @Nullable String getReference();

    @Nullable String getType();
    @Nullable String getFormat();

    /**
     * Kept as a String rather than a boolean, so the value is held as text.
     */
    @Nullable String getNullable();
    @Nullable String getDescription();

}
