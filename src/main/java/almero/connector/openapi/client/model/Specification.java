/*
 * Roots a parsed OpenAPI document, which Jackson builds through ImmutableSpecification, tying the
 * info block, server list, path map and shared components into one immutable tree.
 */
package almero.connector.openapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Map;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;

@Value.Immutable
@ImmutablePojo
@JsonDeserialize(as = ImmutableSpecification.class)
@JsonSerialize(as = ImmutableSpecification.class)
public interface Specification {
    /**
     * Bound to "openapi", the spec version string; like info and components it is not nullable, so
     * building fails when it is missing.
     */
    @JsonProperty("openapi")
    String getVersion();

    @JsonProperty("info")
    Information getInfo();

    @JsonProperty("servers")
    List<Server> getServers();

    /**
     * Keyed by path template, with each Path keeping only its GET operation.
     */
    @JsonProperty("paths")
    Map<String, Path> getPaths();

    @JsonProperty("components")
    Components getComponents();
}
