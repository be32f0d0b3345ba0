/*
 * Lists every dataset of one specification and prints it to the console. The connector's inventory
 * yields dataset paths, and each path is handed back to the connector's extraction. Each dataset's
 * name, path, description, metadata and fields are printed. The connector is opened in
 * try-with-resources, so every extraction runs while it is open and it is closed after the last
 * one.
 */
package almero.connector.openapi.example;

import java.util.Iterator;

import almero.connector.openapi.OpenApiConnector;
import almero.connector.openapi.client.OpenApiClient;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;

/**
 * Does the host's part: runs the inventory of one specification, then extracts and prints each
 * dataset. Arguments: the specification's URL and, optionally, a connection code.
 */
public final class OpenApiExample {

    private OpenApiExample() {
    }

    public static void main(String[] args) {
        // Exit status 2 marks a usage error and stops before any connector is built.
        if (args.length < 1) {
            System.err.println("usage: OpenApiExample <specification-url> [connection-code]");
            System.exit(2);
        }
        // When the second argument is absent, the connection code is "example".
        String connectionCode = args.length > 1 ? args[1] : "example";
        try (OpenApiConnector connector = new OpenApiConnector(connectionCode, new OpenApiClient(args[0]))) {
            Iterator<SourcePath> inventory = connector.doInventory();
            while (inventory.hasNext()) {
                // path() unwraps the ZeePath from the SourcePath, so each inventory entry goes
                // straight back into extraction.
                for (SourceItem dataset : connector.doExtractItems(inventory.next().path())) {
                    System.out.println("dataset " + dataset.getName() + " " + dataset.getNativePath()
                            + " - " + dataset.getDescription());
                    System.out.println("  metadata " + dataset.getTechnicalMetadata());
                    for (SourceField field : dataset.getFields()) {
                        // The index is padded to two columns, and name and data type are
                        // left-aligned in 30 and 24 columns; the other values follow unpadded.
                        System.out.printf("  %2d %-30s %-24s native=%s multivalued=%s nullable=%s - %s%n",
                                field.getNativeIndex(), field.getName(), field.getDataType(), field.getNativeType(),
                                field.isMultivalued(), field.isNullable(), field.getDescription());
                    }
                }
            }
        }
    }
}
