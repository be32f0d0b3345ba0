// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.commons.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean nonEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
