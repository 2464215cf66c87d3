// Stand-in for the JPush SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No push service here: init and the alias are only kept (readable by tests); setAlias answers 0 on the main thread. */
public class JPushInterface {
    public static volatile boolean initialized;
    public static volatile String alias;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }
}
