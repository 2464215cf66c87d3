/*
 * Contract for a menu entry that supplies an id and a display text, both as strings.
 */
package com.app.wyyj.bean;

public interface IMenuText {
    String getMenuID();
    String getMenuText();
}
