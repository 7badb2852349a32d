/*
 * Plain analytics payload with public snake_case fields and an is_auto flag.
 */
package event;

/** app_heartbeat 埋点 */
public class HeartbeatEvent {
    public String time;
    public String user_agent;
    public String is64bit;
    public boolean is_auto;
}
