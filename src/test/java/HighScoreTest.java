import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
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
		Phone.put(canvas, 1, 0, PythonTile.EMPTY);
		Phone.press(canvas, Canvas.RIGHT);
		Phone.fire(canvas);
		Phone.waitFor("level end", () -> Phone.current() instanceof Alert);
		assertTrue(((Alert) Phone.current()).getString().startsWith("Best result in level 2!"));
		Phone.leave(canvas);

		PythonJunior.highScore = 0;
		midlet.loadHighScore();
		assertEquals(best, PythonJunior.highScore);
	}
}
