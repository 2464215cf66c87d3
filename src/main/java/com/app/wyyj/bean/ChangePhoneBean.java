/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.app.wyyj.bean;

public class ChangePhoneBean {
}
