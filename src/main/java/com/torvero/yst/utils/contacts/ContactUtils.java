package com.torvero.yst.utils.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/** 写手机通讯录 (需要 WRITE_CONTACTS 权限) */
public class ContactUtils {
	private final ContentResolver resolver;

	public ContactUtils(Context context) {
		resolver = context.getContentResolver();
	}

	/** 按显示名删除联系人 */
	public void delete(String name) {
		resolver.delete(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { name });
	}

	/** 号码已在通讯录中时抛出异常 */
	public void add(ContactItem item) {
		Cursor c = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.NUMBER + "=?",
				new String[] { item.phone }, null);
		if (c != null) {
			try {
				if (c.moveToFirst())
					throw new IllegalStateException("已经保存过该号码:" + item.phone);
			} finally {
				c.close();
			}
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, item.name).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, item.phone)
				.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			throw new IllegalStateException("保存联系人失败", e);
		}
	}
}
