package app.game;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and passes its bound canvas to tickClockOf.
 */
class TickTask extends TimerTask {

	private final GameCanvas2 owner;

	public TickTask(GameCanvas2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GameCanvas2.tickClockOf(owner);
	}
}
