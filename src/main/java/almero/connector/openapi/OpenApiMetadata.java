package almero.connector.openapi;

/**
 * Keys of the technical metadata of a dataset.
 */
public final class OpenApiMetadata {

    /** The specification's info title. */
    public static final String SWAGGER_NAME = "swaggerName";
    /** The specification's info version. */
    public static final String SPECIFICATION_VERSION = "specificationVersion";
    /** Path keys of the endpoints whose 2xx JSON response uses the dataset, joined with ", ". */
    public static final String ENDPOINTS = "endpoints";

    private OpenApiMetadata() {
    }
}
