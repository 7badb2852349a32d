/*
 * Checks that the toast helper shows a toast whose custom view carries the given text.
 */
package env;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.util.ToastHelper;

import com.zalsator.yumao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    @Test
    public void aToastIsShownWithItsText() {
        ToastHelper.show("saved", 2000);
        // The toast uses a custom layout, so its text is found by R.id.toast_text, not by the
        // default view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("saved", text.getText().toString());
    }
}
