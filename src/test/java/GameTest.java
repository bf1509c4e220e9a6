/*
 * Plays the PythonJunior board through the Phone helper one move at a time. It checks what each
 * tile, key and screen change does to the snake, score, lives, level and menu. Each test gets a
 * freshly started midlet and a new game, and stop ends whatever game loop the last fire left
 * sleeping. Phone.step puts a tile next to the head, steers towards it and fires with a one-minute
 * delay, so each fire makes exactly one move. A test calls Phone.stop between steps so that the
 * next fire starts a new loop, which Phone.loop then tracks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameTest {

	PythonJunior midlet;

	PythonJuniorCanvas canvas;

	@Before
	public void newGame() throws Exception {
		midlet = Phone.start();
		canvas = Phone.newGame();
	}

	@After
	public void stop() throws Exception {
		Phone.stop();
	}

	/**
	 * Reads the head's column from the canvas's private pX by reflection; a new game starts it at
	 * 18, so one step right gives 19.
	 */
	private int head() throws Exception {
		return (Integer) Phone.get(canvas, "pX");
	}

	@Test
	public void newGameShowsLevelOneBoardAndFireSetsPythonGoing() throws Exception {
		PythonTile[][] matrix = (PythonTile[][]) Phone.get(canvas, "matrix");
		// Holds one counter per shape code, so every code on the board must be below 6.
		int[] shapes = new int[6];
		for (int x = 0; x < 36; x++)
			for (int y = 0; y < 36; y++) {
				shapes[matrix[x][y].shape]++;
				if (x == 0 || y == 0 || x == 35 || y == 35)
					assertEquals(PythonTile.WALL, matrix[x][y].shape);
			}
		assertEquals(1, shapes[PythonTile.MUSHROOM]);
		assertEquals(9, shapes[PythonTile.APPLE]);
		// 4 * 35 is exactly the cell count of the outer ring (36 * 4 - 4), so level one has no
		// walls inside the border.
		assertEquals(4 * 35, shapes[PythonTile.WALL]);
		assertEquals(1, shapes[PythonTile.SNAKE]);
		// Starting a game puts Continue into the menu and selects it.
		assertEquals("Continue", midlet.mainList.getString(midlet.mainList.getSelectedIndex()));

		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		assertEquals(19, head());
	}

	@Test
	public void reversalIsIgnored() throws Exception {
		// Sets the snake moving right at length two, then asks it to turn back left onto its own
		// body. The turn is dropped, so it goes on right to 19 and keeps all three lives.
		PythonJuniorCanvas.snakesLength = 2;
		canvas.oldKeyCode = canvas.getKeyCode(Canvas.RIGHT);
		Phone.put(canvas, 1, 0, PythonTile.EMPTY);
		Phone.step(canvas, Canvas.LEFT, PythonTile.SNAKE);
		assertEquals(19, head());
		assertEquals(3, canvas.lives);
	}

	@Test
	public void appleGrowsPythonUpToTheLevelsMaximum() throws Exception {
		// With the apple sound unset, eating must still work.
		Phone.set(canvas.soundsEngine, "appleSound", null); // as when /p1.wav can't be read
		Phone.step(canvas, Canvas.RIGHT, PythonTile.APPLE);
		assertEquals(2, PythonJuniorCanvas.snakesLength);
		assertEquals(5, canvas.score);

		// Ends the first step's loop so the next fire starts a fresh one. At maxLength, which the
		// asserted 15 shows, an apple still adds 5 points but no length.
		Phone.stop();
		PythonJuniorCanvas.snakesLength = PythonJuniorCanvas.maxLength;
		Phone.step(canvas, Canvas.RIGHT, PythonTile.APPLE);
		assertEquals(15, PythonJuniorCanvas.snakesLength);
		assertEquals(10, canvas.score);
	}

	@Test
	public void crystalScoresFivefold() throws Exception {
		// A crystal gives 25 points, five times the 5 an apple gives at this pace, and leaves the
		// length at 1.
		Phone.step(canvas, Canvas.UP, PythonTile.CRISTAL);
		assertEquals(25, canvas.score);
		assertEquals(1, PythonJuniorCanvas.snakesLength);
	}

	@Test
	public void mushroomShortensPythonAndPoisonsHimAtLengthZero() throws Exception {
		// From length 3 and score 20, a mushroom leaves length 2 and score 10, and the board stays
		// shown.
		PythonJuniorCanvas.snakesLength = 3;
		canvas.score = 20;
		Phone.step(canvas, Canvas.LEFT, PythonTile.MUSHROOM);
		assertEquals(2, PythonJuniorCanvas.snakesLength);
		assertEquals(10, canvas.score);
		assertSame(canvas, Phone.current());

		Phone.stop();
		// At length 1 a mushroom poisons him, yet lives still read 3 when the alert shows.
		PythonJuniorCanvas.snakesLength = 1;
		Phone.step(canvas, Canvas.LEFT, PythonTile.MUSHROOM);
		assertTrue(Phone.alert().getString().startsWith("Python was poisoned by too many mushrooms"));
		assertEquals(3, canvas.lives);
	}

	@Test
	public void wallOrOwnBodyCostsALifeAndFireGoesOn() throws Exception {
		// A wall costs one life and takes the score from 100 to 50. A second death, on his own
		// body after OK brings the board back, leaves one life and 0 points.
		canvas.score = 100;
		Phone.step(canvas, Canvas.RIGHT, PythonTile.WALL);
		assertTrue(Phone.alert().getString().startsWith("Python isn't allowed to touch the walls"));
		assertEquals(2, canvas.lives);
		assertEquals(50, canvas.score);
		Phone.ok();
		Phone.waitForScreen("board", canvas);
		Phone.stop();
		Phone.step(canvas, Canvas.LEFT, PythonTile.SNAKE);
		assertTrue(Phone.alert().getString().startsWith("Python was poisoned by himself"));
		assertEquals(1, canvas.lives);
		assertEquals(0, canvas.score);
	}

	@Test
	public void deathErasesPythonButNotAnAppleWhereHisTailOnceWas() throws Exception {
		// These tiles move the head from 18 to 24, and the length goes 2, 3, 3, 3, 2, 2, so at the
		// end his body is on columns 23 and 24.
		int[] shapes = { PythonTile.APPLE, PythonTile.APPLE, PythonTile.EMPTY, PythonTile.EMPTY, PythonTile.MUSHROOM, PythonTile.EMPTY };
		for (int i = 0; i < shapes.length; i++) {
			Phone.step(canvas, Canvas.RIGHT, shapes[i]);
			// Ending each loop makes every fire exactly one move.
			Phone.stop();
		}
		PythonTile[][] matrix = (PythonTile[][]) Phone.get(canvas, "matrix");
		assertEquals(PythonTile.EMPTY, matrix[18][18].shape); // where he started
		// He left column 19 before the mushroom shortened him, so it is not part of his body when
		// he dies.
		matrix[19][18] = new PythonTile(PythonTile.APPLE, 0); // an apple on a cell that he left before the mushroom
		// Running into the wall at column 25 erases only the cells he holds now.
		Phone.step(canvas, Canvas.RIGHT, PythonTile.WALL);
		assertEquals(PythonTile.APPLE, matrix[19][18].shape);
		assertEquals(PythonTile.EMPTY, matrix[23][18].shape);
		assertEquals(PythonTile.EMPTY, matrix[24][18].shape);
	}

	@Test
	public void speedKeysSetPaceAndPointsWithTheirMark() throws Exception {
		// Each row holds a key, the expected delay in ms, the points per apple and the RGB of the
		// pace mark. In the order 1, 3, 2, each key changes the values the key before it set.
		int[][] keys = { { Canvas.KEY_NUM1, 200, 2, 0x00ff00 }, { Canvas.KEY_NUM3, 50, 10, 0xff0000 },
				{ Canvas.KEY_NUM2, 100, 5, 0xffff00 } };
		int[] pixel = new int[1];
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i][0]);
			assertEquals(keys[i][1], Phone.get(canvas, "delay"));
			assertEquals(keys[i][2], Phone.get(canvas, "points"));
			((Image) Phone.get(canvas, "img")).getRGB(pixel, 0, 1, 95, 200, 1, 1);
			// The mask drops the alpha byte that getRGB returns, leaving only the RGB of the pixel
			// at (95, 200).
			assertEquals(keys[i][3], pixel[0] & 0xffffff);
		}
	}

	@Test
	public void levelEndShowsWellDoneAndTheNextLevel() throws Exception {
		// A full-length snake on a completed level ends the level on the next step.
		PythonJuniorCanvas.snakesLength = PythonJuniorCanvas.maxLength;
		canvas.isLevelCompleted = true;
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		Alert done = Phone.alert();
		assertEquals("Well done!", done.getTitle());
		assertTrue(done.getString().startsWith("Python is not hungry anymore"));
		assertEquals(2, canvas.level);
		// Level one has walls only on its border, so a wall at (12, 18) shows that level two's
		// board is loaded.
		assertEquals(PythonTile.WALL, ((PythonTile[][]) Phone.get(canvas, "matrix"))[12][18].shape);

		Phone.ok();
		Phone.waitForScreen("board", canvas);
	}

	@Test
	public void juniorEndsAfterLevelThreeWithTheFullVersionsAddress() throws Exception {
		// Key 9 moves the level on: ten presses reach level 3 here, while five reach level 2 in
		// HighScoreTest.
		for (int i = 0; i < 10; i++)
			canvas.keyPressed(Canvas.KEY_NUM9);
		assertEquals(3, canvas.level);
		PythonJuniorCanvas.snakesLength = PythonJuniorCanvas.maxLength;
		canvas.isLevelCompleted = true;
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		assertEquals("Well done!", Phone.alert().getTitle());
		Phone.ok();

		// Finishing level 3 shows the trial's end after the Well done alert and puts the level
		// back to 1.
		Phone.waitFor("the trial's end", () -> Phone.current() instanceof Alert
				&& ((Alert) Phone.current()).getString().startsWith("Now that you have mastered Python Junior"));
		assertTrue(Phone.alert().getString().endsWith("full commercial version of Python at http://www.example.com/python"));
		assertEquals(1, canvas.level);
		Phone.ok();
		Phone.waitForScreen("main menu", midlet.mainList);
	}

	@Test
	public void thirdLifeLostIsGameOver() throws Exception {
		// With one life left, the next death ends the game, and the menu returns to its five
		// starting items without Continue.
		canvas.lives = 1;
		Phone.step(canvas, Canvas.UP, PythonTile.WALL);
		assertEquals("GAME OVER!", Phone.alert().getTitle());
		Phone.ok();
		Phone.waitForScreen("main menu", midlet.mainList);
		assertEquals(5, midlet.mainList.size());
		assertEquals("New game", midlet.mainList.getString(0));
	}

	@Test
	public void leaveAndContinue() throws Exception {
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		// Key code -7 leaves the board for the main menu. The loop is then ended, so Continue
		// starts a new one.
		canvas.keyPressed(-7);
		Phone.waitForScreen("main menu", midlet.mainList);
		Phone.stop();
		Phone.select("Continue");
		Phone.waitForScreen("board", canvas);
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		// Continue keeps the head's place, so one more step right makes 20.
		assertEquals(20, head());

		// Showing another screen, as a call does, hides the board; the game then shows the menu
		// and sets goWait.
		midlet.display.setCurrent(new Form("Incoming call"));
		Phone.waitForScreen("main menu", midlet.mainList);
		assertTrue((Boolean) Phone.get(canvas, "goWait"));
		Phone.select("Continue");
		Phone.waitForScreen("board", canvas);
		// Fire, key code -5, on the board clears goWait.
		canvas.keyPressed(-5);
		assertFalse((Boolean) Phone.get(canvas, "goWait"));
	}

	@Test
	public void newGameEndsTheLoopThatTheHiddenGameHolds() throws Exception {
		Phone.step(canvas, Canvas.RIGHT, PythonTile.EMPTY);
		// This is the loop thread that the step left sleeping on its one-minute delay.
		Thread paused = Phone.loop;
		midlet.display.setCurrent(new Form("Incoming call"));
		Phone.waitForScreen("main menu", midlet.mainList);
		Phone.set(canvas, "delay", 100);
		paused.interrupt(); // ends its sleep, and it waits
		// The paused loop is found once its top frame outside Object is in PythonJuniorCanvas,
		// that is, once it is blocked in a wait called from the game's code.
		Phone.waitFor("the paused loop", () -> {
			for (StackTraceElement frame : paused.getStackTrace())
				if (!frame.getClassName().equals("java.lang.Object"))
					return frame.getClassName().equals("PythonJuniorCanvas");
			return false;
		});
		// A new game must end the held loop, so the thread has to die within 5 seconds.
		Phone.newGame();
		paused.join(5000);
		assertFalse(paused.isAlive());
	}
}
