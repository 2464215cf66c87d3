package com.torvero.yst.utils.contacts;

import android.content.Context;

/** 一个要存入通讯录的联系人 */
public class ContactItem {
	public final String name;
	public final String phone;

	public ContactItem(Context context, String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
}
