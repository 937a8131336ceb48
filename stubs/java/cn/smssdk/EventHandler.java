// Stand-in for the SMS verification SDK (cn.smssdk): the callback handed to SMSSDK.registerEventHandler.
package cn.smssdk;

public class EventHandler {

	/**
	 * event: 2 = code sent, 3 = code submitted; result: -1 = done, 0 = failed (data is then a Throwable).
	 * Called on a background thread.
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
