package almero.connector.openapi.client.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * The "info" object. Its version is the described API's own version.
 */
@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableInformation.class)
@JsonSerialize(as = ImmutableInformation.class)
public interface Information {

    String getTitle();

    String getVersion();
}
