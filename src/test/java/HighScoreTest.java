/*
 * Plays to level two and ends it with a score 100 above the best so far. It checks that the game
 * reports a best result for that level, and that loadHighScore reads the new score back after the
 * static best is reset to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighScoreTest {

	@Test
	public void bestResultAtLevelTwoIsReadBackAtStart() throws Exception {
		PythonJunior midlet = Phone.start();
		PythonJuniorCanvas canvas = Phone.newGame();
		for (int i = 0; i < 5; i++)
			canvas.keyPressed(Canvas.KEY_NUM9);
		assertEquals(2, canvas.level);

		int best = PythonJunior.highScore + 100;
		canvas.score = best;
		PythonJuniorCanvas.snakesLength = PythonJuniorCanvas.maxLength;
		canvas.isLevelCompleted = true;
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		assertTrue(Phone.alert().getString().startsWith("Best result in level 2!"));
		Phone.stop();

		PythonJunior.highScore = 0;
		midlet.loadHighScore();
		assertEquals(best, PythonJunior.highScore);
	}
}
