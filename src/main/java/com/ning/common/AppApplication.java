/*
 * Starts the app's SDKs when the process starts, then mounts the main OBB expansion file. onCreate
 * stores the instance statically, sets up SDKHelper, the crash handler and the Flurry, Facebook
 * and Adjust SDKs, and calls mountExpansion last. mountExpansion builds the expected OBB path from
 * the package name and versionCode. If that file is already mounted, it unmounts it and mounts it
 * again; otherwise it mounts it only if it exists. Results arrive later through
 * OnObbStateChangeListener callbacks, which write expansionFilePath and, only on MOUNTED,
 * Cocos2dxHelper.sMountedObbPath.
 */
package com.ning.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;

import com.ning.sdk.AdjustSDk;
import com.ning.sdk.FaceBookSDK;
import com.ning.sdk.FlurrySDK;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppApplication extends Application {
	public PackageInfo info;
	/**
	 * Set in onCreate, so it stays null until the Application has been created.
	 */
	public static AppApplication ApplicationInstance=null;
	  /**
	   * Stays null until a mount callback runs; it is assigned on every callback, not only on
	   * success.
	   */
	  public static String expansionFilePath = null;
	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationInstance = this;
		SDKHelper.getInstance().initApplicationSDK(this);
		CrashHandler crashHandler = CrashHandler.getInstance();  
	    crashHandler.init(getApplicationContext()); 
		FlurrySDK.initFlurry(this);
		FaceBookSDK.initFaceBookSDK(this);
		AdjustSDk.initAdjustSDK(this);
		mountExpansion();
	}


	public void mountExpansion() {
		PackageManager manager = getPackageManager();
		try {
			// info supplies packageName and versionCode for the OBB file name below.
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		String packageName = info.packageName;
		// Example: package com.example.game with versionCode 12 gives <external
		// storage>/Android/obb/com.example.game/main.12.com.example.game.obb.
		final String filePath = Environment.getExternalStorageDirectory()
				+ "/Android/obb/" + packageName + "/main." + info.versionCode
				+ "." + packageName + ".obb";
		final File mainFile = new File(filePath);
		
		// This check only logs; the mount decision below checks existence again, and only on the
		// not-yet-mounted branch.
		if (mainFile.exists()) {
			Log.i("obb", "FILE: " + filePath + " Exists");
		} else {
			Log.i("obb", "FILE: " + filePath + " DOESNT EXIST");
		}
		// Obb is already mounted: unmount it first, then mount it again
		if (storageManager.isObbMounted(mainFile.getAbsolutePath())) {
			Log.i("obb",">>>>>>>>1 "+ storageManager.getMountedObbPath(mainFile.getAbsolutePath()));
			// Forces an unmount of the currently mounted path. The remount is started inside the
			// callback, only after the state reports UNMOUNTED, so the two operations never
			// overlap.
			storageManager.unmountObb(
                    storageManager.getMountedObbPath(mainFile.getAbsolutePath()),true,
					new OnObbStateChangeListener() {
						@Override
						public void onObbStateChange(String path, int state) { 
							Log.i("obb", ">>>>>>>>2");
							Log.i("obb", ">>>>>>>>2path: "+path);
							Log.i("obb", ">>>>>>>>2state: "+state); 
							if (state == OnObbStateChangeListener.UNMOUNTED ) {
								Log.i("obb", ">>>>>>>>3"); 
								// Passing null as the key mounts the file without a decryption
								// key.
								storageManager.mountObb(
										mainFile.getAbsolutePath(), null,
										new OnObbStateChangeListener() {
											@Override
											public void onObbStateChange(
													String path, int state) {
		                                        super.onObbStateChange(path, state);
		                                        Log.i("PATH = ", path);
		                                        Log.i("STATE = ", "" + state);
		                                        expansionFilePath =storageManager.getMountedObbPath(path);
												if (state == OnObbStateChangeListener.MOUNTED) {
												     expansionFilePath =storageManager.getMountedObbPath(path);
													Log.i("obb",expansionFilePath
															+ "-->MOUNTED");
													// Publishes the mounted directory to Cocos2dxHelper
													// only when the state is MOUNTED; other states are
													// just logged.
													Cocos2dxHelper.sMountedObbPath = expansionFilePath;
												} else {
													Log.i("obb", "Path: " + path
															+ "; state: " + state);
												}
											}
										});
							}
						}
					});
		} else {
			// Obb is not mounted and .obb exists so mount normally
			if (mainFile.exists()) {
				// mountObb returning true only means the request was queued; the actual outcome
				// comes later through the listener.
				if (storageManager.mountObb(mainFile.getAbsolutePath(), null,
						new OnObbStateChangeListener() {
							@Override
							public void onObbStateChange(String path, int state) {
                                super.onObbStateChange(path, state);
                                Log.i("PATH = ", path);
                                Log.i("STATE = ", "" + state);
                                expansionFilePath =storageManager.getMountedObbPath(path);
								if (state == OnObbStateChangeListener.MOUNTED) {
								     expansionFilePath =storageManager.getMountedObbPath(path);
									Log.i("obb",expansionFilePath
											+ "-->MOUNTED");
									Cocos2dxHelper.sMountedObbPath = expansionFilePath;
								} else {
									Log.i("obb", "Path: " + path
											+ "; state: " + state);
								}
								
							}
						})) {
					Log.i("obb", "SUCCESSFULLY QUEUED");
				} else {
					Log.i("obb", "FAILED");
				}
			} else {
				// With no file and nothing mounted, no mount is attempted and both path fields
				// stay unset.
				Log.i("obb", "Patch file not found");
			}
		} 
	}

	
	
}
