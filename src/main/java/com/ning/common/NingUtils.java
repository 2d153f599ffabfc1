/*
 * Builds the JSON request objects for login and purchase-result calls, plus device helpers (a
 * persistent device identifier, hardware addresses, Wi-Fi state, vibration, package install) that
 * reach Android services through the static activity stored by setCocos2dxActivity. Each login
 * builder starts from buildNativeCall, which wraps an action name with the app's version and
 * build, then adds its own credential keys, the object from buildDeviceObject and a wifiConnected
 * flag. The device identifier comes from getMacFromDevice. It returns an identifier cached in a
 * file when one exists; otherwise it probes the hardware address, turning Wi-Fi on briefly if
 * needed, falls back to a random UUID, and caches the result.
 */
package com.ning.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NingUtils {
	/**
	 * Shared by every method that needs a Context or a system service; it must be set through the
	 * setter before any of them runs, or they throw NullPointerException.
	 */
	public static Activity cocosActivity;
	public static void setCocos2dxActivity(Activity cocosActivity) {
		NingUtils.cocosActivity = cocosActivity;
	}
	
	/**
	*获取手机MAC地址，先读wlan0，读不到再读eth0
	*/
	public static String getMac() {
			// Runs cat on the sysfs address file and keeps only the first output line, trimmed;
			// any failure is printed and leaves the result empty.
			String macSerial = "";
			String str = "";
			try {
					Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
					InputStreamReader ir = new InputStreamReader(pp.getInputStream());
					LineNumberReader input = new LineNumberReader(ir);
					for (;null != str;) {
							str = input.readLine();
							if (null != str) {
									macSerial = str.trim(); // 去空格 
									break; // 读到一行就退出
							}
					}
					input.close();
					pp.destroy();
			} catch (Exception ex) {
					ex.printStackTrace();
			}
			// macSerial is never null here, so only an empty read reaches this fallback. 17
			// characters are six two-digit pairs plus five colons, e.g. "AA:BB:CC:DD:EE:FF"; a
			// missing or shorter file throws, and the method returns the empty string.
			if (macSerial == null || "".equals(macSerial)) {
		            try {
		                return loadFileAsString("/sys/class/net/eth0/address")
		                        .toUpperCase().substring(0, 17);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
			return macSerial;
	}
	
	/**
	 * Returns the entire file content verbatim, including any trailing newline, so
	 * getMacFromDevice gets back exactly what it wrote.
	 */
	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}
	
	/**
	 * Overwrites the file with the string's bytes in the platform default charset; open and write
	 * errors are printed, not reported to the caller, and a null string throws.
	 */
	public static void writeStringToFile(String fileName, String str) {
	        try {
	            FileOutputStream fos = new FileOutputStream(fileName);
	            fos.write(str.getBytes());
	            fos.close();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	/**
	 * Appends chunks of up to 4096 characters until read returns -1; an empty reader yields an
	 * empty string.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
	
	/**
	 * Returns true only when this call asked Wi-Fi to turn on, i.e. it was neither enabled nor
	 * enabling, so the caller knows to switch it back off afterwards.
	 */
	private static boolean tryOpenWifi(WifiManager wifiMgr) {
	    boolean softOpenWifi = false;
	    int state = wifiMgr.getWifiState();
	    if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
	      //nothing
	    } else {
	      wifiMgr.setWifiEnabled(true);
	      softOpenWifi = true;
	    }
	    return softOpenWifi;
	  }

	  private static void tryCloseWifi(WifiManager wifiMgr) {
	    wifiMgr.setWifiEnabled(false);
	  }

	  /**
	   * The connection info serves only as a presence check; the address itself comes from getMac,
	   * and an empty address is turned into null.
	   */
	  private static String tryGetMAC(WifiManager wifiMgr) {
	    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String macAdd = getMac();
	    if (wifiInfo == null || macAdd == null || macAdd.equals("")) {
	      macAdd = null;
	    }
	    return macAdd;
	  }
	
	/**
	 * Returns the contents of mac.data when that file exists and can be read; a failed read falls
	 * through to probing as if no file existed.
	 */
	public static String getMacFromDevice(int count) {
		String writablePath = cocosActivity.getFilesDir().getAbsolutePath();
		String macPath = writablePath + "/mac.data";
		File f = new File(macPath);
		if (f.exists()) {
	        try {
	            return loadFileAsString(macPath);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
		WifiManager wifiMgr = (WifiManager) cocosActivity.getSystemService(
    		      Context.WIFI_SERVICE
    		);
		String mac = tryGetMAC(wifiMgr);
	    if (mac == null || mac.equals("")) {
	      // After a failed first probe, Wi-Fi is switched on if it was off and the probe repeats
	      // up to count times, sleeping 100 ms before each retry but not the first: count 5 gives
	      // five probes and at most 400 ms of sleep, while count 0 skips straight to the UUID
	      // fallback.
	      boolean softOpenWifi = tryOpenWifi(wifiMgr);
	      for (int i = 0; i < count; ++i) {
	    	  if (i != 0) {
	    		  try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	  }
	        mac = tryGetMAC(wifiMgr);
	        if (mac != null && !mac.equals("")) {
	          break;
	        }
	      }
	      // Only Wi-Fi that this method switched on is switched back off.
	      if (softOpenWifi) {
	        tryCloseWifi(wifiMgr);
	      }
	      // With no address found, a random UUID stands in as the identifier; because it is
	      // written to mac.data below, it stays the same for as long as the app's files directory
	      // keeps that file.
	      if (mac == null || mac.equals("")) {
	    	  try {
				mac = UUID.randomUUID().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
	      // Both branches persist the result, so every later call returns this value from the file
	      // instead of probing again.
	      writeStringToFile(macPath, mac);
	      return mac;
	    } else {
	      writeStringToFile(macPath, mac);
	      return mac;
	    }
	}
	
	/**
	 * Reads the command's standard output line by line, logging each line it skips, and returns
	 * the first line containing filter; output that ends with no match returns null, and the empty
	 * string comes back only when an exception is thrown.
	 */
	public static String runCmd(String cmd, String filter) {
        String result = "";
        try {
            String line;
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            while ((line = br.readLine()) != null
                    && line.contains(filter) == false) {
                Log.i("test", "line: " + line);
            }
            result = line;
            br.close();
            proc.destroy();
            Log.i("test", "result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 通过 busybox ifconfig 读取MAC地址
     */
    public static String getMacAddress() {
    	WifiManager wifi = (WifiManager) cocosActivity.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifi.getConnectionInfo();
        String macAdd = info.getMacAddress();
        // A null result (no matching line) returns a fixed error message, so callers can get three
        // kinds of result: that message, a matching address, or the empty string.
        String result = runCmd("busybox ifconfig", "HWaddr");
        // 如果返回的result == null，则说明没有找到含HWaddr的行
        if (result == null) {
            return "网络出错，请检查网络";
        }
        // 对该行数据进行解析
        // 例如：eth0 Link encap:Ethernet HWaddr 00:16:E8:3E:DF:67
        if (result.length() > 0 && result.contains("HWaddr") == true) {
            // Takes the text after "HWaddr" up to but not including the line's last character and
            // lowercases it; a line ending in one space therefore yields " 00:16:e8:3e:df:67",
            // whose leading space the trim below removes.
            String mac = result.substring(result.indexOf("HWaddr") + 6,
                    result.length() - 1);
            if (mac.length() > 1) {
                mac = mac.toLowerCase();
                result = mac;
            }
        }
        result = result.trim();
        // 判断是不是符合MAC的格式
        String spattern = "[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]:[a-f0-9][a-f0-9]";
        Pattern pattern = Pattern.compile(spattern);
        Matcher matcher = pattern.matcher(result);
        boolean rs = matcher.matches();
        return rs ? result : "";
    }
	
	/**
	 * Returns "" when the Wi-Fi service throws or there is no connection info. Otherwise returns
	 * whatever WifiInfo.getMacAddress reports, which can be null.
	 */
	public static String getWifiMacAddress(){
        String macAddress="";
        try{
            WifiManager wifi = (WifiManager) cocosActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
               Log.i("LEO","getWifiMacAddress=" +info.getMacAddress()); 
               macAddress=info.getMacAddress();
            }
        }
        catch (Exception e){
        }
        return macAddress;
    }
	
	/**
	 * Collects one address per interface that reports a hardware address of six bytes or more, as
	 * lowercase hex pairs of its first six bytes joined by colons. A SocketException returns the
	 * addresses gathered so far.
	 */
	public static List<String> getAllMac(){
		List<String> list = new ArrayList<String>();
        //获取网卡，获取地址
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements()){
                NetworkInterface network = interfaces.nextElement();
                if(network != null){
                    if(network.getHardwareAddress() != null){
                        byte[] address = network.getHardwareAddress();
                        StringBuffer sb = new StringBuffer();
                        if(address != null && address.length >= 6){
                            sb.append(parseByte(address[0]))
                              .append(":")
                              .append(parseByte(address[1]))
                              .append(":")
                              .append(parseByte(address[2]))
                              .append(":")
                              .append(parseByte(address[3]))
                              .append(":")
                              .append(parseByte(address[4]))
                              .append(":")
                              .append(parseByte(address[5]));
                            list.add(sb.toString());
                        }
                    }
                }else{
                    // A null interface is reported on standard output and skipped.
                    System.out.println("获取MAC地址发生异常");
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();  
        }
        Log.i("mac","获取MAC地址："+list.toString());
		return list;
	}
	
	/**
	 * Java bytes are signed, so negative values are shifted by 256 before formatting, and
	 * prefixing "00" then keeping the last two characters always gives two digits: -1 becomes 255
	 * and "ff", 10 becomes "00a" and then "0a".
	 */
	private static String parseByte(byte b) {
        int intValue = 0;
        if (b >= 0) {
            intValue = b;
        } else {
            intValue = b + 256;
        }
        String s = "00" + Integer.toHexString(intValue);
        return s.substring(s.length() - 2);
    }
	
	/**
	 * Returns null when no interface reports a hardware address of six bytes or more, and every
	 * login builder then returns null. "did" is the MD5 of the saved identifier, which may be a UUID.
	 */
	public static JSONObject buildDeviceObject() {
		JSONObject jdevice = new JSONObject();
		// The interface list serves only as a gate; "did" comes from the cached identifier and
		// "mac" from the Wi-Fi connection info, not from this list.
		List<String> allMac = getAllMac();
		if (allMac.size() == 0) {
			jdevice = null;
		} else {
			// Allows up to five probes when no identifier is cached yet.
			String macAddress =  getMacFromDevice(5);
			String md5MacAddress = MD5Util.getMD5(macAddress);
			try {
				jdevice.put("model", android.os.Build.MODEL);
				jdevice.put("did", md5MacAddress);
				jdevice.put("didType", 4);
				jdevice.put("os", "android");
				// A failure to resolve the external storage path leaves out only that key; the
				// other fields stay.
				try {
					String path = Environment.getExternalStorageDirectory().getCanonicalPath();
					jdevice.put("externalStorage", path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (allMac.size() > 0) {
					jdevice.put("mac", getWifiMacAddress());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jdevice;
	}
	
	/**
	 * Produces {"action": action, "param": {"client": {"version", "build"}}} from the app's own
	 * package info. If the package lookup fails, "param" is never added, so a builder that calls
	 * getJSONObject("param") gets a JSONException, prints it and returns an object holding only
	 * "action".
	 */
	public static JSONObject buildNativeCall(String action) {
		JSONObject job = new JSONObject();
		try {
			job.put("action", action);
			JSONObject jparam = new JSONObject();
			PackageManager manager;
		    PackageInfo info = null;
		    manager = cocosActivity.getPackageManager();
	        info = manager.getPackageInfo(cocosActivity.getPackageName(), 0);
	        String version = info.versionName;
	        int build = info.versionCode;
	        
	        JSONObject jclient = new JSONObject();
			jclient.put("version", version);
			jclient.put("build", build);
			jparam.put("client", jclient);
			
			job.put("param", jparam);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return job;
	}
	
	/**
	 * Every login builder follows these steps: start from buildNativeCall("login"), add its
	 * credential keys to "param", attach the device object, and set wifiConnected to 1 only when
	 * Wi-Fi is connected, leaving the key absent otherwise. A null device object turns the whole
	 * result into null, discarding the keys already added.
	 */
	public static JSONObject buildLoginCallWithUid(String uid, int usertype) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", uid);
			param.put("usertype", usertype);
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	/**
	 * Same steps, but marks the uid with anySdk = 1 and sends no usertype.
	 */
	public static JSONObject buildLoginCallWithAnySdkUid(String anysdkUid) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", anysdkUid);
			param.put("anySdk", 1);
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	/**
	 * Sends only the uid, with no usertype.
	 */
	public static JSONObject buildLoginCallWithOnlyUid(String uid) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("uid", uid);
			
			JSONObject jdevice = buildDeviceObject();
			Log.i("login", ">>D>D>>D>D>>D>>D>>D>>D>DLLLLL b");
			if (jdevice == null) {
				Log.i("login", ">>D>D>>D>D>>D>>D>>D>>D>DLLLLL c");
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	/**
	 * Sends the token key under the given usertype, with no uid.
	 */
	public static JSONObject buildLoginCallWithTokenKey(String tokenKey, int usertype) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", usertype);
			param.put("tokenKey", tokenKey);
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	public static JSONObject buildLoginCallWithUidAndTokenKey(String uid, String tokenKey, int usertype) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", usertype);
			param.put("uid", uid);
			param.put("tokenKey", tokenKey);
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	
	
	/**
	 * Uses UserType.GUEST (11) plus an explicit guest flag of 1; no uid or token is sent.
	 */
	public static JSONObject buildLoginCallWithGuest() {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", UserType.GUEST);
			param.put("guest", 1); //is guest;
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	/**
	 * Uses UserType.NingMeng (0) and places the username and password into the request as given.
	 */
	public static JSONObject buildLoginCallWithUserNameAndPWD(String username, String pwd) {
		JSONObject job = buildNativeCall("login");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("usertype", UserType.NingMeng);
			param.put("username", username);
			param.put("pwd", pwd);
			
			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				param.put("device", jdevice);
				if (isWifiConnected()) {
					param.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}
	
	/**
	 * Replaces the "param" from buildNativeCall with the caller's object, so the client block is
	 * sent only if jparam already holds one, and device and wifiConnected are written into that
	 * same caller-owned object, which the caller sees changed.
	 */
	public static JSONObject buildLoginCallWithJSONParam(JSONObject jparam) {
		JSONObject job = buildNativeCall("login");
		try {
			job.put("param", jparam);

			JSONObject jdevice = buildDeviceObject();
			if (jdevice == null) {
				job = null;
			} else {
				jparam.put("device", jdevice);
				if (isWifiConnected()) {
					jparam.put("wifiConnected", 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Carries only the result code next to the client block; unlike the login builders it attaches
	 * no device data and never returns null.
	 */
	public static JSONObject buildPurchaseResultCall(int code) {
		JSONObject job = buildNativeCall("purchaseResult");
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
	
	/**
	 * Asks ConnectivityManager for the Wi-Fi network type's info and reports whether it is
	 * connected.
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) cocosActivity
				.getSystemService(cocosActivity.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	
	public static void Vibrate(long milliseconds)
	{
		Vibrator vib = (Vibrator) cocosActivity.getSystemService(cocosActivity.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * The repeat argument is an index into the pattern: 1 loops back to the first entry after the
	 * initial delay at index 0, while -1 plays the pattern once.
	 */
	public static void Vibrate(long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) cocosActivity.getSystemService(cocosActivity.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void installPackage(String path)
	{
		// Opens the file through ACTION_VIEW with the package-archive MIME type, leaving
		// installation to whichever activity handles that type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		cocosActivity.startActivity(intent);
	}
}
