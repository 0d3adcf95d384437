// Stand-in for the support library's annotation IntDef, not served by Maven Central.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntDef {
    /**
     * Lacks the library's flag attribute.
     */
    long[] value() default {};
}
