/*
 * Stateless empty class; only its type carries meaning.
 */
package com.app.wyyj.event;

public class StartActivityEvent {
}
