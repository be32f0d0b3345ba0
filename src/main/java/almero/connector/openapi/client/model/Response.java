/*
 * Holds one OpenAPI response entry as an immutable value mapped by Jackson through
 * ImmutableResponse, with an optional description and content.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import javax.annotation.Nullable;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableResponse.class)
@JsonSerialize(as = ImmutableResponse.class)
public interface Response {

    @Nullable
    String getDescription();

    /**
     * Keyed by media type string from the "content" object, with each value parsed as a
     * JsonAppResponse; null when no content is declared.
     */
    @Nullable
    @JsonProperty("content")
    Map<String, JsonAppResponse> getContent();
}
