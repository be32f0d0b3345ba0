package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import org.immutables.value.Value;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * One part of an allOf or oneOf list: a reference, inline properties, or both.
 */
@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableAllOf.class)
@JsonSerialize(as = ImmutableAllOf.class)
public interface AllOf {

    @JsonProperty("$ref")
    @Nullable String getReference();

    @Nullable
    Map<String, Property> getProperties();
}
