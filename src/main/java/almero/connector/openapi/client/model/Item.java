/*
 * Binds the items schema of an array. A nested Item under getItems describes each further level of
 * nesting, as in array<array<number>>.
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

/**
 * The items schema of an array; its items are themselves an Item for arrays of arrays.
 */
@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableItem.class)
@JsonSerialize(as = ImmutableItem.class)
public interface Item {

    /**
     * The raw "$ref" text, such as "#/components/schemas/Tag"; its last segment is the key into
     * the components' schemas.
     */
    @JsonProperty("$ref")
    @Nullable String getReference();

    @Nullable String getType();

    /**
     * Each part is a reference, inline properties or both, as AllOf describes.
     */
    @JsonProperty("allOf")
    @Nullable
    List<AllOf> getAllOf();

    @Nullable
    Map<String, Property> getProperties();

    @Nullable
    Item getItems();

    @Nullable String getDescription();
}
