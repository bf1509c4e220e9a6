import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real PythonJunior in MicroEmulator's headless mode and drives it as a player does. */
class Phone {

	static PythonJunior midlet;

	static Thread loop; // the game loop that fire started

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts a new PythonJunior, as the phone does, and dismisses its splash with a key as a player does. */
	static PythonJunior start() throws Exception {
		// With the system class loader, the midlet's classes are the ones the tests see, so the
		// cast and static fields like highScore work.
		Headless.main(new String[] { "--usesystemclassloader", "PythonJunior", "--propertiesjad", "PythonJunior.jad" });
		midlet = (PythonJunior) MIDletBridge.getCurrentMIDlet();
		// splashCanvas is null until the midlet creates it.
		waitFor("splash", () -> midlet.splashCanvas != null && current() == midlet.splashCanvas);
		midlet.splashCanvas.keyPressed(-5);
		waitForScreen("main menu", midlet.mainList);
		return midlet;
	}

	static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 5 ms and gives up after 20 s.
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

	/** Waits for a screen, then until the phone has handled what its showing set off: the other's hideNotify, the paint. */
	static void waitForScreen(String what, Displayable screen) throws Exception {
		waitFor(what, () -> current() == screen);
		boolean[] handled = { false };
		// The nested call runs only after everything queued before the outer one and during its
		// turn, such as hideNotify and paint.
		midlet.display.callSerially(() -> midlet.display.callSerially(() -> handled[0] = true));
		waitFor("the phone's events", () -> handled[0]);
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

	/** Ends the game loop that the last fire started. */
	static void stop() throws Exception {
		// stopAnimation comes before the interrupt, so the woken loop exits rather than taking
		// another step. join waits for that.
		if (loop != null) {
			midlet.pythonJuniorCanvas.stopAnimation();
			loop.interrupt();
			loop.join();
			loop = null;
		}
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

	/** Fires with the loop's delay set to a minute, and waits until the loop's first step is done and it sleeps. */
	static void fire(PythonJuniorCanvas canvas) throws Exception {
		set(canvas, "delay", 60000);
		canvas.keyPressed(-5);
		// Keeps the thread so stop() can end it later.
		waitFor("a step of the game loop", () -> (loop = sleepingLoop()) != null);
	}

	private static Thread sleepingLoop() {
		// The game loop is taken to be the only thread in a timed wait with a PythonJuniorCanvas
		// frame.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (thread.getKey().getState() == Thread.State.TIMED_WAITING && frame.getClassName().equals("PythonJuniorCanvas"))
					return thread.getKey();
		return null;
	}

	/** Steers towards a tile put next to the head and fires: Python takes one step onto it. */
	static void step(PythonJuniorCanvas canvas, int gameAction, int shape) throws Exception {
		// RIGHT and LEFT move x by +1 and -1, DOWN and UP move y by +1 and -1.
		put(canvas, gameAction == Canvas.RIGHT ? 1 : gameAction == Canvas.LEFT ? -1 : 0,
				gameAction == Canvas.DOWN ? 1 : gameAction == Canvas.UP ? -1 : 0, shape);
		press(canvas, gameAction);
		fire(canvas);
	}

	static Alert alert() throws Exception {
		waitFor("alert", () -> current() instanceof Alert);
		// Waits until the alert is painted before it is read.
		waitForScreen("alert", current());
		return (Alert) current();
	}

	/** Presses OK on the alert that is shown. */
	static void ok() throws Exception {
		// Dismisses the alert through the display, as the phone's OK key does.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert());
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, and
		// setAccessible opens private ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
