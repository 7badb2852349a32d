/*
 * Feeds latency samples into the ReportManager singleton and checks which samples it keeps and
 * what result it computes. The singleton lives for the whole process, so the test clears
 * allReports before each batch.
 */
package longlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import model.LatencySample;

import net.brarolix.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkQualityTest {

    @Test
    public void connectCostsGiveAQualityResult() {
        ReportManager manager = ReportManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        assertTrue(manager.isInitialized());
        manager.allReports.clear(); // 同一进程里先前的连接也记了样本
        manager.addReport(new LatencySample(0));
        // A sample with cost 0 is not kept.
        assertTrue(manager.getReports().isEmpty());
        for (int i = 0; i < 5; i++) manager.addReport(new LatencySample(40));
        assertEquals(5, manager.getReports().size());
        int result = manager.getResult().result;
        // Five equal samples of 40 must give a result from 1 to 5.
        assertTrue("result " + result, result >= 1 && result <= 5);

        // 刚才的样本快、慢、快：每次变化都按新样本的整份权重扣分
        manager.allReports.clear();
        for (double cost : new double[] {40, 3000, 40}) manager.addReport(new LatencySample(cost));
        manager.resultTime = 0;
        assertEquals(0, manager.getResult().throughputScore);
    }
}
