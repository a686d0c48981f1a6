/*
 * Runtime-visible annotation for fields and methods that carries a display name, a SqlType and two
 * flags, defaulting to "auto", TEXT, false and false.
 */
package com.talvetra.foundation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Display2 {

    public String name() default "auto";

    public SqlType displayType() default SqlType.TEXT;
    
    public boolean cached() default false;
    
    public boolean lazy() default false;
    
}
