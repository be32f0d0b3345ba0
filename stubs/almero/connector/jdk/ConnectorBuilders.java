// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.jdk;

import almero.connector.source.ImmutableSourceField;
import almero.connector.source.ImmutableSourceItem;

public final class ConnectorBuilders {

    private ConnectorBuilders() {
    }

    public static ImmutableSourceItem.Builder sourceDataset(String name) {
        return ImmutableSourceItem.builder().name(name);
    }

    public static ImmutableSourceField.Builder sourceField(String name) {
        return ImmutableSourceField.builder().name(name);
    }
}
