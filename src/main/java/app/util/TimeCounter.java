/*
 * Turns BaseTimeCounter's abstract tick and finish callbacks into optional listeners, which can be
 * set at any time. Each callback does nothing while its listener is null.
 */
package app.util;

public class TimeCounter extends BaseTimeCounter{
	
	public static final int TICKTIME = 1000;
	public static final String TAG = "TimeCounter";
	private OnTickListener onTickListener;
	private OnFinishListener onFinishListener;
	
	public interface OnTickListener {
		public void onTick();
	}
	
	public interface OnFinishListener {
		public void onFinish();
	}
	
	/**
	 * Callback fired on regular interval.
	 */
	public void setOnTickListener(OnTickListener listener) {
		this.onTickListener = listener;
	}

	/**
	 * Callback fired when the alarm count time is reached.
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.onFinishListener = listener;
	}
	
	public TimeCounter(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished, int percent) {
		if (onTickListener != null) {
			// The listener gets no remaining time or percent, only the fact that a tick happened.
			onTickListener.onTick();
		}
	}

	@Override
	public void onFinish() {
		if (onFinishListener != null) {
			onFinishListener.onFinish();
		}
	}

}
