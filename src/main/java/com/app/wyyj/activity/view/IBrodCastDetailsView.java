/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.app.wyyj.activity.view;

public interface IBrodCastDetailsView {
}
