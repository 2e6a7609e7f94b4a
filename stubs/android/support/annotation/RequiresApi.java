// Stand-in for the support library's RequiresApi annotation: marks code that needs a given API level;
// documentation only, no run-time effect.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks the library's value(), so only the api = n form compiles.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface RequiresApi {
    /** The API level required. */
    int api() default 1;
}
