/*
 * Supplies a device identifier from a lazily created shared instance, returning customId when it
 * has been set and otherwise the UUID that DeviceIdUtils derives from the given context.
 */
package app.device2;

import android.content.Context;

import app.util.DeviceIdUtils;

public class DeviceIdProvider {

	public static DeviceIdProvider instance;

	public String customId = null;
	public DeviceIdProvider() { }

	public static DeviceIdProvider getInstance() {
		if(null == instance) {
			instance = new DeviceIdProvider();
		}
		return instance;
	}

	public String getDeviceId(Context context) {
		return null != customId ? customId : DeviceIdUtils.getDeviceUuid(context);
	}


}
