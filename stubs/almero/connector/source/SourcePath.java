// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.source;

/**
 * One entry of an inventory: the path the host later hands to the extraction.
 */
public record SourcePath(ZeePath path) {
}
