package app.game;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and passes its bound canvas to playStepOf.
 */
class SaveTask extends TimerTask {

	private final GameCanvas2 owner;

	public SaveTask(GameCanvas2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GameCanvas2.playStepOf(owner);
	}
}
