// A small in-memory replacement for the Firebase Realtime Database, which can't be had here.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose stored data may hold keys with no matching field; those keys are passed
 * over by DataSnapshot.getValue(Class) instead of failing the read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
