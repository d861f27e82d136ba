/*
 * Timer task that, when constructed, schedules itself on a new Timer to run at the next 04:00
 * local time and then once every 24 hours.
 */
package net.drarara.v3.springsecurity.web.session;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 每天凌晨4点触发的定时任务。
 * 
 * <br>
 * 实例化这个类的时候，会设置每天4点执行的定时器，不需要调用任何方法<br>
 * 
 */
public final class V3SecurityChecker extends TimerTask {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms between runs.
	 */
	private static final long PERIOD_DAY = 24 * 60 * 60 * 1000;

	private V3SecurityChecker() {
		Calendar currentTime = Calendar.getInstance();
		Calendar startTime = Calendar.getInstance();

		startTime.set(Calendar.HOUR_OF_DAY, 4);
		startTime.set(Calendar.MINUTE, 0);
		startTime.set(Calendar.SECOND, 0);

		// Built at 10:30, today's 04:00 has passed, so the first run moves to tomorrow's 04:00;
		// built at 03:00, it stays today.
		if (startTime.before(currentTime))
			startTime.add(Calendar.DATE, 1);

		Timer timer = new Timer();

		// 每天凌晨4点执行
		timer.schedule(this, startTime.getTime(), PERIOD_DAY);
	}

	@Override
	public void run() {

	}
}
