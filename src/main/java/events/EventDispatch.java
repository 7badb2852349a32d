/*
 * Static helpers that each take a listener and one event kind matching an EventListener2 callback;
 * all four bodies are empty, so calls have no effect.
 */
package events;

import eventdata.FirstEvent;
import eventdata.SecondEvent;
import eventdata.ThirdEvent;

public final class EventDispatch {
	
	public static void fireFirst(EventListener2 listener, FirstEvent first) {
	}
	
	public static void fireSecond(EventListener2 listener, SecondEvent second) {
	}

	public static void fireThird(EventListener2 listener, ThirdEvent third) {
	}

	public static void fireUserEvent(EventListener2 listener, Object userEvent) {
	}

}
