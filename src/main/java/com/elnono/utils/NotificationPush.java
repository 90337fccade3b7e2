/*
 * Declares a public class with no fields or methods.
 */
package com.elnono.utils;

public class NotificationPush {
}
