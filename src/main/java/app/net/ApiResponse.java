/*
 * Result of one NetClient.execute call, holding parsed data or error fields; hasError reports
 * false when errorCode is null, empty or "0".
 */
package app.net;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {

  public Object data;

  public JSONObject jsonObject;

  public JSONArray jsonArray;


  public String errorCode;

  public String errorMessage;

  public ApiResponse() {

}

/**
 * @return true 表示有异常需要处理
 */
public boolean hasError() {
  if (TextUtils.isEmpty(errorCode) || "0".equals(errorCode)) {
    return false;
  }
  return true;
}
}
