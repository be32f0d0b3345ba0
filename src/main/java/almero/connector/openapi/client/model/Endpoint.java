/*
 * Binds one operation under a path key of the specification: its operation id, its responses by
 * status code and its description.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import javax.annotation.Nullable;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * Every accessor may be null, so an operation that declares no id, responses or description still
 * binds.
 */
@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableEndpoint.class)
@JsonSerialize(as = ImmutableEndpoint.class)
public interface Endpoint {

    @Nullable
    String getOperationId();

    /**
     * Keyed by status code as written, such as "200" or "default".
     */
    @Nullable
    Map<String, Response> getResponses();

    @Nullable
    @JsonProperty("description")
    String getEndpointDescription();
}
