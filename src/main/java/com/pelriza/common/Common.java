package com.pelriza.common;

public interface Common {

	interface Listener {

		/**
		 * Callback for when a SMS has been received.
		 * 
		 * 
		 * @param message
		 *            The SMS message.
		 */
		void onSMSReceived(String message);

		/**
		 * Callback for when timeout period has expired.
		 */
		void onTimeOut();
	}

}
