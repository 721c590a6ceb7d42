/*
 * Marks methods whose calls are logged, naming an identification, an optional suffix parameter, an
 * access mode and parameters to exclude; RUNTIME retention lets it be read reflectively.
 */
package com.melvotia.server.base.domain.actionlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionLog {

    boolean ignore() default false;

    /**
     * The only element without a default, so every use must supply it.
     */
    String identification();

    String identificationSuffixParameter() default "";

    ActionLogAccessMode accessMode() default ActionLogAccessMode.READ;

    String[] excludeParameters() default {};


}
