/*
 * Checks that the game's Google Play expansion (OBB) files are present with the expected size and
 * MD5, then reports their paths back through PluginUtils. A sendCommand call with func 5 stores
 * the request code and runs doLoad, which shows a GpObbDialog on the UI thread while a background
 * thread runs fileIsOk. If the files pass, the dialog is dismissed and afterLoad(1) returns result
 * 0 with a JSON map from file type to path; otherwise the dialog is told to start downloading, and
 * its callbacks lead back into afterLoad. The expected version, size and checksum sit in static
 * fields that changeConfigs can overwrite.
 */
package com.velverel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.velverel.lib.GpObbDialog;
import com.velverel.support.MD5;
import com.google.android.vending.expansion.downloader.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginApkObb implements InterfacePlugin {

	/**
	 * Static, so the flag is shared by every instance; LogD writes only while it is true, and
	 * setDebugMode is the only setter.
	 */
	protected static boolean bDebug = false;
	private final static String LOG_TAG = "PluginApkObb";
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	protected static void LogD(String msg) {
		if (bDebug) Log.d(LOG_TAG, msg);
	}

	/**
	 * Assigned by the constructor as well as getInstance, so it always points at the most recently
	 * constructed instance.
	 */
	private static PluginApkObb mPluginApk;
	private Activity mContext;
	private GpObbDialog mDialog;
	/**
	 * Stays -1 until sendCommand func 5 stores the caller's code; afterLoad reports every result
	 * under this value.
	 */
	private  int curRequestCode = -1;
	public String price;
	public String name;

	/**
	 * @mIsMain 是否是OBB. main是true, patch为false
	 * @mFileVersion 客户端版本
	 * @mFileSize 大小
	 * @mFileType 类型
	 * @mFileMd5 md5值
	 */

	private static int obbVersion = 2002;
	private static long mainSize = 122258234L;
	private static String mainMd5 = "447831A3229D6918CCFCE3C4EF66E4A7";
	private static String patchMd5;
	private static long patchSize = 0L;
	/**
	 * Immutable description of one expansion file; the loops in this class read version and size
	 * to locate and validate it, and type and MD5 for the result key and checksum.
	 */
	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;
		public final String mFileType;
		public final String mFileMd5;

		/**
		 * 主要记录obb的信息
		 */
		XAPKFile(boolean isMain, int fileVersion, long fileSize, String fileType, String fileMd5) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
			mFileType = fileType;
			mFileMd5 = fileMd5;
		}
	}

	/**
	 * 这里不注入运行时改变的obb配置的话, 就只能使用本地配置文件来检查obb,不能使用线上配置文件
	 */
	private static final XAPKFile[] xAPKS = {
			new XAPKFile(
					true, // true signifies a main file
					obbVersion, // the version of the APK that the file was uploaded against
					mainSize, // the length of the file in bytes
					"main",     // obb File type ("main" or "patch")
					mainMd5     // the MD5 checksum of the file
			)
	};

	/**
	 * Only keys that are present are copied. getInt and getLong throw on non-numeric values, and
	 * the catch skips every later key: with mainSize "abc", obbVersion and mainMd5 are already
	 * applied but patchMd5 and patchSize are not.
	 */
	@Override
	public void  changeConfigs(JSONObject jsonObject){
        try {
            if (jsonObject.has("obbVersion")) {
                obbVersion = jsonObject.getInt("obbVersion");
            }
            if (jsonObject.has("mainMd5")) {
                mainMd5 = jsonObject.optString("mainMd5");
            }
			if (jsonObject.has("mainSize")) {
				mainSize = jsonObject.getLong("mainSize");
			}
			if (jsonObject.has("patchMd5")) {
				patchMd5 = jsonObject.optString("patchMd5");
			}
			if (jsonObject.has("patchSize")) {
				patchSize = jsonObject.getLong("patchSize");
			}

        } catch (Exception e) {
			e.printStackTrace();
		}
		xAPKS[0] = new XAPKFile(true, obbVersion, mainSize, "main", mainMd5);
	}

	/**
	 * Lazily creates the instance on first call; the constructor needs PluginUtils to already have
	 * a main activity.
	 */
	public static PluginApkObb getInstance(){
		if(mPluginApk==null){
			mPluginApk =new PluginApkObb();
		}
		return mPluginApk;
	}

	public PluginApkObb(){
		mPluginApk = this;
		// If the main activity is null, getPackageManager throws inside the try and the exception
		// is swallowed, leaving mContext null for later calls.
		mContext = PluginUtils.getInstance().getMainActivity();
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			int versionCode = info.versionCode;
			Log.d(LOG_TAG, "versionCode:"+versionCode);
		} catch (Exception e) {
		}
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		bDebug = debugMode;
	}

	public static XAPKFile[] getXapks(){
		return xAPKS;
	}
	/**
	 * Check version, and if necessary install OBB file
	 *
	 * @return true if ok
	 */
	public boolean expansionFilesDelivered() {
		// Stops at the first file whose name and byte size do not match on disk; the false
		// argument asks Helpers not to delete a mismatched file.
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(mContext,
					xf.mIsMain, xf.mFileVersion);

			boolean flag =!Helpers.doesFileExist(mContext, fileName, xf.mFileSize,
					false);
			Log.d(LOG_TAG, "fileName:" + fileName+" size:"+xf.mFileSize+flag);

			if (flag) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check MD5 File
	 *
	 * @return true if ok
	 */
	public boolean checkMd5() {
		// Every file is hashed, even after a failure, because the loop does not break; the flag
		// only stays true if all checks pass, e.g. true then false gives false.
		boolean flag = true;
		for (XAPKFile xf : PluginApkObb.getXapks()) {
			String fileName = Helpers.getExpansionAPKFileName(mContext,
					xf.mIsMain, xf.mFileVersion);
			String expansionPath = Helpers.generateSaveFileName(mContext,fileName);

			boolean tempFlag = MD5.checkMD5Sum(expansionPath,xf.mFileMd5);
			Log.d(LOG_TAG, "md5:" + xf.mFileMd5+" md5:"+MD5.md5sum(expansionPath));

			flag = flag ? tempFlag : false;
		}
		return flag;
	}


	/**
	 * Cheap existence and size check runs first so the costly MD5 pass is skipped when a file is
	 * missing.
	 */
	public boolean fileIsOk(){
		if (!expansionFilesDelivered()) {
			return false;
		}
		if (!checkMd5()) {
			return false;
		}
		return true;
	}

	private Runnable continueGame;
	private Runnable showDialog;
	private Runnable quitGame;

	/**
	 * Flag 1 reports result code 0 with the file paths, 2 reports code 4 with an empty string, and
	 * 3 sends nothing and finishes the main activity. Called from the checking thread and from the
	 * dialog's callbacks.
	 */
	private void afterLoad(int flag){
		if (flag == 1) {
			// 执行游戏
			JSONObject jsonObject = new JSONObject();
			for (XAPKFile xf : xAPKS) {
				String fileName = Helpers.getExpansionAPKFileName(mContext,
						xf.mIsMain, xf.mFileVersion);
				String expansionPath = Helpers.generateSaveFileName(mContext,fileName);
				try {
					// Keyed by file type, e.g. {"main": path}; two files of the same type would
					// leave only the last path.
					jsonObject.put(xf.mFileType, expansionPath);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.d(LOG_TAG, jsonObject.toString());
			PluginUtils.onPluginResultAsync(curRequestCode, 0, jsonObject.toString());
		} else if (flag == 2) {
			// 显示下载
			PluginUtils.onPluginResultAsync(curRequestCode, 4, "");
		} else if(flag == 3){
			// 退出游戏
			mContext.finish();
		}

	}

	/**
	 * The three callbacks must exist before the dialog is built because they are passed to its
	 * constructor. Showing the dialog and checking the files run concurrently, so later UI steps
	 * test mDialog for null.
	 */
	private void doLoad(){
		continueGame = new Runnable() {

			@Override
			public void run() {
				afterLoad(1);

			}
		};

		showDialog = new Runnable() {

			@Override
			public void run() {
				afterLoad(2);
			}
		};

		quitGame = new Runnable() {

			@Override
			public void run() {
				afterLoad(3);
			}
		};
		/**
		 * 弹出是否下载资源文件的对话框
		 */
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isDestroyed only exists from API 17, so older devices check only isFinishing.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
					if (mContext == null || mContext.isDestroyed() || mContext.isFinishing()) {
						return;
					}
				}else if(mContext == null || mContext.isFinishing()){
					return ;
				}
				mDialog = new GpObbDialog(mContext,
						continueGame, showDialog, quitGame);
				mDialog.show();
			}
		});
		/**
		 * 开线程判断文件是否已下在正确, yes:再开UI线程执行游戏, no:
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean flag = fileIsOk();
                Log.d(LOG_TAG, "falg=" + flag);
                // afterLoad(1) runs on the worker thread right after posting the dismiss, without
                // waiting for it to finish.
                if (flag) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
					afterLoad(1);
				} else {
					// 开线程计算md5,如果对,直接开游戏,如果不对,在界面开始下载
					// 当md5值一样时，可跳过下载内容
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDialog != null) {
								mDialog.realStartDownload();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Only func 5 is handled; other values fall through the switch and do nothing.
	 */
	@Override
	public void sendCommand(int requestCode, int func, final JSONObject jsonObject) {
		Log.e("QianxunSdk", "QianxunSdkSendCommand" + func);
		switch (func) {
			case 5: {
				curRequestCode = requestCode;
				doLoad();

				break;
			}

		}
	}

	@Override
	public String getPluginInfo() {
		return "Brief:Android PluginQianxun Plugin; PluginVersion:0.1; SDK Version:1.0; Platform:Android; Programmer:dev";
	}

	@Override
	public int getPluginFunc() {
		return 32;
	}

	@Override
	public void onLifeCycle(ActivityLifeCycle lifeCycle, Bundle extras) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
