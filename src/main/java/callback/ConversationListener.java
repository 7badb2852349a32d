package callback;

/** IM 连接的状态：status 见 ImEventDispatcher 的常量；出错时带 code 与 msg */
public interface ConversationListener {
    void onConnectionChanged(String status, int code, String msg);
}
