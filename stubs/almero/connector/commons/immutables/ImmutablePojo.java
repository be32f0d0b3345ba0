// Stand-in for the host's connector SDK: a small working replacement, not the host's own code.
package almero.connector.commons.immutables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/**
 * Immutables style of the model: accessors keep their get/is prefix, builder methods and JSON
 * names go without it.
 */
@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(get = {"get*", "is*"})
public @interface ImmutablePojo {
}
