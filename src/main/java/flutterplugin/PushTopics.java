/*
 * Holds the fixed list of message topic names as a shared constant array.
 */
package flutterplugin;

public class PushTopics {
    public static final String[] MESSAGE_TOPICS = {
            "im.n.new_msg", "im.n.create_group", "im.n.dismiss_group",
            "im.n.quit_group", "im.n.kickout_group", "im.n.join_group",
            "im.n.msg_status"};
}
