/*
 * Builds the service URLs once, in a static initializer that runs when the class loads. The isPRD
 * flag picks the production or demo host, and the https service and QR-code URLs plus the
 * plain-http image URL are formed from that host. A partb.server system property replaces all four
 * with plain-http URLs. APP_VER_TYPE becomes "PRO" or "QA" from the same flag and is sent as the
 * login "type" parameter.
 */
package cn.net.i4u.android.partb.common;

public class ConfigUtil {

	public static boolean isPRD = false;
	
	public static final boolean isLan = false;
	public static final boolean isHttps = true;
	
	public static String ip = "";
	public static String httpHeader = "";
	public static String SERVER = "";
	public static String RAWSERVER = "";
	public static String SERVER_IMAGE = ""; 
	public static String SERVER_MY_QRCODE = ""; 
	public static String APP_VER_TYPE = ""; 
	
	public static String IMAGE_ASSET = "/Asset/";
	public static String IMAGE_THUMB = "/ThumbAsset/";
	
	public static final int TIMEOUT = 50;
	public static final int pageCount = 20;

	static {

		
		// Read only here at class load, so changing isPRD afterwards does not rebuild the URLs.
		if (!isPRD) {
			
			ip = "demo.service-host.example";
			
		} else {
			
			ip = "www.service-host.example";

		}
		
		SERVER = "https://" + ip + ":443/I4uPartyBService";
		SERVER_MY_QRCODE = "https://" + ip + ":443/user/";
		// RAWSERVER holds a copy of the service URL as built at this point.
		RAWSERVER = SERVER;
		SERVER_IMAGE = "http://" + ip + ":80";

		// Setting: -Dpartb.server=127.0.0.1:PORT points the app at the backend replacement (stubs/) over plain http.
		String server = System.getProperty("partb.server");
		if (server != null) {
			SERVER = "http://" + server + "/I4uPartyBService";
			SERVER_MY_QRCODE = "http://" + server + "/user/";
			RAWSERVER = SERVER;
			SERVER_IMAGE = "http://" + server;
		}
		
		if(isPRD) {
			APP_VER_TYPE = "PRO";
		} else {
			APP_VER_TYPE = "QA";
		}
	}

}
