/*
 * Empty class with no fields; an instance signals only through its type.
 */
package com.app.wyyj.event;

public class UpdateUserEvent {
}
