/*
 * Static helpers that connect a native layer to Android services and device data. The native
 * methods OnSMSCallback, OnClickMessageBoxButton and OnDismissMessageBox receive the results of
 * SMS sends and message-box actions, each carrying back the long userData that the caller
 * supplied. Other methods query device identity, network state, memory and build properties, run
 * shell commands such as logcat and getprop through Runtime.exec, read their output with
 * readAllOf, and read or write files. Several methods reach the app through AndroidBaseActivity's
 * static activity, context or handler, so that activity must be set up before they are called.
 */
package com.braravik.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.conn.util.InetAddressUtils;

public class AndroidUtils
{
    static Handler handler = new Handler();
    
    /**
     * Used both as the broadcast action and as the extra key that carries the request code, which
     * is how sendSms matches a broadcast to its own receiver.
     */
    private final static String ACTION_SENT 				= "com.sms.SENT";
    
    //tag for filtering log
    public static final String LOG_TAG = "ege_AndroidUtils";
    
    /**
     * System.loadLibrary maps the bare name to the platform's library file name. A failure is
     * printed to stderr and swallowed, so callers cannot tell from a return value whether the
     * library loaded.
     */
    static public void LoadLibrary(String pLibName) {
    	try {
    		System.out.println("Load '" + pLibName + "' library ...");
    		System.loadLibrary(pLibName);
    		System.out.println("Load '" + pLibName + "' library OK");
    	} catch (UnsatisfiedLinkError e) {
    		System.err.println("Load '" + pLibName + "' library failed(" + e + ")");
    	}
    }
    
    /**
     * Implemented in native code. userData is the long that the native caller passed in, handed
     * back unchanged so the caller can find its own request state.
     */
    public native static void OnSMSCallback(long userData, boolean success);
    public native static void OnClickMessageBoxButton(int pButtonIndex, long pUserData);
    public native static void OnDismissMessageBox(long userData);
    
    /**
     * Incremented before each send, so codes start at 1. Because the request code is part of a
     * PendingIntent's identity, distinct codes keep the sent intents of different messages from
     * replacing one another.
     */
    private static int sSmsRequestCode = 0;

