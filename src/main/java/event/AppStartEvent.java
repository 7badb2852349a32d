/*
 * Plain analytics payload with public snake_case fields and an is_auto flag.
 */
package event;

/** app_start 埋点 */
public class AppStartEvent {
    public String start_time;
    public String first_start;
    public String mod;
    public boolean is_auto;
}
