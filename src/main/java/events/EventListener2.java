/*
 * Callbacks EventBus invokes, one per event kind, each called once per dispatch on every non-null
 * registered listener.
 */
package events;

import eventdata.FirstEvent;
import eventdata.SecondEvent;
import eventdata.ThirdEvent;

public interface EventListener2 {
	
	void onThirdEvent(ThirdEvent third);
	void onSecondEvent(SecondEvent second);
	void onFirstEvent(FirstEvent first);
	void onUserEvent(Object userEvent);
	
}
