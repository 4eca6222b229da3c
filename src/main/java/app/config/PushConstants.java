/*
 * Holds the permission name for the Getui push service.
 */
package app.config;

public final class PushConstants {

	// ===========以下为个推相关 =================
	public static final class GetuiPermission {
		public static final String PERMISSION = "getui.permission.GetuiService.com.norbeza.zhoumo";
		
		
	}
}
