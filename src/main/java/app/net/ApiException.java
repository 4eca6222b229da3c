/*
 * Checked exception for API failures, plus string codes and Chinese user messages shared by the
 * networking classes; RequestTask copies the no-network pair into an ApiResponse.
 */
package app.net;

public class ApiException extends Exception {

  public static final String CODE_10000 = "10000";
  public static final String CODE_10001 = "10001";
  /**
   * 由于session的原因无法连接服务器
   */
  public static final String CODE_SESSION_REQUIRED = "601";

  public static final String CODE_USER_NICK_EXIST = "USER_NICK_EXIST";
  public static final String CODE_VERSION_UPGRADE = "VERSION_UPGRADE";

  public static final String CODE_FAILED = "-1";
  public static final String CODE_NO_NETWORK = "NO_NETWORK";

  public static final String MESSAGE_LOGIN_REQUIRED = "未登录或登录过期，请重新登录";

  public static final String MESSAGE_NO_NETWORK = "当前没有网络，请检查网络是否连接";


  public ApiException() {

}

/**
 * ApiRequest.build throws with CODE_SESSION_REQUIRED as the detail message, so here the message
 * carries the code.
 */
public ApiException(String detailMessage) {
  super(detailMessage);
}

	
}
