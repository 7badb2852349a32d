package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import manager.ConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import connection.ResponseCallback;

import route.RouteState;

import tech.fenmeria.comm.facade.InKeConnClient;

@RunWith(RobolectricTestRunner.class)
public class ConnQualityReportTest {
    private StandIn standIn;
    private InKeConnClient client;

    @After
    public void close() {
        if (client != null) client.close();
        standIn.backend.stop();
    }

    @Test
    public void aConnectToTheGatewayIsReportedThroughTheTracker() throws Exception {
        standIn = new StandIn();
        client = ConnectionManager.getInstance().getClient();
        client.open(RouteState.CONNECTING, ResponseCallback.EMPTY);
        // 非实时埋点每 10 秒批量上传一次
        JsonObject report = null;
        long until = System.currentTimeMillis() + 15000;
        while (report == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            @SuppressWarnings("unchecked")
            List<JsonObject> events = (List<JsonObject>) standIn.backend.state.get("tracker/events");
            for (JsonObject e : events) if (e.get("md_eid").getAsString().endsWith("link_connect_result")) report = e;
        }
        assertTrue(report != null);
        assertEquals("0", report.get("stat").getAsString());
        assertEquals("127.0.0.1", report.get("host").getAsString());
    }
}
