/*
 * Named event posted through EventBus, carrying a status, a code, a payload and an optional map of
 * extras.
 */
package app.event;

import java.io.Serializable;
import java.util.HashMap;

public class BusEvent implements Serializable {

	public String name;

	public int status;
	
	public int code;
	
	public Object payload;

	public HashMap<String, Object> extras;

	public BusEvent() {}
	
	public BusEvent(String name) {
		this.name = name;
	}
	
	public void putExtra(String key, Object o) {
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		extras.put(key, o);
	}
	
	/**
	 * extras is created on the first putExtra, so null is returned both before anything is stored
	 * and when the key is absent.
	 */
	public Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}
}
