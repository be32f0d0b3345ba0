/*
 * Represents one OpenAPI server entry as an immutable value mapped through ImmutableServer.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableServer.class)
@JsonSerialize(as = ImmutableServer.class)
public interface Server {

    /**
     * Not marked nullable, so the Immutables builder rejects a server with no url.
     */
    String getUrl();
}
