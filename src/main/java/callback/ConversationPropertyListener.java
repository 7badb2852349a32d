/*
 * Receives the whole list of conversations whose properties changed, in a single call.
 */
package callback;

import java.util.List;

/** 会话属性（置顶、免打扰、未读数）变了 */
public interface ConversationPropertyListener<T> {
    void onPropertyChanged(List<T> conversations);
}
