/*
 * Maps a level number to the drawable of the same number, level0 through level9.
 */
package app.util;

import com.brimenex.app.R;

public class LevelDrawableMapper {

	public static int getLevelDrawable(int level) {
		// Levels 0 to 9 pick their matching drawable. Any other value, negative or above 9, keeps
		// this level0 default.
		int resId = R.drawable.level0;
		if (level == 0) {
			resId = R.drawable.level0;
		}else if (level == 1) {
			resId = R.drawable.level1;
		}else if (level == 2) {
			resId = R.drawable.level2;
		}else if (level == 3) {
			resId = R.drawable.level3;
		}else if (level == 4) {
			resId = R.drawable.level4;
		}else if (level == 5) {
			resId = R.drawable.level5;
		}else if (level == 6) {
			resId = R.drawable.level6;
		}else if (level == 7) {
			resId = R.drawable.level7;
		}else if (level == 8) {
			resId = R.drawable.level8;
		}else  if (level == 9) {
			resId = R.drawable.level9;
		}
		return resId;
	}
}
