// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.jdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metadata of a dataset, kept in the order it was put.
 */
public final class PropertyValueMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    private PropertyValueMap() {
    }

    public static PropertyValueMap create() {
        return new PropertyValueMap();
    }

    public PropertyValueMap put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> asMap() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
