package me.activated.ranks.utilities.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that answers the plugin.yml command of this name.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {

    String name();

    String permission() default "";

    /** Written into plugin.yml, which routes them to this command. */
    String[] aliases() default {};

    boolean inGameOnly() default true;
}
