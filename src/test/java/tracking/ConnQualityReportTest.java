package tracking;

import static org.junit.Assert.assertEquals;

import backend.GatewayPart;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import manager.ConnectionManager;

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
        if (client != null) client.close();
        standIn.backend.stop();
    }

    @Test
    public void connectsAndFailedReconnectsAreReportedThroughTheTracker() throws Exception {
        standIn = new StandIn();
        client = ConnectionManager.getInstance().getClient();
        client.open(RouteState.CONNECTING, ResponseCallback.EMPTY);
        JsonObject result = standIn.await("link_connect_result", 1, 15000).get(0);
        assertEquals("0", result.get("stat").getAsString());
        assertEquals("127.0.0.1", result.get("host").getAsString());
        // 同一进程里先前测试留下的客户端也会上报，只看本网关端口的
        String port = result.get("port").getAsString();
        assertEquals("0", connects(port, 1).get(0).get("stat").getAsString());

        // 网关断了：重连每次都失败，上报 stat 1 与原因
        ((GatewayPart) standIn.backend.state.get("gateway")).stop();
        assertEquals("1", connects(port, 2).get(1).get("stat").getAsString());
    }

    private List<JsonObject> connects(String port, int count) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        List<JsonObject> found = new ArrayList<>();
        while (found.size() < count && System.currentTimeMillis() < until) {
            found.clear();
            for (JsonObject e : standIn.await("link_connect", 1, 100)) {
                if (e.get("port").getAsString().equals(port)) found.add(e);
            }
        }
        return found;
    }
}
