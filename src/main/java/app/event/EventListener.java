package app.event;

/**
 * Receives events posted to EventBus under names it subscribed to.
 */
public interface EventListener {

	/**
	 * 监听事件
	 * @param event
	 */
	public void onEvent(BusEvent event);
}
