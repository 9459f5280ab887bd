/*
 * Drives one activity the way a launcher or an explicit intent would, then reports what ended up
 * on screen. start() builds the intent from system properties, seeds default shared preferences
 * and string extras, and lets the main looper run for a fixed span through settle. It then prints
 * the activity's texts, those of a showing dialog, the latest toast and the next started activity,
 * and renders the activity's decor view to a PNG. settle is also used by the other tests to wait
 * for asynchronous work.
 */
package com.dalvetor.weixinjiafenwang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: as the host would, it opens the manifest's launcher activity, or the one named in
 * -Dstart.arg0 with string extras from -Dstart.arg1.. (key=value), as `am start` does; it lets the
 * screen settle against the stand-in backend, prints the window's visible texts and writes its PNG
 * (-Dstart.png, default target/screen.png). Arguments pref:key=value are the app's saved state (default
 * shared preferences) as an earlier use of the app left it. Run it with ./start (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An empty value means no property was given, and the manifest's launcher intent is used.
        String name = System.getProperty("start.arg0", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A name starting with "com." is taken as fully qualified; any other is appended to
            // the package, so "activitys.KSYCoreWebViewActivity" becomes pkg +
            // ".activitys.KSYCoreWebViewActivity".
            intent = new Intent().setClassName(pkg, name.startsWith("com.") ? name : pkg + "." + name);
        }
        // Arguments are read from start.arg1 upward and reading stops at the first missing index,
        // so with arg1 and arg3 set, arg3 is never read.
        for (int i = 1; System.getProperty("start.arg" + i) != null; i++) {
            String arg = System.getProperty("start.arg" + i);
            // Each argument is expected to contain '='; the substring calls below split it at the
            // first one, so "k=a=b" gives key "k" and value "a=b".
            int eq = arg.indexOf('=');
            // For "pref:theme=dark", substring(5, eq) gives the key "theme" and the value is
            // "dark"; commit() writes synchronously, so the value is stored before the activity is
            // built.
            if (arg.startsWith("pref:")) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString(arg.substring(5, eq), arg.substring(eq + 1)).commit();
            } else {
                intent.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
            }
        }
        // The class is loaded from the resolved component so that buildActivity creates exactly
        // the activity the intent names, with that intent as its starting intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // start.millis defaults to 4000 ms, which settle spends in 50 ms steps, 80 in all.
        settle(Long.getLong("start.millis", 4000));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its texts are printed in a separate section; the
        // PNG below is still drawn from the activity's window alone.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView());
        if (root != activity.getWindow().getDecorView()) {
            System.out.println("== dialog");
            printTexts(root);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Reports an activity this screen started, if any, with its component and extras, so
        // navigation is visible in the output.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started: " + next.getComponent() + " " + next.getExtras());
        }
        String png = System.getProperty("start.png", "target/screen.png");
        writePng(activity.getWindow().getDecorView(), png);
        System.out.println("== screen: " + png);
    }

    /** Runs the main looper as time passes, so that answers of the backend and timers arrive. */
    public static void settle(long millis) throws InterruptedException {
        // Each step sleeps in real time so background threads can answer, then advances the paused
        // looper by the same 50 ms so posted and delayed messages run; millis of 120 gives three
        // steps (waited 0, 50, 100).
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Walks the tree depth first and prints each non-blank text trimmed; a view that is INVISIBLE
     * or GONE returns before its children are visited, so its whole subtree is skipped.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void writePng(View view, String path) throws Exception {
        // Math.max(1, …) keeps the bitmap size valid when the view reports a width or height of 0,
        // and the white fill gives transparent areas a background in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
