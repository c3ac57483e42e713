package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheGameCanvasAndItsIntro() throws Exception {
		Phone phone = Phone.start();
		assertEquals("app.game.GameMidlet", phone.midlet.getClass().getName());
		assertEquals("app.game.GameCanvas2", phone.display().getCurrent().getClass().getName());
		assertEquals(0, phone.screen());
	}
}
