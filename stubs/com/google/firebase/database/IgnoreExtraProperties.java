/*
 * Stand-in for the Firebase Realtime Database annotation that lets a model class skip fields it
 * does not hold. The in-memory database here reads every model class alike.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no effect here; without it Firebase logs a warning for each property the class has no field
 * for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