    /**
     * Sends a text message and reports the outcome to native code through OnSMSCallback with the
     * given userData. The number passes through StringFilter first, so "+1 555-0100" is sent as
     * "15550100".
     */
    static public void sendSms(Context applicationContext, String targetPhone, String content, final long userData) {
    	// The sent result comes back as an ACTION_SENT broadcast, whose result code tells success;
    	// each message's broadcast carries its own request code, which only its own receiver answers.
    	final int requestCode = ++sSmsRequestCode;
    	applicationContext.registerReceiver(new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if (intent.getIntExtra(ACTION_SENT, 0) != requestCode) return;
    			// Unregistering inside the matching call means each receiver reports at most once.
    			context.unregisterReceiver(this);
    			// The SMS system sets the result code on the sent broadcast. RESULT_OK counts as
    			// success and any other code counts as failure.
    			OnSMSCallback(userData, getResultCode() == Activity.RESULT_OK);
    		}
    	}, new IntentFilter(ACTION_SENT));
    	// The same request code makes this PendingIntent distinct from earlier ones and is copied
    	// into the extra that the receiver checks.
    	PendingIntent sentIntent = PendingIntent.getBroadcast(applicationContext, requestCode,
    			new Intent(ACTION_SENT).putExtra(ACTION_SENT, requestCode), 0);
    	SmsManager.getDefault().sendTextMessage(StringFilter(targetPhone), null, content, sentIntent, null);
	}
    
    /**
     * Opens a chooser of mail apps with all attachments. It returns false only when starting the
     * chooser throws, not when the user cancels or sending fails. A null content becomes an empty
     * body.
     */
    static public boolean sendMail(Context applicationContext, String mailto, String subject, ArrayList<Uri> attachments, String content) {
    	boolean result = true;
    	Intent email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
    	email.setType("message/rfc822");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailto, ""});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, content == null ? "" : content);
        email.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, attachments);
        try {
        	applicationContext.startActivity(Intent.createChooser(email, "Choose an Email client"));
        } catch (Exception e) {
        	e.printStackTrace();
        	result = false;
        }
        return result;
	}
    
    /**
     * Opens a mail composer, not a dialog, by passing ACTION_SEND straight to startActivity
     * without a chooser. An exception caused by no matching app propagates to the caller.
     */
    static public void showDialog(Activity activity, String mailto, String cc, String subject, String content) {
    	Intent email = new Intent(android.content.Intent.ACTION_SEND);    	
    	email.setType("plain/text");        	
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailto});
        email.putExtra(android.content.Intent.EXTRA_CC, new String[]{cc});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, content);
        activity.startActivity(email);
	}

	//title: title of the dialog
	//content:content of the dialog
	//type :the button type of the dialog; only 4 (yes & no) shows a dialog
	static public void showDialog(Context applicationContext, final String title, final String content, final String sureButton, final String cancleButton, final int type, long userData) {
		// After logging the arguments, the dialog construction is posted to AndroidBaseActivity's
		// handler. The call therefore returns at once from any thread, and the dialog is built and
		// shown later on that handler's thread.
		Log.w("showDialog:title:", title);
		Log.w("showDialog:content:", content);
		Log.w("showDialog:type:", String.valueOf(type));
		// Copies every argument into fields so that run() can build the dialog after showDialog
		// has returned.
		class InitDialogRunnable implements Runnable {
			private Context mMsgBoxContext;
			private String mMsgBoxTitle;
			private String mMsgBoxContentStr;
			private String mMsgBoxSureButton;
			private String mMsgBoxCancleButton;
			private int mMsgBoxType;
			private long mUserData;
			InitDialogRunnable(Context context, final String title, final String content, final String sureButton, final String cancleButton, final int type, long userData){
				mMsgBoxContext = context;
				mMsgBoxTitle = title;
				mMsgBoxContentStr = content;
				mMsgBoxSureButton = sureButton;
				mMsgBoxCancleButton = cancleButton;
				mMsgBoxType = type;
				mUserData = userData;
			}
            @Override
            public void run() {
            	AlertDialog.Builder dialog = new AlertDialog.Builder(mMsgBoxContext);
        		dialog.setTitle(mMsgBoxTitle);
        		dialog.setMessage(mMsgBoxContentStr);
				// Forwards the platform's button constant as which, so the positive button reports
				// DialogInterface.BUTTON_POSITIVE (-1) and the neutral button reports
				// BUTTON_NEUTRAL (-3). Both buttons share the same userData.
				class DialogClickListener implements DialogInterface.OnClickListener {
					private long mUserData4Callback;
					DialogClickListener(long userData)
					{
						mUserData4Callback = userData;
					}
			    	public void onClick(DialogInterface dialog, int which) 
			    	{
			    		OnClickMessageBoxButton(which, mUserData4Callback);
			    	}
			    }
				// Runs when the dialog is cancelled, for example with the back key, not when a
				// button closes it. So native code gets either a button callback or a dismiss
				// callback for a given close.
				class DialogCancelListener implements DialogInterface.OnCancelListener {
					private long mUserData4Callback;
					DialogCancelListener(long userData)
					{
						mUserData4Callback = userData;
					}					
            		@Override
            		public void	onCancel (DialogInterface dialog)
            		{
            			OnDismissMessageBox(mUserData4Callback);
            		}
            	};
            	dialog.setOnCancelListener(new DialogCancelListener(mUserData));
        		// Only type 4 adds buttons and shows the dialog. For any other type nothing is
        		// shown and no callback ever reaches native code.
        		switch(mMsgBoxType) {
        			case 4:
        				dialog.setPositiveButton(mMsgBoxSureButton, new DialogClickListener(mUserData));
        				dialog.setNeutralButton(mMsgBoxCancleButton, new DialogClickListener(mUserData));
        				dialog.show();
        				break;
        			default:
        		}
            }
        };
        AndroidBaseActivity.getHandler().post(new InitDialogRunnable(applicationContext, title, content, sureButton, cancleButton, type, userData));
	}
	
	/**
	 * Uses AndroidBaseActivity's static activity rather than a context argument, so that activity
	 * must already be set.
	 */
	static public void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator)AndroidBaseActivity.getAppActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	static public void cancelVibrate() {
		Vibrator vibrator = (Vibrator)AndroidBaseActivity.getAppActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	 }
	
	static public String getIMSI(Context applicationContext) {
		String retImsi = "";
		TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Reading the subscriber id needs phone-state permission. Without it the
			// SecurityException is swallowed and retImsi stays "".
			retImsi = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
		}
		Log.w(LOG_TAG, "got imsi: " + ((retImsi == null) ? "null" : retImsi));
		// A null subscriber id, or one the app may not read, becomes "", so callers never receive
		// null.
		if(retImsi == null)
			retImsi = "";
		return retImsi;
	}

	/**
	 * "logcat -d" dumps the current log buffer once and exits; threadtime adds time and thread
	 * ids. The result is false if the command cannot start or the write fails.
	 */
	static public boolean dumpLog(String filePath)
	{
		boolean result = false;
		try {
			result = createFileFromString(filePath,
					readAllOf(Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime"}).getInputStream()));
		} catch (IOException e) {}
		return result;
	}

	/**
	 * Overwrites any existing file. The result is true only when both the write and the close
	 * succeed, because close flushes the buffered data and a failed flush would leave the file
	 * incomplete.
	 */
	static public boolean createFileFromString(String fullFileName, String data) {
		BufferedWriter bw = null;
		boolean result = false;
		try {
			FileWriter fw = new FileWriter(fullFileName);
			bw = new BufferedWriter(fw);
			bw.write(data);
			result = true;
		} catch(IOException e) {
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch(IOException e) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Prefers the telephony device id. If that is null it falls back to the Wi-Fi MAC address, and
	 * it returns "" when neither exists or any step throws, such as a SecurityException.
	 */
	static public String getHardwareID(Context applicationContext) {
		String retImei = "";
		try {   
			TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);   

			retImei = tm.getDeviceId();

			if (retImei != null) {
				Log.w("ege_android_app", "found imei: " + retImei);
			} else {
				WifiManager wifi = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE); 
				WifiInfo info = wifi.getConnectionInfo();
				String macAddress = info.getMacAddress();
				if (macAddress == null) {
					retImei = "";
					Log.w("ege_android_app", "found imei null 2");
				} else {
					retImei = macAddress;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
			retImei = "";
		}
		return retImei;
	}
	
	/**
	 * Produces uppercase hex with no separator and two digits per byte, so {0x0A, (byte)0xFF}
	 * gives "0AFF". Masking with 0xFF maps negative bytes to 0..255 before formatting.
	 */
	static public String bytesToHex(byte[] bytes) {  
		StringBuilder sb = new StringBuilder();  
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;  
			if (b < 0x10)  
				sb.append('0');  
			sb.append(Integer.toHexString(b).toUpperCase());  
		}  
		return sb.toString();  
	} 
	
	/**
	 * Return values of getNetworkInfo; it returns -1 when there is no active network or the type
	 * is neither mobile nor Wi-Fi.
	 */
	public static final int CMNET = 1;
	public static final int CMWAP = 2;
	public static final int WIFI = 3;
	
	/**
	 * Removes every space, '+' and '-', so " +1-555 0100" becomes "15550100". A null str throws
	 * NullPointerException.
	 */
	private static String StringFilter(String str) throws PatternSyntaxException { 
		str = str.replace(" ", ""); 
		String regEx ="[+-]"; 
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return m.replaceAll("").trim(); 
	}   
	
	/**
	 * A null str makes getBytes throw, and that is caught, so the result is null rather than an
	 * exception.
	 */
	public static byte[] getUTF8Bytes(String str) {
	    byte[] utf8Bytes = null;
	    try { utf8Bytes = str.getBytes("UTF-8"); } catch (Exception ex) { }
	    return utf8Bytes;
	}
	
	/**
	 * Classifies the active network: -1 when there is none, WIFI for Wi-Fi, CMNET or CMWAP for
	 * mobile depending on the extra info, and -1 for any other type.
	 */
	static public int getNetworkInfo(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return -1;
		}
		int netType = networkInfo.getType();
		int netMode = -1;
		if (netType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			Log.e("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is " + extraInfo);
			// For mobile networks the extra info is compared case-insensitively. Any value other
			// than "cmnet", null included, counts as CMWAP.
			String apn = extraInfo == null ? "" : extraInfo.toLowerCase();
			if (apn.equals("cmnet")) {
				netMode = CMNET;
			} else {
				netMode = CMWAP;
			}
		}
		else if (netType == ConnectivityManager.TYPE_WIFI) {
			netMode = WIFI;
		}

		return netMode;
	}
	
	public static String getOSBuildDeviceString() {
		return Build.DEVICE;
	}
	
	public static String getOSBuildHardwareString() {
		return Build.HARDWARE;
	}
	
	public static String getOSBuildModelString() {
		return Build.MODEL;
	}
	
    /**
     * Tests the debuggable flag in the installed ApplicationInfo, which comes from how the app was
     * built, not from whether a debugger is attached.
     */
    public static boolean isDebuggable()
    {
    	return (AndroidBaseActivity.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }
    
    public static boolean isScreenOn(Context context)
    {
    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	return pm.isScreenOn();
    }
    
    /**
     * Returns the SHA-1 digest of the app's first signing certificate as colon-separated uppercase
     * hex pairs. Each failing step only prints its stack trace, and the result stays null if the
     * digest step fails.
     */
    static public String getSignature() {
        PackageManager pm = AndroidBaseActivity.getAppActivity().getPackageManager();
        String packageName = AndroidBaseActivity.getAppActivity().getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }
    
    /**
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
     * two characters "ff" are kept. A single digit such as "a" is padded to "0a". Thus {0x0A,
     * (byte)0xFF} gives "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * read all of the content represented by the input stream and output them as string
     */
    public static String readAllOf(InputStream in) throws IOException {
        // Each line gets a trailing "\n" whatever its original ending, so "\r\n" comes back as
        // "\n" and a last line without an ending gains one. Bytes are decoded with the platform
        // default charset, and the stream remains the caller's to close.
        BufferedReader br = new BufferedReader(new InputStreamReader(in), 8096);
        String line = null;
        StringBuilder sb = new StringBuilder();
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    /**
     * Gives the same logcat dump as dumpLog, returned as a string. If the command fails to start,
     * the result is "".
     */
    public static String readLogcatInfo() {
        String logcat;
        try {
            logcat = readAllOf(Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime"}).getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            logcat = "";
        }
        return logcat;
    }

    /**
     * Reads the ro.modversion property through getprop. Empty output or any failure gives
     * "original".
     */
    public static String getModVer() {
        String modVer = "";
        try {
            modVer = readAllOf(Runtime.getRuntime().exec(new String[]{"getprop", "ro.modversion"}).getInputStream()).trim();
        } catch (Exception e) {}
        return modVer.length() == 0 ? "original" : modVer;
    }

    /**
     * Returns true only when the first output line of "getprop ro.kernel.qemu" parses as 1. An
     * unset property yields a line that Integer.valueOf rejects, and the exception is caught, so
     * the result is false.
     */
    public static boolean isRunningInEmulator() {
        Process process = null;
        DataOutputStream os = null;
        boolean result = false;
        try {
            String kernelQemu = "getprop ro.kernel.qemu";
            process = Runtime.getRuntime().exec(kernelQemu);
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "GBK"));
            os.writeBytes("exit\n");
            os.flush();
            // Waits for the command to exit before its output line is read.
            process.waitFor();
            Integer kernelQemuValue = Integer.valueOf(in.readLine());
            if (kernelQemuValue.intValue() == 1) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Reads the whole file into memory. A leading UTF-8 byte order mark is dropped and the bytes
     * are decoded as UTF-8; otherwise the platform default charset is used.
     */
    public static String loadFileAsString(String filePath) throws IOException {
        final int BUFFER_SIZE = 1024;
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);   
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);

            byte[] bytes = new byte[BUFFER_SIZE];
            int inputBytesRead = 0;
            int total = 0;
            boolean isUTF8 = false;

            // The mark is only looked for on the first read, where total is 0. If that read
            // returned fewer than three bytes, the untouched array slots are zero, so the test
            // fails and the bytes are kept.
            while ((inputBytesRead = inputStream.read(bytes)) != -1) {
                // skip the UTF-8 byte order mark at the start of the file
                if (total == 0 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
                    isUTF8 = true;
                    byteArrayOutputStream.write(bytes, 3, inputBytesRead - 3);
                } else {
                    byteArrayOutputStream.write(bytes, 0, inputBytesRead);
                }
                total += inputBytesRead;
            }
            return isUTF8 ? new String(byteArrayOutputStream.toByteArray(), "UTF-8") : new String(byteArrayOutputStream.toByteArray());
        } finally {
            try{ inputStream.close(); }catch (Exception e){}
        }
    }

    /**
     * The platform reports private dirty memory in kB, hence the multiplication by 1024 to get
     * bytes. The result is 0 if the query does not return exactly one entry.
     */
    public static int getProcessMemSize(Context context)
    {
    	int[] ids = new int[1];
    	ids[0] = getCurPID();
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
    	Debug.MemoryInfo[] mis = am.getProcessMemoryInfo(ids);
    	if (mis.length != 1) return 0;
    	return mis[0].getTotalPrivateDirty() * 1024;
    }
    
    public static int getTotalMemSize(Context context)
    {
    	// availMem is a long byte count, so the sum is computed as a long and clamped before the
    	// cast: 3,000,000,000 becomes 2,147,483,647.
    	ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
    	am.getMemoryInfo(outInfo);
    	
    	// This is this process's private dirty bytes plus the system's currently available memory,
    	// held at Integer.MAX_VALUE when it is more than an int holds.
    	return (int) Math.min(getProcessMemSize(context) + outInfo.availMem, Integer.MAX_VALUE);
    }
    
    public static int getCurPID()
    {
    	return android.os.Process.myPid();
    }
    /**
     * Builds one tab-indented "NAME: value" line per Build field, each ending in "\n". The TAGS
     * value appears under the label RADITAGSO.
     */
    public static String GetDeviceInfo(){
    	String ret = "";

    	//Board
    	ret += "\tBOARD: " + android.os.Build.BOARD + "\n";

    	ret += "\tBOOTLOADER: " + android.os.Build.BOOTLOADER + "\n";
    	
    	ret += "\tBRAND: " + android.os.Build.BRAND + "\n";

    	ret += "\tCPU_ABI: " + android.os.Build.CPU_ABI + "\n";

    	ret += "\tCPU_ABI2: " + android.os.Build.CPU_ABI2 + "\n";

    	ret += "\tDEVICE: " + android.os.Build.DEVICE + "\n";

    	ret += "\tDISPLAY: " + android.os.Build.DISPLAY + "\n";

    	ret += "\tFINGERPRINT: " + android.os.Build.FINGERPRINT + "\n";

    	ret += "\tHARDWARE: " + android.os.Build.HARDWARE + "\n";

    	ret += "\tHOST: " + android.os.Build.HOST + "\n";

    	ret += "\tID: " + android.os.Build.ID + "\n";

    	ret += "\tMANUFACTURER: " + android.os.Build.MANUFACTURER + "\n";

    	ret += "\tMODEL: " + android.os.Build.MODEL + "\n";

    	ret += "\tPRODUCT: " + android.os.Build.PRODUCT + "\n";

    	ret += "\tRADIO: " + android.os.Build.RADIO + "\n";

    	ret += "\tSERIAL: " + android.os.Build.SERIAL + "\n";

    	ret += "\tRADITAGSO: " + android.os.Build.TAGS + "\n";
   
    	ret += "\tTIME: " + android.os.Build.TIME + "\n";

    	ret += "\tTYPE: " + android.os.Build.TYPE + "\n";

    	ret += "\tUSER: " + android.os.Build.USER + "\n";

    	ret += "\tVERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + "\n";

    	ret += "\tVERSION.CODENAME: " + android.os.Build.VERSION.CODENAME + "\n";

    	ret += "\tVERSION.INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL + "\n";

    	ret += "\tVERSION.SDK: " + android.os.Build.VERSION.SDK + "\n";

    	ret += "\tVERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT + "\n";
    	
    	return ret;
    }
    
    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order and uppercased. The result is "" when none matches or the enumeration throws.
     */
    public static String getIPAddress(boolean pUseIPv4) { 
    	try { 	
    		List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()); 
    		for (NetworkInterface intf : interfaces) { 
    			List<InetAddress> addrs = Collections.list(intf.getInetAddresses()); 
    			for (InetAddress addr : addrs) { 
    				if (!addr.isLoopbackAddress()) { 
    					String sAddr = addr.getHostAddress().toUpperCase(); 
    					boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
    					if (pUseIPv4) { 
    						if (isIPv4) 
    							return sAddr; 
    					} else { 
    						// For example, "FE80::1%WLAN0" becomes "FE80::1".
    						if (!isIPv4) { 
    							int delim = sAddr.indexOf('%'); // drop IPv6 scope suffix
    							return delim < 0 ? sAddr : sAddr.substring(0, delim);
    						} 
    					} 
    				} 
    			} 
    		}
    	} catch (Exception ex) {
    	} 
    	return "";
    }
    
    /**
     * Reads the Wi-Fi MAC address through the app context. The result is "" when the address is
     * null or any step throws; the exception is logged.
     */
    public static String getMACAddress() {
    	Log.w(LOG_TAG, "getMACAddress begin");
    	String strMACAddress = "";    	
    	try {
    		WifiInfo wifiInfo = ((WifiManager)AndroidBaseActivity.getAppContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    		strMACAddress = wifiInfo.getMacAddress();
    		if (strMACAddress == null) {
    			strMACAddress = "";
    		}
    		Log.w(LOG_TAG, "macAddress: " + strMACAddress);
    	} catch (Exception ex) {
    		Log.w(LOG_TAG, "getMACAddress exception happened: " + ex.toString());
    	}
    	return strMACAddress;
    }
    
    // interfaceName == null takes the first network interface
    public static String getMACAddress(String interfaceName) {
    	// Takes the first interface whose name matches case-insensitively. If that interface has
    	// no hardware address the result is "", and later interfaces are not tried.
    	try {
    		List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
    		for (NetworkInterface intf : interfaces) {
    			if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName))
    				continue;
    			byte[] mac = intf.getHardwareAddress();
    			if (mac == null) return "";
    			StringBuilder buf = new StringBuilder();
    			for (int idx = 0; idx < mac.length; idx++)
    				buf.append(String.format("%02X:", mac[idx]));
    			if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
    			return buf.toString();
    		}
    	} catch (Exception ex) {
    	}
    	return "";
    }
}
