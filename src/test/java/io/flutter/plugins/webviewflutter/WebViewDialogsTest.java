/*
 * Drives two dialogs inside one Robolectric activity and records each callback they fire into one
 * shared list, so the final assertion checks both which callbacks ran and their order. The
 * permission tip is shown, its content text is checked and its positive button is clicked; the
 * file dialog is then shown and its video row is clicked.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogsTest {

    @Test
    public void thePermissionTipAndTheFileTypeDialogAnswerTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        PermissionTipDialog tip = new PermissionTipDialog(activity, "Camera", "to take a photo", new PermissionTipCallback() {
            public void onAccept() {
                answers.add("accept");
            }

            public void onReject() {
                answers.add("reject");
            }
        });
        tip.show();
        // The content view shows the third constructor argument, not the second, which is the
        // permission name.
        assertEquals("to take a photo", ((TextView) tip.findViewById(R.id.content)).getText().toString());
        tip.findViewById(R.id.btn_positive).performClick();
        // A positive click must both report accept and dismiss the tip.
        assertFalse(tip.isShowing());

        SystemFileDialog files = new SystemFileDialog(activity, new SystemFileListener() {
            public void selectImage() {
                answers.add("image");
            }

            public void selectVideo() {
                answers.add("video");
            }

            public void dismiss() {
                answers.add("dismiss");
            }

            public void selectFile() {
                answers.add("file");
            }
        });
        files.show();
        assertTrue(files.isShowing());
        files.findViewById(R.id.ll_video).performClick();
        // Exactly these two entries show that neither reject nor dismiss fired, so each click
        // calls only its own callback.
        assertEquals(List.of("accept", "video"), answers);
    }
}
