/*
 * Runs as a JUnit test through main. The inherited setup starts a fresh ApiServer and resets
 * EventBus. run then optionally seeds a signed-in session, builds an intent for the manifest's
 * launcher or a named screen, and adds string extras and an optional sticky event. It opens that
 * screen and follows the screens it starts, at most five hops. Finally it prints the visible texts
 * of the last screen and draws its decor view into a PNG under target/screens.
 */
package com.app.wyyj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (./start.sh): starts the stand-in server, then the manifest's launcher
 * (or -Dscreen=<activity class>, with -Dextras="k=v;k=v" and -Dsticky=<event class> -Dsticky.json={...}),
 * follows the screens it starts, prints the texts of the last one and saves target/screens/<name>.png.
 * -Dlogin=<mobile>:<pwd> first stores a signed-in session for a user the server knows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        String login = System.getProperty("login", "");
        // The value is split at ':', so "13800138000:abc123" gives mobile 13800138000 and password
        // abc123; the session is stored before any screen opens, so the launcher sees it.
        if (!login.isEmpty()) seedSession(server, login.split(":")[0], login.split(":")[1]);
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx().getPackageName());
            // The package manager resolves the launcher from the manifest and the first match is
            // taken; setClassName then makes the intent explicit so open can load that class.
            ResolveInfo launcher = ctx().getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(ctx(), launcher.activityInfo.name);
        } else {
            // A name without a dot is taken as a simple class in com.app.wyyj.activity, e.g.
            // "LoginActivity" becomes com.app.wyyj.activity.LoginActivity.
            intent = new Intent().setClassName(ctx(), screen.contains(".") ? screen : "com.app.wyyj.activity." + screen);
        }
        // Pairs split on ';' and each at its first '=', so "a=1;b=x=y" gives a="1" and b="x=y";
        // entries without '=', including the empty default, are skipped, and every extra is a
        // String.
        for (String kv : System.getProperty("extras", "").split(";")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        String sticky = System.getProperty("sticky", "");
        if (!sticky.isEmpty()) {
            // Posted before the screen is created, so a screen that reads sticky events while
            // starting finds it; the JSON defaults to {}, an object with default field values.
            EventBus.getDefault().postSticky(new Gson().fromJson(System.getProperty("sticky.json", "{}"), Class.forName(sticky)));
        }
        Activity a = launch(intent);
        // Each hop reads the newest screen's next started intent; an intent with no component,
        // such as an implicit action, ends the walk.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            System.out.println("-> " + next.getComponent().getClassName());
            a = launch(next);
        }
        System.out.println("== " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that was never laid out reports width or height 0, and createBitmap rejects a
        // zero size, hence the floor of 1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    /**
     * open already settles once; two more settles add about 1.2 s of main-looper idling so replies
     * that trigger further requests can land.
     */
    private static Activity launch(Intent intent) {
        Activity a = open(intent);
        for (int i = 0; i < 2; i++) settle();
        return a;
    }

    private static void print(View v, String indent) {
        // An invisible or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Non-empty text is printed; an empty EditText prints its hint in brackets; the indent
            // is passed down unchanged, so every line shares it.
            if (t.length() > 0) System.out.println(indent + t);
            else if (v instanceof EditText && h != null) System.out.println(indent + "[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
