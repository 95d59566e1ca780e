package de.lorberex.ws.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates not yet implemented web service methods.
 * 
 * <p>Dieser Schnittstellenteil wird in dieser Produktversion noch nicht unterstützt.</p>
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface NotYetImplemented {
}
