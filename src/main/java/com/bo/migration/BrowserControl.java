package com.bo.migration;

import org.apache.log4j.Logger;

/**
 * Opens a URL in the browser of the system, the way the help files are opened:
 * rundll32 url.dll,FileProtocolHandler <url>.
 */
public class BrowserControl {

	private static Logger _logger = Logger.getLogger(BrowserControl.class);

	/**
	 * Starts the browser on url and returns at once. A failure is logged only.
	 */
	public static void displayURL(String url) {
		try {
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
		} catch (Exception e) {
			_logger.error("Could not open the URL " + url, e);
		}
	}
}
