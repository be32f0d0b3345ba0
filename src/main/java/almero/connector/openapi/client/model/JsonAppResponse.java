package almero.connector.openapi.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import javax.annotation.Nullable;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * The media type object of a response, such as the one under "application/json".
 */
@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableJsonAppResponse.class)
@JsonSerialize(as = ImmutableJsonAppResponse.class)
public interface JsonAppResponse {

    @Nullable
    Schema getSchema();
}
