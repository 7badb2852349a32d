/*
 * Base for the subscribe events, holding the id and type; both fields are public and mutable.
 */
package subscribe;

public class SubscribeEvent {

	public String subscribeId;
	public String type;
	
	public SubscribeEvent(String subscribeId, String type) {
		this.subscribeId = subscribeId;
		this.type = type;
	}
	
}
