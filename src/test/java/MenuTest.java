/*
 * Drives main menu items on a freshly started midlet and checks the screen or value each leads to.
 * It covers the high score alert, the sound toggle, help and back, and exit. It also checks that
 * the menu shows again after the phone pauses the app and starts it anew.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	PythonJunior midlet;

	@Before
	public void start() throws Exception {
		midlet = Phone.start();
	}

	@Test
	public void highScoreShowsTheBestResultForFourSeconds() throws Exception {
		Phone.select("High score");
		Alert best = Phone.alert();
		assertEquals("Best result: 100", best.getString());
		assertEquals(4000, best.getTimeout());
	}

	@Test
	public void soundItemFlipsItsLabelAndTheCanvasFlag() throws Exception {
		Phone.select("Sound on");
		// Toggling relabels the item in place and clears the canvas's sound flag.
		assertEquals("Sound off", midlet.mainList.getString(2));
		assertFalse(midlet.pythonJuniorCanvas.sound);

		Phone.newGame();
		Phone.select("Sound off");
		// Once a game has started, the sound item sits one place lower, at index 3.
		assertEquals("Sound on", midlet.mainList.getString(3));
		assertTrue(midlet.pythonJuniorCanvas.sound);
	}

	@Test
	public void helpShowsTheInstructionsAndBackReturnsToTheMenu() throws Exception {
		Phone.select("Help");
		Phone.waitForScreen("Help form", midlet.helpForm);
		assertTrue(((StringItem) midlet.helpForm.get(0)).getText().startsWith("Move the joystick"));
		midlet.commandAction(midlet.backCommand, midlet.helpForm);
		Phone.waitForScreen("main menu", midlet.mainList);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		midlet.commandAction(midlet.exitCommand, midlet.mainList);
		// Exit leaves the display null, and the bridge no longer reports this midlet as current.
		assertNull(midlet.display);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void phonePauseKeepsTheScreenShowingAndStartShowsItAgain() throws Exception {
		Phone.newGame();
		// Key code -6 leaves the board for the menu. After pauseApp and another screen, startApp
		// must bring the menu back.
		midlet.pythonJuniorCanvas.keyPressed(-6);
		Phone.waitForScreen("main menu", midlet.mainList);
		midlet.pauseApp();
		midlet.display.setCurrent(new Form("Incoming call"));
		midlet.startApp();
		Phone.waitForScreen("main menu", midlet.mainList);
	}
}
