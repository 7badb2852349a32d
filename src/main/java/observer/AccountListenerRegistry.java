/*
 * A registry contract with one copy-on-write listener list shared by every implementation.
 */
package observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 账号监听者的登记处 */
public interface AccountListenerRegistry<L> {
    List<AccountListener> LISTENERS = new CopyOnWriteArrayList<>();

    void addListener(L listener);
}
