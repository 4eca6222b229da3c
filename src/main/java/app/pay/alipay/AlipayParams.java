/*
 * Holds constant key names, the update action value and the "&" separator for Alipay request
 * parameters.
 */
package app.pay.alipay;

public final class AlipayParams {

    public static final String KEY_URL = "URL";
    public static final String KEY_PARTNER = "partner";
    public static final String KEY_VERSION = "version";
    public static final String KEY_ACTION = "action";
    public static final String KEY_DATA = "data";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_SIGN = "sign";

    public static final String SEPARATOR_AMP = "&"; //参数分隔符

    public static final String VALUE_UPDATE = "update";

}
