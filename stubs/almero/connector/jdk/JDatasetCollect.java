// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * A connector that lists datasets and then extracts them one path at a time. The host calls
 * close() when it is done with the connection.
 */
public abstract class JDatasetCollect implements AutoCloseable {

    public abstract Iterator<SourcePath> doInventory();

    public abstract Iterable<SourceItem> doExtractItems(ZeePath path);

    @Override
    public abstract void close();
}
