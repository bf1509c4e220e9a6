import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real PythonJunior in MicroEmulator's headless mode, once a JVM, and drives it as a player does. */
class Phone {

	static PythonJunior midlet;

	private static Thread loop; // the game loop that fire started

	interface Condition {
		boolean holds() throws Exception;
	}

	static PythonJunior start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--usesystemclassloader", "PythonJunior", "--propertiesjad", "PythonJunior.jad" });
			midlet = (PythonJunior) MIDletBridge.getCurrentMIDlet();
			waitFor("splash", () -> midlet.splashCanvas != null);
		}
		return midlet;
	}

	static PythonJuniorCanvas newGame() throws Exception {
		select("New game");
		waitForScreen("board", midlet.pythonJuniorCanvas);
		return midlet.pythonJuniorCanvas;
	}

	/** Puts a tile next to the snake's head. */
	static void put(PythonJuniorCanvas canvas, int dx, int dy, int shape) throws Exception {
		PythonTile[][] matrix = (PythonTile[][]) get(canvas, "matrix");
		matrix[(Integer) get(canvas, "pX") + dx][(Integer) get(canvas, "pY") + dy] = new PythonTile(shape, 10);
	}

	static void press(PythonJuniorCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** Fires with the loop's delay set to a minute, so that its first step stays to be looked at. */
	static void fire(PythonJuniorCanvas canvas) throws Exception {
		set(canvas, "delay", 60000);
		canvas.keyPressed(-5);
		if (get(canvas, "t") != null)
			loop = (Thread) get(canvas, "t");
	}

	/** Leaves the game with the soft key and ends the loop's sleep. */
	static void leave(PythonJuniorCanvas canvas) throws Exception {
		canvas.keyPressed(-6);
		if (loop != null) {
			loop.interrupt();
			loop.join();
			loop = null;
		}
	}

	static void waitFor(String what, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("no " + what + " within 20 s");
			Thread.sleep(5);
		}
	}

	static Displayable current() {
		return midlet.display.getCurrent();
	}

	static void waitForScreen(String what, Displayable screen) throws Exception {
		waitFor(what, () -> current() == screen);
	}

	/** Picks an item of the main menu as the phone's select key does. */
	static void select(String item) {
		List menu = midlet.mainList;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getString(i).equals(item)) {
				menu.setSelectedIndex(i, true);
				midlet.commandAction(List.SELECT_COMMAND, menu);
				return;
			}
		throw new AssertionError(item + " is not in the menu");
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
