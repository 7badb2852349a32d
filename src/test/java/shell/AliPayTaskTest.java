/*
 * Checks that AliPayTask.pay reports success only when PayTask is set to answer "9000", and
 * failure when it answers PayTask.UNPAID. The answer PayTask gives is static and set through
 * answerForTest, so unpaidAgain restores UNPAID after each test.
 */
package shell;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.pay.AliPayTask;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AliPayTaskTest {

    @After
    public void unpaidAgain() {
        PayTask.answerForTest(PayTask.UNPAID);
    }

    /**
     * Polls up to 6000 times at 10 ms, idling the main looper so the callback can run; if neither
     * callback came, get(0) throws.
     */
    private String pay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        new AliPayTask().pay(activity, "order=1", new AliPayTask.PayCallback() {
            public void onSuccess() {
                answers.add("success");
            }

            public void onFailure() {
                answers.add("failure");
            }
        });
        for (int i = 0; i < 6000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answers.get(0);
    }

    @Test
    public void anAlipayPaymentAnswersUnpaid() throws Exception {
        assertEquals("failure", pay());
    }

    @Test
    public void onlyAlipaysSuccessCodeCountsAsPaid() throws Exception {
        PayTask.answerForTest("9000");
        assertEquals("success", pay());
    }
}
