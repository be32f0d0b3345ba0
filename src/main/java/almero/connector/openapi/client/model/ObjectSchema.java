package almero.connector.openapi.client.model;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * What every component schema declares; Schemas adds the compositions.
 */
public interface ObjectSchema {

    @Nullable String getType();

    @Nullable
    Map<String, Property> getProperties();

    @Nullable String getDescription();
}
