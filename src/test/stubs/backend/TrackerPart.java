// Stand-in for the tracking upload server (part of Backend): takes {"common": {...}, "events": [...]} batches under
// MOONCAT_TRACKER_UPLOAD, keeps every event (with the batch's common fields under "common") in
// Backend.state "tracker/events" and prints each as: tracker event {json}.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class TrackerPart {
    private TrackerPart() {
    }

    @SuppressWarnings("unchecked")
    static void register(Backend backend) {
        List<JsonObject> events = (List<JsonObject>) backend.state.computeIfAbsent("tracker/events",
                k -> new CopyOnWriteArrayList<JsonObject>());
        backend.route("MOONCAT_TRACKER_UPLOAD", (exchange, body) -> {
            JsonObject batch = Backend.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (!exchange.getRequestMethod().equals("POST") || batch == null || !batch.has("events")) {
                Backend.json(exchange, FilePart.envelope(400, "no events", null));
                return;
            }
            for (JsonElement element : batch.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                System.out.println("tracker event " + event);
                event.add("common", batch.get("common"));
                events.add(event);
            }
            Backend.json(exchange, FilePart.envelope(0, "", null));
        });
    }
}
