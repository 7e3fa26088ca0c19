/*
 * Schedules a Runnable through JellyBeanAnimationCompat on SDK 16 and up, or with a 16 ms
 * postDelayed below that.
 */
package app.util2;

import android.os.Build;
import android.view.View;

public class AnimationCompat
{
	private static final int JELLY_BEAN_SDK = 16;

	public static void postOnAnimation(View view, final Runnable action)
	{
		if (Build.VERSION.SDK_INT >= JELLY_BEAN_SDK)
		{
				JellyBeanAnimationCompat.postOnAnimation(view, action);
				
			
		}
		else
		{
			view.postDelayed(action, 16);
		}
	}
}
