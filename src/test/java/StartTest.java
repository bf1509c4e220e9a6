/*
 * Starts the game as the phone does, with the splash dismissed by a key. It checks the main menu's
 * five items in order, the best result of 100 held at start, and the About form's text, then that
 * the back command returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenMenuThenAboutAndBack() throws Exception {
		PythonJunior midlet = Phone.start(); // the splash, dismissed by a key, then the menu
		String[] items = { "New game", "High score", "Sound on", "Help", "About" };
		assertEquals(items.length, midlet.mainList.size());
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], midlet.mainList.getString(i));
		assertEquals(100, PythonJunior.highScore);

		Phone.select("About");
		Phone.waitForScreen("About form", midlet.aboutForm);
		String about = ((StringItem) midlet.aboutForm.get(0)).getText();
		assertTrue(about, about.startsWith("Python Junior, version 1.0"));
		assertTrue(about, about.contains("Developed by Acme Mobile"));
		midlet.commandAction(midlet.backCommand, midlet.aboutForm);
		Phone.waitForScreen("main menu", midlet.mainList);
	}
}
