/*
 * Models one OpenAPI path entry as an immutable value that Jackson reads and writes through the
 * generated ImmutablePath class.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import javax.annotation.Nullable;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutablePath.class)
@JsonSerialize(as = ImmutablePath.class)
public interface Path {

    /**
     * Bound to the "get" key, so only the GET operation of the path is read into this value; it is
     * null when the path has no GET.
     */
    @Nullable
    @JsonProperty("get")
    Endpoint getEndpoint();
}
