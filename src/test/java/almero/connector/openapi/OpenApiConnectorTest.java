/*
 * Tests the connector against a specification served over local HTTP. A JDK HttpServer serves the
 * openapi.json test resource, and each test opens a connector on one URL of that server. The tests
 * run inventory or extraction and compare the results as strings or sets of strings. The server
 * starts once before all tests and stops after them. Other paths give an HTML page, and
 * /missing.json answers 404, which covers reading no specification at all.
 */
package almero.connector.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import almero.connector.openapi.client.OpenApiClient;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

class OpenApiConnectorTest {

    /**
     * Shared by all tests; it is started once in serveSpecification.
     */
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void serveSpecification() throws IOException {
        byte[] spec;
        // The resource is read once into memory and then served on every request.
        try (InputStream in = OpenApiConnectorTest.class.getResourceAsStream("/openapi.json")) {
            spec = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, which is read back when base is built; backlog
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /openapi.json returns the specification; any other path returns an HTML body
            // that the client can't parse as JSON.
            byte[] body = path.equals("/openapi.json") ? spec : "<html>not json</html>".getBytes(StandardCharsets.UTF_8);
            // /missing.json answers 404 with the HTML body, and every other path answers 200. The
            // known length sends a fixed-length response.
            exchange.sendResponseHeaders(path.equals("/missing.json") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server without waiting for exchanges.
        server.stop(0);
    }

    private static OpenApiConnector connector(String file) {
        return new OpenApiConnector("test", new OpenApiClient(base + file));
    }

    private static Set<String> inventory(OpenApiConnector connector) {
        List<SourcePath> paths = new ArrayList<>();
        // The iterator is drained and each path kept in its text form, e.g. "/dataset:Pet". The
        // set makes the comparison ignore order.
        connector.doInventory().forEachRemaining(paths::add);
        return paths.stream().map(path -> path.path().toString()).collect(Collectors.toSet());
    }

    private static List<SourceItem> extract(OpenApiConnector connector, ZeePath path) {
        return StreamSupport.stream(connector.doExtractItems(path).spliterator(), false).collect(Collectors.toList());
    }

    /**
     * Each call opens and closes its own connector, and fails unless the path extracts exactly one
     * item.
     */
    private static SourceItem dataset(String name) {
        try (OpenApiConnector connector = connector("/openapi.json")) {
            List<SourceItem> items = extract(connector, ItemRef.builder().name(name).build().toZeePath());
            assertEquals(1, items.size(), name);
            return items.get(0);
        }
    }

    /** One line a field: index, name, type, native type, then "m" when multivalued and "n" when nullable. */
    private static List<String> fields(SourceItem item) {
        // For example, a nullable string field at index 2 named "name" gives "2 name string string
        // n". A field with no type gives "1 kind null " with a trailing space, because its native
        // type is empty.
        return item.getFields().stream()
                .map(f -> f.getNativeIndex() + " " + f.getName() + " " + f.getDataType() + " " + f.getNativeType()
                        + (f.isMultivalued() ? " m" : "") + (f.isNullable() ? " n" : ""))
                .collect(Collectors.toList());
    }

    private static Set<String> endpoints(SourceItem item) {
        // The endpoints are stored as one string joined with ", " and split back here, so the set
        // ignores their order.
        return Set.of(((String) item.getTechnicalMetadata().asMap().get(OpenApiMetadata.ENDPOINTS)).split(", "));
    }

    /**
     * Only Pet and Person are component names; the other four datasets have generated names.
     */
    @Test
    void inventoryListsEachComponentOfA2xxJsonResponse() {
        try (OpenApiConnector connector = connector("/openapi.json")) {
            assertEquals(Set.of("/dataset:Pet", "/dataset:Person", "/dataset:ownersOwnerIdProfileInfo_Response",
                    "/dataset:getStats_Item_1", "/dataset:getTagged_Response", "/dataset:getAnimal_Response"),
                    inventory(connector));
        }
    }

    @Test
    void extractionGivesFieldsMetadataAndDescription() {
        SourceItem pet = dataset("Pet");
        assertEquals("Pet", pet.getName());
        assertEquals("A pet", pet.getDescription());
        assertEquals("Test Pets", pet.getTechnicalMetadata().asMap().get(OpenApiMetadata.SWAGGER_NAME));
        assertEquals("1.2.0", pet.getTechnicalMetadata().asMap().get(OpenApiMetadata.SPECIFICATION_VERSION));
        // Pet is the dataset of two endpoints, so both path keys are expected.
        assertEquals(Set.of("/pets", "/pets/{petId}"), endpoints(pet));
        // owner.pets stops the Pet -> Person -> Pet cycle; kind has no type; scores is nested.
        assertEquals(List.of(
                "0 id integer integer",
                "1 kind null ",
                "2 name string string n",
                "3 owner struct Person",
                "4 owner.name string string",
                "5 owner.pets array<Pet> array<Pet> m",
                "6 scores array<array<number>> array<array<number>> m",
                "7 shots array<struct> array<struct> m",
                "8 shots.date string string",
                "9 shots.label string string",
                "10 tags array<Tag> array<Tag> m",
                "11 tags.label string string"), fields(pet));
        // Index 2 is "name"; its property's description is carried onto the field.
        assertEquals("Its name", pet.getFields().get(2).getDescription());
    }

    @Test
    void inlineResponsesBecomeNamedDatasets() {
        // A generated name is extracted like a component name, by its single dataset segment.
        SourceItem animal = dataset("getAnimal_Response");
        assertEquals(List.of("0 bark boolean boolean n", "1 id integer integer", "2 meow string string n"), fields(animal));
        assertEquals("An animal", animal.getDescription());
        assertEquals(List.of("0 count integer integer", "1 label string string"), fields(dataset("getTagged_Response")));
        SourceItem stats = dataset("getStats_Item_1");
        assertEquals(List.of("0 day string string", "1 value number number"), fields(stats));
        assertEquals("A day", stats.getDescription());
        // The 400 response listed first must not take the name of the 200 one.
        SourceItem profile = dataset("ownersOwnerIdProfileInfo_Response");
        assertEquals("Profile", profile.getDescription());
        // Only the first two fields are compared.
        assertEquals(List.of("0 nickname string string", "1 owner struct Person"), fields(profile).subList(0, 2));
        assertEquals(Set.of("/owners/{ownerId}/profile-info"), endpoints(profile));
        assertEquals(Set.of("/owners/{ownerId}/profile-info"), endpoints(dataset("Person")));
    }

    @Test
    void operationIdIsDerivedFromThePath() {
        // Expected: braces and separators are dropped, and words after the first are capitalized,
        // so "/pets/{petId}/owner-info" gives pets, PetId, Owner, Info joined.
        assertEquals("petsPetIdOwnerInfo", OpenApiConnector.generateOperationIdFromPath("/pets/{petId}/owner-info"));
        // Empty segments from a doubled or trailing slash are skipped.
        assertEquals("ownerIdSnakeCase", OpenApiConnector.generateOperationIdFromPath("//ownerId/snake_case/"));
        // A path with no words gives the fixed fallback. For the empty string only the prefix is
        // checked, since its suffix isn't fixed.
        assertEquals("generated_operation", OpenApiConnector.generateOperationIdFromPath("/"));
        assertTrue(OpenApiConnector.generateOperationIdFromPath("").startsWith("generated_operation_"));
    }

    @Test
    void noSpecificationGivesAnEmptyInventory() {
        // A 404 and a non-JSON body each give an empty inventory rather than an exception.
        for (String file : List.of("/missing.json", "/page.html")) {
            try (OpenApiConnector connector = connector(file)) {
                assertEquals(Set.of(), inventory(connector), file);
            }
        }
    }

    @Test
    void badPathOrUnknownDatasetGivesAnEmptyList() {
        try (OpenApiConnector connector = connector("/openapi.json")) {
            // A wrong segment type, a path with no segments and an unknown name each give an empty
            // list.
            assertEquals(List.of(), extract(connector, new ZeePath(List.of(new ZeePath.Segment("table", "Pet")))));
            assertEquals(List.of(), extract(connector, new ZeePath(List.of())));
            assertEquals(List.of(), extract(connector, ItemRef.builder().name("Nothing").build().toZeePath()));
            // Tag is not in the inventory yet still extracts, so extraction finds a dataset by
            // component name alone.
            assertFalse(extract(connector, ItemRef.builder().name("Tag").build().toZeePath()).isEmpty());
        }
    }

    @Test
    void closeClosesTheClient() {
        // This connector is not in try-with-resources, because its close is the call under test.
        // After close, inventory is empty rather than throwing.
        OpenApiConnector connector = connector("/openapi.json");
        assertFalse(inventory(connector).isEmpty());
        connector.close();
        assertEquals(Set.of(), inventory(connector));
    }
}
