/*
 * Timer task whose every run calls GameCanvas2.setStateOf with its owner and 1.
 */
package app.game;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
	private final GameCanvas2 owner;

	RepeatTask(GameCanvas2 owner) {
		this.owner = owner;
	}

	public void run() {
		GameCanvas2.setStateOf(owner, 1);
	}
}
