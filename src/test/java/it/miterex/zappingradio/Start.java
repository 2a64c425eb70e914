/*
 * Drives the app for inspection rather than asserting anything. Once idleUntil sees the home tab's
 * recycler view report at least one station, the decor view is measured and laid out by hand and
 * its visible texts are printed. The screen is rasterized only when native graphics are on, since
 * Robolectric's legacy graphics mode does not paint Canvas calls into real pixels.
 */
package it.miterex.zappingradio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;

import it.miterex.zappingradio.fragment.StationFragment;

/**
 * The start command of the README (not one of the tests): starts the stub server and MainActivity
 * under Robolectric, lets the home tab load, prints the texts on the screen and, with
 * -Drobolectric.graphicsMode=NATIVE (x86), saves the window to target/screenshot.png.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + server.url());
        MainActivity activity = launch();
        idleUntil("the stations", () -> listOf(StationFragment._StationFragment, R.id.my_recycler_view).getAdapter().getItemCount() > 0);
        View window = activity.getWindow().getDecorView();
        // Fixed EXACTLY specs give every view bounds at the same 1080×1920 the bitmap uses, so the
        // printed tree and the saved image show the same layout.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        printTexts(window);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if target/ does not exist there,
            // FileOutputStream throws and the run fails.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screenshot.png");
        }
    }

    /**
     * Walks depth-first, parent before children; an INVISIBLE or GONE view is skipped together
     * with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
