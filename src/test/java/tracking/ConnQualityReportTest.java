/*
 * Checks that the connection client reports its connects to the tracker. A successful open gives a
 * link_connect_result and a link_connect with stat "0" and a nonzero net_score. Reconnects after
 * the gateway stops give link_connect with stat "1". Events are filtered by the gateway port, so
 * reports from clients that earlier tests left in the process are ignored.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import backend.GatewayPart;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import manager.ConnectionManager;

import net.brarolix.ReportManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import connection.ResponseCallback;

import route.RouteState;

import tech.fenmeria.comm.facade.InKeConnClient;

@RunWith(RobolectricTestRunner.class)
public class ConnQualityReportTest {
    private StandIn standIn;
    private InKeConnClient client;

    @After
    public void close() {
        // client stays null if the test failed before getting it.
        if (client != null) client.close();
        standIn.backend.stop();
    }

    @Test
    public void connectsAndFailedReconnectsAreReportedThroughTheTracker() throws Exception {
        standIn = new StandIn();
        client = ConnectionManager.getInstance().getClient();
        ReportManager.getInstance().resultTime = 0; // 质量结果缓存 500 ms
        client.open(RouteState.CONNECTING, ResponseCallback.EMPTY);
        // 同一进程里先前测试留下的客户端也会上报，只看本网关端口的
        JsonObject result = reports("link_connect_result", "stat", "0", 1).get(0);
        assertEquals("127.0.0.1", result.get("host").getAsString());
        // The port of this gateway, used to pick out this client's link_connect reports.
        String port = result.get("port").getAsString();
        JsonObject connect = reports("link_connect", "port", port, 1).get(0);
        assertEquals("0", connect.get("stat").getAsString());
        // 连接耗时成了网速样本
        assertNotEquals("0", connect.get("net_score").getAsString());

        // 网关断了：重连每次都失败，上报 stat 1 与原因
        ((GatewayPart) standIn.backend.state.get("gateway")).stop();
        // The second report for this port is the failed reconnect.
        assertEquals("1", reports("link_connect", "port", port, 2).get(1).get("stat").getAsString());
    }

    /**
     * Gathers events of eid whose key field equals value, retrying until count are found or 60 s
     * pass. Each round refetches the full list through await with a 100 ms wait and rebuilds found
     * from scratch, so nothing is counted twice.
     */
    private List<JsonObject> reports(String eid, String key, String value, int count) throws InterruptedException {
        long until = System.currentTimeMillis() + 60000;
        List<JsonObject> found = new ArrayList<>();
        while (found.size() < count && System.currentTimeMillis() < until) {
            found.clear();
            for (JsonObject e : standIn.await(eid, 1, 100)) {
                if (e.get(key).getAsString().equals(value)) found.add(e);
            }
        }
        return found;
    }
}
