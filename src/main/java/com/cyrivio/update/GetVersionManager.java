/*
 * checkVersionEx fetches a JSON object with versionCode, mustUpdate and apk and compares
 * versionCode with the installed package's. When the server's is newer, it shows a dialog whose
 * confirm button downloads apk, taken relative to appurl. The whole file is read into memory,
 * written to the app's external files directory and handed to the package installer. mContext
 * shows dialogs, so it needs to be an Activity context.
 */
package com.cyrivio.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.baseHttpHelper;
import com.cyrivio.base.baseToastHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server's GetVersion.aspx for the newest version, offers it, downloads the apk and starts
 * the installer on it.
 */
public class GetVersionManager {

	private Context mContext;
	private ProgressDialog progressDialog;

	public GetVersionManager(Context context) {
		mContext = context;
	}

	/**
	 * manual decides whether the quiet outcomes, no update or a failed check, are toasted; an
	 * update that is found shows its dialog either way.
	 */
	public void checkVersionEx(final boolean manual) {
		baseHttpHelper.request(baseAppGlobal.appurl + "GetVersion.aspx", null, new baseHttpHelper.Callback() {
			@Override
			public void onResult(byte[] data) {
				if (data == null) {
					if (manual) baseToastHelper.show(mContext, "网络连接失败，无法检测更新");
					return;
				}
				try {
					JSONObject version = new JSONObject(new String(data, StandardCharsets.UTF_8));
					int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					if (version.getInt("versionCode") > versionCode) {
						// mustUpdate only sets the global flag; the dialog still offers Later.
						baseAppGlobal.isMustUpdate = version.getBoolean("mustUpdate");
						showNoticeDialog(version.getString("apk"));
					} else {
						// Cleared so that a flag left by an earlier check does not survive once
						// the app is current.
						baseAppGlobal.isMustUpdate = false;
						if (manual) baseToastHelper.show(mContext, mContext.getString(R.string.soft_update_no));
					}
				} catch (Exception e) {
					// Bad JSON, a missing key and a failed package lookup all end here and are
					// reported like a network failure.
					if (manual) baseToastHelper.show(mContext, "网络连接失败，无法检测更新");
				}
			}
		});
	}

	private void showNoticeDialog(final String apk) {
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.soft_update_title)
		.setMessage(R.string.soft_update_info)
		.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk(apk);
			}
		})
		.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}

	private void downloadApk(final String apk) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.soft_updating));
		progressDialog.setCancelable(false);
		progressDialog.show();
		baseHttpHelper.request(baseAppGlobal.appurl + apk, null, new baseHttpHelper.Callback() {
			@Override
			public void onResult(byte[] data) {
				// Dismissed first so that the progress dialog closes whatever the download result.
				progressDialog.dismiss();
				if (data == null) {
					baseToastHelper.show(mContext, "下载更新失败");
					return;
				}
				try {
					// apk serves both as the path after appurl and as the file name: for example,
					// app.apk is fetched from appurl plus app.apk and saved as app.apk in the
					// external files directory.
					File file = new File(mContext.getExternalFilesDir(null), apk);
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
					// 安装下载的新版本
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					baseToastHelper.show(mContext, "下载更新失败");
				}
			}
		});
	}
}
