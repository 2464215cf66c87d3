/*
 * Stateless empty class; an instance signals only through its type.
 */
package com.app.wyyj.event;

public class ChangeShoppingCartEvent {

}
