/*
 * Checks the server for a newer app build and offers it to the user. checkVersionInfo skips a null
 * activity, then asks LoginPageManager for the version info. The success callback parses the
 * response body as JSON and passes it to handleVersionJson. That method, on the UI thread,
 * compares the server's ver_code with the installed build's code and shows an optional or forced
 * dialog depending on the force flag. Confirming either dialog calls goUpdate, which shows an
 * UpdateDialog for the download URL, while compareVersion is a separate static helper for dotted
 * version strings.
 */
package update;

import android.app.Activity;
import android.view.View;

import com.brimenex.app.BaseYZKApplication;
import com.brimenex.app.loginpage.manager.LoginPageManager;
import com.brimenex.app.mainpage.view.ForceUpdateDialog;
import com.brimenex.app.mainpage.view.OptionalUpdateDialog;
import com.brimenex.app.publichttp.OkhttpHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import netstate.BuildConfig;

public class UpdateChecker {
	
	public final static String TAG = "AppUpDataHelper";

	
	/**
	 * Both update dialogs call this from their confirm button, passing the URL read from the
	 * server JSON.
	 */
	public void goUpdate(final Activity context, final String url) {
		UpdateDialog appDowns = new UpdateDialog(context, url);
		appDowns.show();
	}

	/**
	 *
	 * @param v1
	 * @param v2
	 * @return v1>v2,return 1; v1<v2,return -1; v1 = v2,return 0
	 */
	public static int compareVersion(String v1, String v2) {
		// Null input on either side, or two identical strings, yields 0 without splitting.
		int comparisonResult = 0;

		if (v1 == null || v2 == null) {
			return comparisonResult;
		}

		if (!v1.equals(v2)) {
			// Numeric components are compared left to right and the first unequal pair decides,
			// e.g. "1.10" vs "1.9" gives diff 10 - 9 = 1 and returns 1.
			String[] version1Array = v1.split("\\.");
			String[] version2Array = v2.split("\\.");
			int index = 0;
			int minLen = Math.min(version1Array.length, version2Array.length);
			int diff = 0;

			while (index < minLen) {
				try {
					diff = Integer.parseInt(version1Array[index])
							- Integer.parseInt(version2Array[index]);
					if (diff == 0) {
						index++;
						continue;
					}
				} catch (NumberFormatException exception) {
					exception.printStackTrace();
				}
				break;
			}

			// When all shared components match, any extra non-zero component makes that version
			// newer, so "1.2.0" equals "1.2" but "1.2.1" beats "1.2".
			if (diff == 0) {
				for (int i = index; i < version1Array.length; i++) {
					if (Integer.parseInt(version1Array[i]) > 0) {
						return 1;
					}
				}

				for (int i = index; i < version2Array.length; i++) {
					if (Integer.parseInt(version2Array[i]) > 0) {
						return -1;
					}
				}

				return 0;
			} else {
				return (diff > 0 ? 1 : -1);
			}
		}

		return comparisonResult;
	}

	private void handleVersionJson(final org.json.JSONObject json,final Activity  activity) {
		if(activity==null){
			return;
		}
		// The fields are read and the dialogs are built inside this Runnable, so the dialogs are
		// created through runOnUiTread rather than directly in the HTTP callback.
		BaseYZKApplication.getInstance().runOnUiTread(new Runnable() {
			
			@Override
			public void run() {
				try {
	                String versions = json.optString("ver");//版本号
	                int versionCode = json.optInt("ver_code");//内部版本号
	                String mUrl = json.optString("url");//下载地址
	                // Turns literal backslash-n sequences in the server text into real line breaks
	                // for the dialog message.
	                String msg = json.optString("desc").replace("\\n", "\n");//更新描述
	                // A missing force flag means the update is treated as optional.
	                boolean isForce = json.optBoolean("force", false);
	                if (versionCode != -1) {
	                    int clientVersionCode = BuildConfig.APP_VERSIONCODE(activity);
	                    // Only a strictly higher server code shows a dialog, and an equal or lower
	                    // code does nothing.
	                    if (clientVersionCode < versionCode) {
	                        //可以升级
	                        if (!isForce) {
	                            //普通更新
	                            showOptionalUpdate(mUrl, msg, activity);
	                        } else {
	                            //强制更新
	                            showForceUpdate(mUrl, msg,activity);
	                        }
	                    }
	                }
	            } catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}


	private void showOptionalUpdate(final String url, final String msg,
			final Activity activity) {
		final OptionalUpdateDialog dialog = new OptionalUpdateDialog(activity);
		dialog.setMessage(msg).setOnCinfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUpdate(activity, url);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showForceUpdate(final String url, final String msg,
			final Activity activity) {
		final ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
		dialog.setMessage(msg).setOnCinfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUpdate(activity, url);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 检查服务器版本信息
	 */
	public void checkVersionInfos(final Activity  activity) {
		LoginPageManager.getInstance().checkVersionInfo(activity, new OkhttpHelper.HttpCallback() {
			@Override
			public void success(Call call, Response response) throws IOException {
				try {
					String respone = response.body().string();
					org.json.JSONObject object = new org.json.JSONObject(respone);
					// handleVersionJson reads no instance state, so a fresh UpdateChecker works
					// here.
					new UpdateChecker().handleVersionJson(object, activity);
				} catch (IOException e) {
					e.printStackTrace();
				}catch (JSONException e){
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request shows no dialog.
			@Override
			public void failed(Call call, IOException e) {

			}

			@Override
			public void onFailed(Call call, int response) throws IOException {

			}
		});


	}
	
	public void checkVersionInfo(final Activity  activity) {
		if(activity==null){
			return;
		}
		checkVersionInfos(activity);
	}

}
