package com.obdevo.tv;

/**
 * 编译期功能开关
 */
public class AppConfig {
	public static boolean enabled = true;
	public static boolean pushEnabled = true;
	public static boolean splashEnabled = true;
	public static boolean showMoreEntry = true;
	public static boolean showAppTools = true;
	public static boolean showExtraEntry = false;
	public static boolean umengUpdateEnabled = true;
	public static boolean foregroundEnabled = false;
	public static boolean updateDialogEnabled = true;
	public static boolean smbFileDefault = true;
	public static boolean smbEnabled = true;
	public static boolean smbPathEnabled = true;
	public static boolean smbScanEnabled = true;
	public static boolean smbVideoEnabled = true;
	public static boolean silentInstallEnabled = true;
	public static boolean useDesktopUserAgent = false;
	public static boolean weixinEnabled;
	public static boolean resEssEnabled;
	public static boolean resVideoEnabled;

	/**
	 * The server that stands for the maker's one, from the system property obdevo.server
	 * (e.g. http://127.0.0.1:8099); unset on a device, where the code's URLs stay as they are.
	 */
	public static String serverUrl = System.getProperty("obdevo.server");

	/** The address the app's HTTP servers listen on, from the system property obdevo.listen (the build sets 127.0.0.1). */
	public static String listenHost = System.getProperty("obdevo.listen", "0.0.0.0");

	static {
		// Runs once when the class is first loaded, so the three switches are true before anything
		// reads them; calling init() later restores them.
		init();
	}

	/**
	 * 恢复服务器开关的默认值
	 */
	public static void init() {
		weixinEnabled = true;
		resEssEnabled = true;
		resVideoEnabled = true;
	}

	/**
	 * Replaces the bug://host:port part of a server URL with serverUrl when it is set.
	 */
	public static String resolveUrl(String url) {
		if (serverUrl == null || url == null || !url.startsWith("bug://")) {
			return url;
		}
		int slash = url.indexOf('/', "bug://".length());
		return serverUrl + (slash < 0 ? "" : url.substring(slash));
	}
}
