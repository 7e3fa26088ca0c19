/*
 * Opens the share screen with the content to share packed as intent extras; every overload fills
 * in defaults and passes on until the eight-argument share builds and starts the intent.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimenex.app.mainpage.activity.share.ShareActivity;

public class ShareHelper {
	
	public static void share(Activity activity,String title,String imgurl,String url,String text) {
		// Without an id the value "-1" is sent, with no name and no extra bundle.
		share("-1",activity, title, imgurl, url, text, null);
	}
	
	public static void share(String id,Activity activity,String title,String imgurl,int cid,String text,boolean iscomic) {
		// The numeric id becomes a comic page link when iscomic is true, otherwise a chapter link.
		String url = iscomic?"https://m.comicsite.example/comic/"+cid:"https://m.comicsite.example/chapter/"+cid;
		share(id, activity, title, imgurl, url, text, null);
	}
	
	public static void share(String id,Activity activity,String title,String imgurl,String url,String text,String name) {
		share(id,activity, title, imgurl, url, text, null, name);
	}
	
	public static void share(String id,Activity activity,String title,String imgurl,String url,String text,Bundle bundle,String name) {
		Intent i = new Intent(activity,ShareActivity.class); 
		i.putExtra("intent_extra_text", text);
		i.putExtra("intent_extra_title", title);
		i.putExtra("intent_extra_imgurl", imgurl);
		i.putExtra("intent_extra_url", url);
		i.putExtra("intent_extra_name", name);
		i.putExtra("intent_extra_id", id);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (bundle!=null) {
			// These are copied after the fixed extras, so a bundle key equal to one of them
			// replaces it; each value is read with getString.
			for (String key : bundle.keySet()) {
				i.putExtra(key, bundle.getString(key));
			}
		}
		activity.startActivity(i);
	}
}
