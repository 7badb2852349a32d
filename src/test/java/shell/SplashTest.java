/*
 * Checks that MainActivity's splash shows an image only when splash data exists. With none, the
 * splash container is empty. After a PNG and a splash.json pointing at it are written into
 * CustomSplashScreen.SPLASH, a newly built MainActivity shows that image.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsator.mooncat.MainActivity;
import com.zalsator.mooncat.utils.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import splash.CustomSplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The first child of the content view is taken as the splash container.
     */
    private static ViewGroup splashOf(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSplashShowsTheSplashDataImageWhenThereIsOne() throws Exception {
        assertEquals(0, splashOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildCount());

        File image = CustomSplashScreen.SPLASH.resolveFile("start.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileUtils.writeFile("{\"data\":{\"start_page\":{\"img_url\":\"file://" + image + "\",\"is_skip\":true,"
                + "\"duration\":3}}}", CustomSplashScreen.SPLASH.resolveFile("splash.json"));
        ViewGroup splash = splashOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(((ImageView) splash.getChildAt(0)).getDrawable() != null);
    }
}
