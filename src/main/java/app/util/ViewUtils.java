/*
 * Scales a size by the ratio of two widths and builds a styled TextView from resource ids.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public final class ViewUtils {
	
	public static int getAnoWidth(int dstwidth,int srcwidth,int anodstwidth) {
		return getAnoWidth((float)dstwidth/(float)srcwidth, anodstwidth);
	}
	
	public static int getAnoWidth(float acale,int anodstwidth) {
		// Multiplies by the ratio and truncates, e.g. dstwidth 200, srcwidth 100, 50 gives 2.0*50
		// = 100.
		return (int)(acale*anodstwidth);
	}

	public static int getAnoHeigh(int dstwidth,int srcwidth,int anodstwidth) {
		return getAnoHeigh((float)dstwidth/(float)srcwidth, anodstwidth);
	}
	
	public static int getAnoHeigh(float acale,int anodstheight) {
		// Divides by the ratio instead, e.g. 200/100 with 50 gives 50/2.0 = 25.
		return (int)(anodstheight/acale);
	}

	public static TextView gTextView(Context context,int textSize,int textColor,String text,boolean isMarquee) {
		TextView textView = new TextView(context);
		// The dimension resource is already resolved to pixels, so it is set in px units to avoid
		// scaling it again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(textSize));
		textView.setTextColor(context.getResources().getColor(textColor));
		textView.setText(text);
		// The flag makes the text a single line cut off with an ellipsis at the end.
		if (isMarquee) {
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
		}
		return textView;
	}
}
