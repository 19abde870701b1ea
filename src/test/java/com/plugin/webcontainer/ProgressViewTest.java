/*
 * Draws ProgressView into a bitmap with Robolectric's native graphics and reads two pixels on its
 * middle row, at x 50 and 150 of a 200 px width, to tell filled from unfilled. halfway sets
 * progress 50 with the animation off so the value applies at once. The tests check the height, a
 * fill colour that follows the title bar colour, and the limits on progress.
 */
package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.dradelia.tech.widget.CustomTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressViewTest {

    private static ProgressView halfway() {
        ProgressView view = new ProgressView(RuntimeEnvironment.getApplication());
        // An unspecified height lets the view choose its own, which is expected to be 15 dp.
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setAnimationEnable(false);
        view.setProgress(50);
        return view;
    }

    private static int[] colours(ProgressView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int y = view.getHeight() / 2;
        return new int[]{bitmap.getPixel(50, y), bitmap.getPixel(150, y)};
    }

    @Test
    public void isFifteenDipHighAndFillsInTheTitleBarsColour() {
        ProgressView view = halfway();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(200, view.getMeasuredWidth());
        // Rounded dp conversion: at density 1.0 that is 15 px.
        assertEquals((int) (15 * density + 0.5f), view.getMeasuredHeight());
        int[] colours = colours(view);
        assertEquals(0xff56d8b2, colours[0]);
        assertEquals(0xfff8f8f8, colours[1]);

        int green = CustomTitleLayout.TITLE_BACKGROUND;
        // The static title bar colour decides the fill colour, so it is put back in finally for
        // other tests.
        CustomTitleLayout.TITLE_BACKGROUND = 0xffcc3333;
        try {
            assertEquals(0xffff9900, colours(halfway())[0]);
        } finally {
            CustomTitleLayout.TITLE_BACKGROUND = green;
        }
    }

    @Test
    public void progressStaysWithinZeroAndMax() {
        ProgressView view = halfway();
        // -20 must leave x 50 unfilled, so negative progress counts as zero.
        view.setProgress(-20);
        assertEquals(0xfff8f8f8, colours(view)[0]);
        // Set before the new max, 500 must not stay as 500 of 400, which would fill x 150; it is
        // expected to be limited when set.
        view.setProgress(500);
        view.setMaxProgress(400);
        assertEquals(0xfff8f8f8, colours(view)[1]);
    }
}
