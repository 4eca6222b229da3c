/*
 * Callback that receives a finished request together with its response.
 */
package app.net;

public interface ResponseHandler {
	public void handler(ApiRequest request, ApiResponse response);
}
