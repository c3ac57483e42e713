package app.game;

import java.util.TimerTask;

class ReadyCheckTask extends TimerTask {

	private final GameCanvas2 owner;

	ReadyCheckTask(GameCanvas2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The intro plays only while sound is on; otherwise nothing happens.
		if (GameCanvas2.getMidlet(owner).soundOn) {
			GameCanvas2.getSound(owner).playIntro();
		}
	}
}
