package almero.connector.openapi.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Optional;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.openapi.client.model.Specification;

/**
 * Reads the JSON OpenAPI specification found at one URL.
 */
public class OpenApiClient implements AutoCloseable {

    private static final SimpleLogger log = SimpleLogger.of(OpenApiClient.class);
    private static final Duration TIMEOUT = Duration.ofSeconds(30);
    /**
     * Specifications carry many keys that the model does not bind (parameters, tags, x-...).
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    @NotNull
    private final String specificationUrl;
    /**
     * Null once closed. The JDK 17 client has no close of its own; dropping it lets its selector
     * thread end.
     */
    private volatile HttpClient http;

    public OpenApiClient(@NotNull String specificationUrl) {
        this.specificationUrl = specificationUrl;
        this.http = HttpClient.newBuilder()
                .connectTimeout(TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
    }

    /**
     * Empty, with the failure logged, when the URL can't be read, answers other than 200, or is
     * not a specification.
     */
    public Optional<Specification> getSpecification(TracingContext ctx) {
        HttpClient client = http;
        if (client == null) {
            log.entry("openapi_client_closed").context(ctx).with("url", specificationUrl).error();
            return Optional.empty();
        }
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(specificationUrl))
                    .timeout(TIMEOUT)
                    .header("Accept", "application/json")
                    .GET()
                    .build();
            HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200) {
                log.entry("openapi_specification_http_error").context(ctx)
                        .with("url", specificationUrl).with("status", response.statusCode()).error();
                return Optional.empty();
            }
            return Optional.of(MAPPER.readValue(response.body(), Specification.class));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.entry("openapi_specification_interrupted").context(ctx).with("url", specificationUrl).error();
        } catch (Exception e) {
            log.entry("openapi_specification_unreadable").context(ctx).with("url", specificationUrl).with("error", e).error();
        }
        return Optional.empty();
    }

    /**
     * The client reads nothing afterwards.
     */
    @Override
    public void close() {
        http = null;
    }
}
