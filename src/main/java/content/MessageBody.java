package content;

/** 消息内容的基类 */
public class MessageBody {
}
