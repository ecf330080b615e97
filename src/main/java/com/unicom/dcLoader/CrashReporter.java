/*
 * Reports crashes that come from the SDK's own packages. init installs this object as the default
 * uncaught exception handler. When a crash's stack shows SDK classes, it builds a JSON report of
 * app and device details plus the flattened stack trace, posts it to UPLOAD_URL, and saves it
 * under the app's files directory when offline or when the upload fails. uploadLocalCrashes later
 * retries one saved file per call and deletes it on a "SUCCESS" reply. Every crash is then passed
 * on to the handler that was installed before init.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Context context;
	/**
	 * A shared buffer that collectDeviceInfo clears and refills on each report; reportCrash copies
	 * it into the JSON with upper-cased keys.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	/**
	 * Captured in init so that crashes still reach the earlier handler after reporting.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Supplies the timestamp part of saved crash file names.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static CrashReporter instance;
	/**
	 * Read once when the class loads; the unipay.crash.url system property overrides the built-in
	 * endpoint.
	 */
	private static final String UPLOAD_URL = System.getProperty("unipay.crash.url", "http://unilog.wostore.cn:8061/logserver/unipay/unipaycash");
	private boolean debugEnabled = false;
	
	private CrashReporter(){}
	
	/**
	 * Lazily creates the single shared instance on its first call.
	 */
	public static CrashReporter getInstance(){
		if(instance == null){
			instance = new CrashReporter();
		}
		return instance;
	}
	
	private String getCrashFilePath(Context context, String filename) {
		return getCrashDirPath(context) + filename;
	}
	
	/**
	 * Lines are joined without separators, so line breaks are dropped. The stream is closed in
	 * every case, and an IO error returns whatever was read up to that point.
	 */
	private String readStream(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String readline = null;
		StringBuilder sb = new StringBuilder();
		try {
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	private void saveCrashToFile(final String crash) {
		try {
			long currentTime = System.currentTimeMillis();
			// The unipaysdk-crash- prefix is what uploadLocalCrashes filters on; the millisecond
			// clock keeps names distinct within the same second.
			String filename = "unipaysdk-crash-" + dateFormat.format(new Date()) + "-" + currentTime + ".txt";
			logDebug("save crash:" + filename);
			String dirPath = getCrashDirPath(context);
			File dir = new File(dirPath);
			// Creates the crash directory on the first save; any failure here is printed and the
			// report is lost.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try (FileOutputStream fos = new FileOutputStream(dirPath + filename)) {
				fos.write(crash.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadCrashLog(final String crashJson, final String filename){
		logDebug("upload crashlog:" + filename);
		// Oversized and empty or unreadable logs are dropped instead of uploaded
		if(crashJson.length() > (1024*10) || TextUtils.isEmpty(crashJson)){
			deleteCrashFile(filename);
			return;
		}
		if(crashJson != null && !TextUtils.isEmpty(crashJson)){
			try {
				// The upload runs on a background thread with no wait. The file is deleted only
				// when the body equals SUCCESS (ignoring case), so failed posts leave it for a
				// later call.
				new Thread(){
					public void run() {
						String result = postJson(UPLOAD_URL, crashJson);
						if(result.equalsIgnoreCase("SUCCESS")){
							deleteCrashFile(filename);
						}
					};
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Reports the crash only if one of the first stack frames belongs to the SDK's own packages
	private boolean reportSelfCrash(Throwable ex) {
		boolean isSelfCrash  = false;
		if(ex != null){
			boolean selfCrash = false;
			StackTraceElement[] stackTraceElement = ex.getStackTrace();
			if (stackTraceElement != null) {
				logDebug("stacktrace:" + stackTraceElement.length);
				int n = 0;
				for (StackTraceElement element : stackTraceElement) {
					logDebug(element.getClassName());
					// Only the first 101 frames are checked: n reaches 101 on the 101st frame, and
					// the 102nd frame hits the break.
					if(n > 100)
						break;
					else
						n++;
					if(element.getClassName().startsWith("com.unipay.")
							|| element.getClassName().startsWith("com.webdownload.")
							|| element.getClassName().startsWith("com.wostore.")
							|| element.getClassName().startsWith("com.xiaowo.")
							|| element.getClassName().startsWith("com.unicom.")
							){
						selfCrash = true;
						break;
					}
				}
			}
			// Exceptions from reportCrash are swallowed, leaving isSelfCrash false;
			// uncaughtException ignores the return value either way.
			if(selfCrash){
				logDebug("selfException");
				try{
					reportCrash(ex);
					isSelfCrash = true;
				}catch(Exception e2){
				}
			}
		}
		return isSelfCrash;
	}
	
	/**
	 * Returns the response body only for HTTP 200; any other status or any exception yields "",
	 * which callers treat as a failed upload.
	 */
	private String postJson(String url, String json) {
		String out = "";
		HttpClient httpClient = null;
		try {
			HttpPost request = new HttpPost(url);
			request.addHeader("Content-Type", "application/json;charset=utf-8");

			BasicHttpParams params = new BasicHttpParams();
			// The 12-second connect and read timeouts limit how long uploadCrash's join can hold
			// up the crashing thread.
			HttpConnectionParams.setSoTimeout(params, 12000);
			HttpConnectionParams.setConnectionTimeout(params, 12000);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setHttpElementCharset(params, "UTF-8");

			httpClient = new DefaultHttpClient(params);

			String encoding = "UTF-8";
			request.setEntity(new StringEntity(json, encoding));
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				out = readStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// A new DefaultHttpClient is built for every post, so its connection manager is
				// shut down each time.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return out;
	}
	
	private void collectDeviceInfo(Context ctx) {
		try {
			// Cleared first, so a failure part-way through leaves only the entries added before
			// it.
			deviceInfo.clear();
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo( ctx.getPackageName(),0);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
				deviceInfo.put("package", pi.packageName);
				deviceInfo.put("appname",pi.applicationInfo.loadLabel(pm).toString());
				// These three read the unicom_cl preferences through the context field, not ctx;
				// keys that are missing give empty strings.
				deviceInfo.put("channel",getChannel(context));
				deviceInfo.put("appid",getAppId(context));
				deviceInfo.put("sdkver",getSdkVersion(context));
				deviceInfo.put("apiver","1.0.0LS20151208");
				
				deviceInfo.put("imsi",getImsi());
				deviceInfo.put("imei",getImei());
				// Copies each static field declared on Build by reflection, keyed by field name. A
				// field that fails, including a null value whose toString throws, is skipped.
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					try {
						field.setAccessible(true);
						deviceInfo.put(field.getName(), field.get(null).toString());
					} catch (Exception e) {
					}
				}
				deviceInfo.put("os", Build.VERSION.SDK_INT + "");
				deviceInfo.put("codename", Build.VERSION.CODENAME + "");
				deviceInfo.put("release", Build.VERSION.RELEASE + "");
				deviceInfo.put("crashid", 10000+"");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				deviceInfo.put("datetime", formatter.format(new Date()) + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadCrash(final String crashJson){
		if(crashJson != null && !TextUtils.isEmpty(crashJson)){
			try {
				Thread upload = new Thread(){
					public void run() {
						String result = postJson(UPLOAD_URL, crashJson);
						if(result.equalsIgnoreCase("SUCCESS")){
							logDebug("upload crash succ");
						}else{
							// Any reply other than SUCCESS, including the "" returned by a failed
							// post, falls back to a saved file for uploadLocalCrashes.
							saveCrashToFile(crashJson);
						}
					};
				};
				upload.start();
				// The previous handler ends the process, so the crash is posted or saved first
				upload.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void reportCrash(Throwable ex) throws JSONException {
		collectDeviceInfo(context);
		
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Example: versionName becomes VERSIONNAME in the report.
			jsonObject.put(key.toUpperCase(), value);
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printwriter = new PrintWriter(writer);
		ex.printStackTrace(printwriter);
		Throwable cause = ex.getCause();
		// The cause chain is capped at 31 causes: the 31st raises n to 31, and the 32nd hits the
		// break, which guards against very long or cyclic chains.
		int n = 0;
		while (cause != null){
			if(n > 30)
				break;
			else
				n++;
			
			cause.printStackTrace(printwriter);
			cause = cause.getCause();
		}
		printwriter.close();
		// Line breaks become tabs, so the whole trace is one string, and its MD5 is sent alongside
		// it.
		String stack = writer.toString().replace("\n", "\t").replace("\r", "\t");
		
		jsonObject.put("CAUSE", stack);
		jsonObject.put("MD5", md5(stack));
		
		
		String crash = jsonObject.toString();
		logDebug("crashsize:" + crash.length());
		// Reports over 10240 characters are dropped without being saved, the same 10 KB limit
		// uploadCrashLog applies to saved files.
		if(crash.length() > (1024*10)){
			return;
		}
		try {
			// When online, the upload is synchronous and falls back to a file; when offline, the
			// report goes straight to disk.
			if (isNetworkConnected(context)) {
				uploadCrash(crash);
			}else{
				saveCrashToFile(crash);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private String getImsi() {
		// The fifteen-zero fallback is kept when there is no telephony service, when the ID is
		// null or empty, or on any exception; init hashes this value, so it must never be null.
		String imsi = "000000000000000";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager!=null){
				imsi = telephonyManager.getSubscriberId();
				if(TextUtils.isEmpty(imsi))
				{
					imsi = "000000000000000";
				}
			}
		} catch (Exception e) {
		}
		return  imsi;
	}






	
	private String getCrashDirPath(Context ctx) {
		// Ends with a separator, giving <filesDir>/.unipaysdkcrash/, so getCrashFilePath can
		// append a file name directly.
		return ctx.getFilesDir().getAbsolutePath() + File.separator + ".unipaysdkcrash" + File.separator;
	}
	
	private void deleteCrashFile(String filename){
		try {
			String filePath = getCrashFilePath(context, filename);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
				logDebug("delete local crash file:" + filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getImei(){
		String imei = "000000000000000";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager!=null){
				imei = telephonyManager.getDeviceId();
				if(TextUtils.isEmpty(imei))
				{
					imei = "000000000000000";
				}
			}
		} catch (Exception e) {
		}
		return imei;
	}
	
	private String readFile(String path){
		try {
			byte[] buffer = new byte[1024];
			File file = new File(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 1 KB chunks until read returns -1, then decodes the bytes as UTF-8. Any
			// failure returns "", which uploadCrashLog then deletes as empty.
			try (FileInputStream fis = new FileInputStream(file)) {
				while (true) {
					int rc = fis.read(buffer);
					if (rc == -1)
						break;
					bos.write(buffer, 0, rc);
				}
			}
			bos.flush();
			String json = new String(bos.toByteArray(),"utf-8");
			bos.close();
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED; no networks, or none connected,
		// gives false.
		NetworkInfo[] nis = connMgr.getAllNetworkInfo();
		if (nis != null && nis.length > 0) {
			for (int i = 0; i < nis.length; i++) {
				if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	private String getAppId(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
		String str = sp.getString("sp_001", "");
		return str;
	}
	
	private void logDebug(String msg){
		if(debugEnabled){
			Log.e("unipaysdk", "unipaysdk:" + msg);
		}
	}
	
	private String getChannel(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
		String str = sp.getString("sp_002", "");
		return str;
	}
	
	private String md5(String str) {
		MessageDigest md5;
		String md5Str = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte b[] = md5.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Example: byte -1 becomes 255 and gives "ff", and byte 10 gives "0a" thanks to
				// the zero pad, so a digest always yields 32 hex characters. Input bytes use the
				// platform default charset.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			md5Str = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Str;
	}
	
	private String getSdkVersion(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
		String str = sp.getString("sp_009", "");
		return str;
	}
	
	public void init(Context ctx){
		// Must run before uncaughtException or uploadLocalCrashes, since both use context without
		// a null check.
		context = ctx;
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		// Debug logging is switched on only for one specific SIM, identified by the MD5 of its IMSI
		if(md5(getImsi()).equalsIgnoreCase("d071e4bc28dd695367f77f15e638f9e0"))
			debugEnabled = true;
	}
	
	public void uploadLocalCrashes(){
		// Sends only the first matching name that File.list returns; any other saved crashes wait
		// for later calls.
		if(isNetworkConnected(context)){
			String dir = getCrashDirPath(context);
			File file = new File(dir);
			String[] files = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.startsWith("unipaysdk-crash-")) {
						logDebug("Find local crash file:" + filename);
						return true;
					} else {
						return false;
					}
				}
			});
			if(files != null && files.length > 0){
				uploadCrashLog(readFile(getCrashFilePath(context, files[0])), files[0]);
			}
		}
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		// Reporting runs on the crashing thread before delegation, and uploadCrash's join blocks
		// until the report is posted or saved.
		reportSelfCrash(ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(t, ex);
		}
	}

}
