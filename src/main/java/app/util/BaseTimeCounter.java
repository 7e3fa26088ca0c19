package app.util;

import android.os.Handler;
import android.os.Message;

/**
 * 计时器的封装，实现对某事件的倒计时，另外可以通过
 * {@link TimeCounter.OnTickListener}和 {@link TimeCounter.OnFinishListener}实现监听
 * 例如：倒计时60秒，每1秒调用一次onTick，结束后调用onFinish
 *
 */
public abstract class BaseTimeCounter {
	/**
	 * Total countdown duration in millis. */
	private long millisInFuture;
	/**
	 * The Interval of countdown steps
	 */
	private final long countDownInterval;
	private long millisRemaining;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and onFinish()
	 *            tigger.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long, int)} callbacks.
	 */
	public BaseTimeCounter(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
		this.millisRemaining = millisInFuture;
	}

	/**
	 * percent is the elapsed share of millisInFuture, 0–100.
	 */
	public abstract void onTick(long millisUntilFinished, int percent);

	/**
	 * Called when the countdown finishes.
	 */
	public abstract void onFinish();

	public final void cancel() {
		handler.removeMessages(MSG_TICK);
	}

	public final void resume() {
		// Posting at the front of the queue with no delay makes the next tick run at once and
		// subtract a full interval immediately.
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_TICK));
	}

	public final void directFinish() {
		// This only zeroes the counter; onFinish fires at the next tick that handles the message,
		// and not at all if none is pending.
		this.millisRemaining = 0;
	}

	public final void pause() {
		handler.removeMessages(MSG_TICK);
	}
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the counter must be built
	 * on a thread that has one.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (BaseTimeCounter.this) {
				if (msg.what == MSG_TICK) {
					// Each message subtracts one interval. Example: 60000/1000 ticks at 59000,
					// 58000 … down to 1000, then finishes on the next message.
					millisRemaining -= countDownInterval;
					if (millisRemaining <= 0) {
						onFinish();
					} else if (millisRemaining < countDownInterval) {
						// no tick, just delay until done
						sendMessageDelayed(obtainMessage(MSG_TICK),
								millisRemaining);
					} else {
						onTick(millisRemaining,
								new Long(100 * (millisInFuture - millisRemaining)
										/ millisInFuture).intValue());

						sendMessageDelayed(obtainMessage(MSG_TICK),
								countDownInterval);
					}
				}
			}
		}
	};

	public final synchronized BaseTimeCounter reStart() {
		// Pending ticks are dropped first, so a restart never runs two tick chains at once.
		handler.removeMessages(MSG_TICK);
		this.millisRemaining = millisInFuture;
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK),
				countDownInterval);
		return this;
	}

	public final synchronized BaseTimeCounter start() {
		// A zero or negative duration calls onFinish straight away, without delay. Calling start
		// twice queues two tick chains.
		if (millisRemaining <= 0) {
			onFinish();
		} else {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK),
					countDownInterval);
		}
		return this;
	}

	public long getMRemainTime() {
		return millisRemaining;
	}

	private static final int MSG_TICK = 1;
}
