/*
 * Fans events out to every registered EventListener2: each dispatch method walks the listener set,
 * skips null entries and calls the matching callback. A listener that throws stops delivery to the
 * listeners after it in that pass.
 */
package events;

import java.util.concurrent.CopyOnWriteArraySet;

import eventdata.FirstEvent;
import eventdata.SecondEvent;
import eventdata.ThirdEvent;
import trace.TraceLog;

public class EventBus {
	
	/**
	 * Copy-on-write set: adding an equal listener twice keeps one entry, and each dispatch
	 * iterates a snapshot, so listeners added or removed during a callback only affect later
	 * dispatches.
	 */
	public final CopyOnWriteArraySet<EventListener2> listeners;
	
	public EventBus() {
	    this.listeners = new CopyOnWriteArraySet<>();
	}
	
	public void addListener(EventListener2 listener) {
	    this.listeners.add(listener);
	}
	
	public void clearListeners() {
	    this.listeners.clear();
    	TraceLog.debug("");
	}
	
	public void dispatchFirst(FirstEvent first) {
    	TraceLog.warn("");
	    for (EventListener2 listener : this.listeners) {
	        // The set accepts null, so addListener(null) stores an entry that this check skips.
	        if (listener == null) {
	            continue;
	        }
	        listener.onFirstEvent(first);
	    }
    	TraceLog.warn("");
	}
	
	public void dispatchSecond(SecondEvent second) {
    	TraceLog.debug("");
	    for (EventListener2 listener : this.listeners) {
	        if (listener == null) {
	            continue;
	        }
	        listener.onSecondEvent(second);
	    }
    	TraceLog.debug("");
	}

	public void dispatchThird(ThirdEvent third) {
	    for (EventListener2 listener : this.listeners) {
	        if (listener == null) {
	            continue;
	        }
	        listener.onThirdEvent(third);
	    }
	}
	
	public void dispatchUserEvent(Object userEvent) {
	    for (EventListener2 listener : this.listeners) {
	        if (listener == null) {
	            continue;
	        }
	        listener.onUserEvent(userEvent);
	    }
	}
	
	public void removeListener(EventListener2 listener) {
	    this.listeners.remove(listener);
    	TraceLog.verbose("");
    	TraceLog.info("");
	}

}
