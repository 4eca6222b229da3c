/*
 * Callbacks a component receives when it becomes visible and when it is hidden.
 */
package app.event;

public interface Lifecycle {

	/**
	 * 显示时调用
	 */
	public void onShow();

	/**
	 * 隐藏时调用
	 */
	public void onHide();
	
}
