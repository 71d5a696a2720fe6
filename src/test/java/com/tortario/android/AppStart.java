/*
 * Opens the app's launcher activity under Robolectric while the stub server from AppRun runs, and
 * draws its window into a PNG file. launcherIntent resolves the launcher entry through the package
 * manager and is reused by other tests; screenshot lays the window out at a fixed 480 x 800 size
 * before drawing, and start joins the two.
 */
package com.tortario.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stub server, opens the launcher activity the
 * manifest names under Robolectric, pointed at that server, and saves a screenshot of it as
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

    /** The launcher activity, resolved through the manifest like a device's home screen does. */
    public static Intent launcherIntent() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first MAIN/LAUNCHER activity of this package; get(0) throws if the manifest
        // declares none.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Copies the query intent, keeping its action, category and package, and sets the resolved
        // class as its component.
        return new Intent(main).setClassName(context, info.activityInfo.name);
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480 x 800, so it has a fixed
        // size to draw at.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // mkdirs creates target/screenshots on a first run and leaves an existing directory alone.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Intent intent = launcherIntent();
        // The class is loaded from the resolved name, so whichever activity the manifest marks as
        // launcher is opened; asSubclass throws if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        screenshot(activity, "start");
    }
}
