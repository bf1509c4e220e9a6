/*
 * A phone game shell that loads the game images, then builds the loading gauge, main menu, help
 * and about forms and the game canvas on a background thread, and finally shows a splash screen
 * that gives way to the menu. commandAction routes menu choices by the chosen item's text to the
 * game canvas, a high-score alert, the forms, or a change of the canvas's sound flag. The best
 * score is kept in the static highScore. loadHighScore reads it at startup from record 1 of the
 * "hScores" record store, and saveHighScore writes it back as three base-100 digits made by
 * calcScore. currentDisplayable remembers the active screen so that startApp can show it again
 * after pauseApp.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class PythonJunior extends MIDlet implements CommandListener {

	// Constants
	static final boolean REAL_DEVICE = false;
	static final boolean DEBUG = true;

	// Variables

	Display display; // Display used for drawing and handling input

	/**
	 * startApp shows this screen again on resume, and pauseApp replaces it with the screen on
	 * display unless it is the main menu.
	 */
	Displayable currentDisplayable; // The currently active screen

	// Screen to return to when leaving the help screen
	Displayable previousDisplayable;

	Form loadingForm;

	Form helpForm; // Instructions
    Form aboutForm; // About screen
    Form resultForm;

	SplashCanvas splashCanvas;
	PythonJuniorCanvas pythonJuniorCanvas; // Game canvas

	private Thread thread; // Thread used for common loading procedure
	/**
	 * Runs from 0 to 5 as the loader thread finishes each of its five steps.
	 */
	Gauge gauge;
    
	boolean firstTime; // flag for first application launch

	// Commands
	private Command helpCommand;

	private Command patternCommand;

	private Command solveCommand;

	private Command okCommand;

	Command exitCommand; // command to exit application

	private Command aboutCommand;

	Command backCommand; // returns back to the previous screen

	Command nextCommand;

	Command soundOnCommand;
	Command soundOffCommand;

	List mainList;
	List levelList;
	
	
/**
 * Base menu items; commandAction compares the list size with this length to tell whether
 * "Continue" has been inserted at index 0, which moves the sound item from index 2 to 3.
 */
String[] mainStr =
{		"New game",
		"High score",
		"Sound on",
		"Help",
		"About"};



    
	

