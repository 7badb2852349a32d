/*
 * Plain analytics payload with public snake_case fields and an is_auto flag.
 */
package event;

/** app_end 埋点 */
public class AppEndEvent {
    public String end_time;
    public boolean is_auto;
}
