/*
 * Counts whole seconds down on a one-thread scheduled executor and reports through a Handler, so
 * callbacks run on the thread whose Looper created the timer. The worker decrements
 * remainingSeconds each second and posts message 1; the handler reports positive values, and at
 * zero stops the task, restores resetSeconds and calls onFinish.
 */
package cn.valritra.zhmm.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CountdownTimer {
	private ScheduledFuture<?> timerTask = null;
	private ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);

	private int remainingSeconds = 60;
	private boolean finished = true;
	// value restored after each countdown so the timer can run again
	private int resetSeconds = 60;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (remainingSeconds > 0) {
					callback.onTick(remainingSeconds + "");
				} else {
					finished = true;
					stop();
					remainingSeconds = resetSeconds;
					callback.onFinish();
				}
				break;
			}
		}
	};

	public interface TimerCallback {
		void onTick(String seconds);

		void onFinish();
	}

	TimerCallback callback;

	public CountdownTimer(TimerCallback callback) {
		this.callback = callback;
	}

	public boolean isFinished() {
		return finished;
	}

	public void start() {
		finished = false;
		// With an initial delay of 0 the first decrement happens at once: from 60 the handler
		// reports 59 down to 1, and the message seen at 0 ends the countdown.
		timerTask = executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				remainingSeconds--;
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
		callback.onTick(remainingSeconds + "");
	}

	public void stop() {
		if (timerTask != null) {
			timerTask.cancel(true);
			timerTask = null;
		}
	}

	public void shutdown() {
		executor.shutdown();
	}
}