private byte level = 1;

    /**
     * Stored as three bytes whose first is x / 10000 cast to byte, so only values up to 127 *
     * 10000 + 9999 = 1279999 are read back unchanged.
     */
    public static int highScore;
    
    /**
     * Static so that PythonTile.drawTile can draw each cell with these images without holding a
     * reference to the MIDlet.
     */
    static Image snake;
    static Image snakeHead;
    static Image mushroom;
    static Image apple;
    static Image cristal;
    static Image empty;
    static Image wall;
    static Image background;
    static Image imgFast, imgSlow, imgNormal;
    static Image imgLevel, imgScore;

    // Application-specific constants
	final String APP_VERSION = "version " + getAppProperty("MIDlet-Version"); 

	final String APP_NAME = getAppProperty("MIDlet-Name"); 

	/**
	 * Resource path of the image that SplashCanvas.paint centres on the screen.
	 */
	final String APP_SPLASH = "/PythonJuniorSplash.png";

	final String APP_SALE = getAppProperty("Midlet-SALE"); 

	final String MAIN_STR = getAppProperty("MIDlet-Description"); 

	/**
	 * Built from the MIDlet's application properties when the instance is created, and appended to
	 * the About form during loading.
	 */
	final String ABOUT_STR = APP_NAME + ", version "
		+ getAppProperty("MIDlet-Version") + "\n"
		+ "Copyright 2003 Acme Mobile, Ltd. "
		+ "All rights reserved. " + "Developed by "
		+ getAppProperty("MIDlet-Vendor") + " "
		+ getAppProperty("MIDlet-Info-URL") + "\n"
		+ "Software is provided \"AS IS\" without warranty of any kind. "
		+ "In no event, shall we be liable for any claim, "
		+ "damages or other liability.";

	final String HELP_STR = "Move the joystick to the right/left/up/down to help "
		+ "Python to grow up and to get a bonus. When the level ends and its length is "
		+ "the maximum possible length for that specisic level, Pyton moves on to the next "
		+ "level. Python can eat apples (yellow balls) and get one point and one more unit "
		+ "to his body. From time to time a magic candy (blue ball) is shown. If Python eats "
		+ "the magic candy he receives a big number of points which is influenced by the speed "
		+ "and the level. Please be aware of the mushrooms (red balls). If Python eats a "
		+ "mushroom his health get hurt, his length becomes shorter in one unit and you lose "
		+ "points. If Python eats many mushrooms, he might die because of poisoning. "
		+ "Press 1,2 or 3 to change Python's speed. Press the joystick to start the game.";




	// Splash screen
	static class SplashCanvas extends FullCanvas {
		/**
		 * One-shot timer; dismiss cancels it, so the menu is shown at most once even if a key
		 * press and the three-second task both occur.
		 */
		private Timer timer;

		private Image splashImg;

		private int width;

		private int height;

		private int x;

		private int y;

		private Font bigFont;

		private Font smallFont;

		private final PythonJunior app;

		SplashCanvas(PythonJunior app) {
			this.app = app;

			// Create fonts
			timer = new Timer();
			width = getWidth();
			height = getHeight();
			bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);
			smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			try {
				splashImg = Image.createImage(app.APP_SPLASH);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Centre of the screen, where paint anchors the image with HCENTER | VCENTER; a 176 x
			// 208 screen gives (88, 104).
			x = getWidth() >> 1;
			y = getHeight() >> 1;

			// Turn on Splash screen
			app.display.setCurrent(this);
		}

		protected void showNotify() {
			// Runs each time the canvas becomes visible and dismisses the splash after 3000 ms if
			// no key or pointer press comes first.
			timer.schedule(new CountDown(this), 3000);
		}

		protected void keyPressed(int keyCode) {
			dismiss();
		}

		protected void pointerPressed(int x, int y) {
			dismiss();
		}

		protected void paint(Graphics g) {
			g.drawImage(splashImg, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}

		/**
		 * Called from the key and pointer handlers and also from CountDown on the timer thread;
		 * app.mainList must already exist, which the loader makes sure of by building the menu
		 * before the splash.
		 */
		private void dismiss() {
			timer.cancel();
			app.currentDisplayable = app.mainList;
			app.display.setCurrent(app.currentDisplayable);
		}

		private static class CountDown extends TimerTask {
			private final SplashCanvas splash;

			private CountDown(SplashCanvas splash) {
				this.splash = splash;
			}

			public void run() {
				splash.dismiss();
			}

		}
	}

	

	/**
	 * Fills the static images. Any IOException ends the try block, so the images after the failing
	 * one stay null.
	 */
	public PythonJunior() {

		try {
			background = Image.createImage("/background.png");
			snake = Image.createImage("/snake.png");
			snakeHead = Image.createImage("/snakeHead.png");
			mushroom = Image.createImage("/mushroom.png");
			apple = Image.createImage("/apple.png");
			cristal = Image.createImage("/cristal.png");
			empty = Image.createImage("/empty.png");
			wall = Image.createImage("/wall.png");
			imgFast = Image.createImage("/fast.png");
			imgNormal = Image.createImage("/normal.png");
			imgSlow = Image.createImage("/slow.png");
			
		} catch (IOException ignore) {
		}

	}

	/**
	 * Items are matched by their text rather than their index because inserting "Continue" moves
	 * every later item down by one.
	 */
	public void commandAction(Command c, Displayable d) {

		if (c == exitCommand)
			exit();

		if (d == mainList) {
			if(mainList.getString(mainList.getSelectedIndex())
					.equals("New game")) {
				pythonJuniorCanvas.init(1);
				// The size equals mainStr.length (5) only before the first new game; after the
				// insert it is 6, so "Continue" is added only once.
				if(mainList.size() == mainStr.length) {
					mainList.insert(0, "Continue", null);
					mainList.setSelectedIndex(0, true);
				}
				currentDisplayable = pythonJuniorCanvas;
				display.setCurrent(currentDisplayable);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("Continue")) {
				currentDisplayable = pythonJuniorCanvas;
				display.setCurrent(currentDisplayable);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("High score")) {
				// The alert closes after 4000 ms and then the display returns to mainList.
				Alert hs = new Alert ("High Score:", "Best result: " + highScore ,
						null,  AlertType.INFO);
						
						hs.setTimeout(4000);
						display.setCurrent(hs, mainList);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("Help")) {
				previousDisplayable = mainList;
				currentDisplayable = helpForm;
				display.setCurrent(currentDisplayable);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("About")) {
				currentDisplayable = aboutForm;
				display.setCurrent(currentDisplayable);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("Sound on")) {
				// The label follows the flag: choosing "Sound on" clears sound and relabels the
				// item "Sound off", and choosing that item again reverses both.
				pythonJuniorCanvas.sound = false;
				if(mainList.size() == mainStr.length)
					mainList.set(2, "Sound off", null);
				else
					mainList.set(3, "Sound off", null);
			} else if(mainList.getString(mainList.getSelectedIndex())
					.equals("Sound off")) {
				pythonJuniorCanvas.sound = true;
				if(mainList.size() == mainStr.length)
					mainList.set(2, "Sound on", null);
				else
					mainList.set(3, "Sound on", null);
			}
		} else if (d == helpForm && c == backCommand) {
			// The Help entry sets previousDisplayable to mainList before the form is opened.
			currentDisplayable = previousDisplayable;
			display.setCurrent(currentDisplayable);
		} else if (d == aboutForm && c == backCommand) {
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);
		}

	}

	/**
	 * display is null on first launch and again after destroyApp, and in either case everything is
	 * built on a new thread so startApp can return while the gauge shows progress.
	 */
	public void startApp() {

		/* On first launch load everything in a background thread */

		if (display == null) {

			thread = new Thread() { // thread that initializes application
				public void run() {
					try {
						display = Display.getDisplay(PythonJunior.this);

						loadingForm = new Form("Loading...");
						currentDisplayable = loadingForm;
						// Non-interactive gauge with a maximum of 5 and a start value of 0.
						gauge = new Gauge("Please wait",false, 5 ,0);
						loadingForm.append(gauge);
						gauge.setValue(0);
						display.setCurrent(loadingForm);

						exitCommand = new Command("Exit", Command.EXIT, 2); // creating
																			// command
																			// objects
						backCommand = new Command("Back", Command.BACK, 2);
						soundOnCommand= new Command("Sound on", Command.SCREEN, 1);
						soundOffCommand= new Command("Sound off", Command.STOP, 6);
						
						firstTime = true;
						// Runs before the menu exists, so the "High score" alert always has a
						// value loaded or set to the default.
						loadHighScore();
						
						gauge.setValue(1);
						
						mainList = new List(APP_NAME, Choice.IMPLICIT, mainStr, null);
						mainList.addCommand(exitCommand);
						mainList.setCommandListener(PythonJunior.this);
						
						gauge.setValue(2);
						pythonJuniorCanvas = new PythonJuniorCanvas(PythonJunior.this);
						gauge.setValue(3);

						aboutForm = new Form("About");
						aboutForm.append(ABOUT_STR);
						aboutForm.addCommand(backCommand);
						aboutForm.setCommandListener(PythonJunior.this);
						gauge.setValue(4);

						helpForm = new Form("Help");
						helpForm.append(HELP_STR);
						helpForm.addCommand(backCommand);
						helpForm.setCommandListener(PythonJunior.this);
						gauge.setValue(5);
						// Set before the splash appears so that a pause during the splash keeps
						// mainList here, and resuming then shows the menu instead of the splash.
						currentDisplayable = mainList;
						
						// Must come last, since its constructor calls display.setCurrent and its
						// dismiss shows mainList, and both must already exist.
						splashCanvas = new SplashCanvas(PythonJunior.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			thread.start();

		} else {
			// Later starts, on resume, only show the screen that pauseApp recorded.
			display.setCurrent(currentDisplayable);
		}

	} // startApp()

	/**
	 * Saves the current screen so startApp can show it again, unless the main menu is active.
	 */
	public void pauseApp() { // pause gameplay for phone calls, etc. -- BUT NOT
								// for menu screens
		if (currentDisplayable != mainList)
			/* if not on Main Menu - save current screen into register */
			currentDisplayable = display.getCurrent();

	}

	public void exit() { // GracefulExit procedure

		destroyApp(true);

		notifyDestroyed();
	}

	/**
	 * Clearing display makes a later startApp run the full loader again.
	 */
	public void destroyApp(boolean unconditional) {

		display = null;
		currentDisplayable = null;

		helpForm = null;
		aboutForm = null;
		mainList = null;
		loadingForm = null;
		snake = null;
		gauge = null;
		helpCommand = null;
		nextCommand = null;
		okCommand = null;
		exitCommand = null;
		backCommand = null;
		patternCommand = null;
		aboutCommand = null;
		pythonJuniorCanvas = null;
		splashCanvas = null;

		thread = null;
	}

	/**
	 * Splits x into base-100 digits, most significant first; for example 12345 gives {1, 23, 45},
	 * and loadHighScore rebuilds 1*10000 + 23*100 + 45.
	 */
	static byte[] calcScore(int x) {

		byte[] score = new byte[3];

		score[0] = (byte) (x / 10000);
		score[1] = (byte) ((x % 10000) / 100);
		score[2] = (byte) (x % 100);
		return score;
	}

	/**
	 * Opens the store, creating it if needed, and reads record 1. A new, empty store has no record
	 * 1, so getRecord throws a RecordStoreException and the catch branch stores a default of 100.
	 */
	final void loadHighScore() {
		System.out.println("LoadHighScore");
		RecordStore rStore = null;
		try {
			rStore = RecordStore.openRecordStore("hScores", true);
			byte[] score = rStore.getRecord(1);
			highScore = score[0] * 10000 + score[1] * 100 + score[2];
		} catch (RecordStoreException e) {
			/* if reading fails, try to recreate scores database */
			deleteScoresDatabase();
			try {
				rStore = RecordStore.openRecordStore("hScores", true);
				// In a new, empty store the first record added gets ID 1, which is the ID that
				// getRecord and saveHighScore use.
				rStore.addRecord(calcScore(100), 0, 3);
				highScore = 100;
	    	} catch (RecordStoreFullException e1) { 
	    	} catch (RecordStoreNotFoundException e2) {
			} catch (RecordStoreNotOpenException e3) {
			} catch (RecordStoreException e4) {
			}
			e.printStackTrace();
		} finally {
			try {
				rStore.closeRecordStore();
			} catch (RecordStoreException e) { }
		}
	}
	

	private void deleteScoresDatabase() {
		try {
			RecordStore.deleteRecordStore("hScores");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	// Saves the high score to the record store
	protected void saveHighScore() {
		
		// The starting array is replaced by calcScore's result before it is used.
		RecordStore rStore = null;
		byte[] score = new byte[3];
	    try {
	    	// Passing false means the store is not created here; if loadHighScore has not made it,
	    	// the exception is only printed.
	    	rStore = RecordStore.openRecordStore("hScores", false);
	    	
	        score = calcScore(highScore);
	        // Overwrites the three bytes of record 1 with the current highScore.
	        rStore.setRecord(1, score, 0, 3);
	        System.out.println("data was writen to RMS");
	       
	     } catch (RecordStoreException rse) {
	    	rse.printStackTrace();
	     } finally {
	    	try {
	    		rStore.closeRecordStore();
	    	} catch (RecordStoreException rse) {}
	     }
	    rStore=null; score=null;
	}

}
