/*
 * Runs a grid-based snake game on a full-screen canvas. init builds a 36 by 36 grid of PythonTile
 * objects for the chosen level, places the snake head, mushrooms and apples, and must run before
 * startAnimation because it allocates the history arrays. A game thread in run calls moveSnake
 * with the last direction key, then forces a synchronous paint. paint copies the offscreen buffer
 * to the screen, runs the per-paint score countdown, drops crystals and detects level completion.
 * Deaths and level results are shown as alerts, and hideNotify and showNotify pause and resume the
 * thread around them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All game state lives in this canvas and is shared by the key callback, the paint callback and
 * the game thread; the wait and notify calls use this object as the monitor.
 */
public class PythonJuniorCanvas extends FullCanvas implements Runnable {
	
/**
 * Counts hideNotify calls since the latest alert was raised; showNotify resumes the game only when
 * this count is odd.
 */
private int hideTimes;
	
	/**
	 * Set just before an alert covers the canvas; it enables hide counting, and showNotify clears
	 * it after resuming.
	 */
	private boolean bNewAlert;

	/**
	 * Set by init for any level above 3; the next paint restarts at level 1 and shows the final
	 * alert instead of drawing.
	 */
	private boolean bGameOver;
	
	private final int COLS=36; // matrix's number of columns
	
	private final int ROWS=36; // matrix's number of rows

	/**
	 * Pixel size of the grid: 36 cells times 5 pixels gives 180 for each.
	 */
	private int width,	height; // von matrix
	private int screenWidth, screenHeight; //von canvas
	
	private int cellWidth; //bredden av en ruta

	private int x, y;

	 private int pX, pY; // snake's head position
	 /**
	  * Cell of the most recent crystal, copied from k and l right after it is placed, so paint can
	  * redraw it while it is still a crystal.
	  */
	 private int cX, cY;
	 
	 private int cols, rows; // loop vars in different operations eg. drawing

	 /**
	  * Indexed as matrix[column][row]. Columns and rows 0 and 35 are walls after init, and a wall
	  * hit resets the head, so the head never rests on the border and pX±1 and pY±1 stay inside
	  * the array.
	  */
	 private PythonTile[][] matrix;

	 /**
	  * Only init(1) sets lives back to 3; later levels carry the remaining lives over.
	  */
	 int end, level, score, lives = 3; //lagrar antal liv
	 private boolean first; // draw the whole background on the next paint
	 private PythonJunior midlet;
	 boolean sound, flag;
	 private Graphics g;
	 private Image img;
	 private int moveRight, moveDown; // drawing offsets passed to the tiles

	 private int numMushrooms; // how many mushrooms in a given level
	 private int numApples; // how many apples in a given level
	 private int numCristals;
	 
	 private Random random = new Random(); // for creation of random numbers

	 /**
	  * Static, so the current length and the length cap are shared by all instances. maxLength
	  * caps growth from apples and is also the length needed to finish a level.
	  */
	 static int snakesLength, maxLength;

	 /**
	  * mX[0] and mY[0] hold the head and entry i holds the head position i steps ago. Each array
	  * has maxLength+1 slots, so drawSnake can read index snakesLength.
	  */
	 private int[] mX, mY; // arrays to keep track of snake
	 private Alert wallAlert, snakeAlert, lengthAlert, levelAlert, gameOverAlert;

	 /**
	  * Also used as scratch coordinates by drawSnake and eraseSnake, which is why paint copies
	  * them into cX and cY straight after placing a crystal.
	  */
	 private int k, l; // k, l - koordinater for mushroom and apple
	 
	 /**
	  * goOn keeps the run loop alive, goWait parks it in wait(), afterPause skips the first move
	  * after a pause, and newGame makes resumeAnimation restart at level 1.
	  */
	 private boolean goOn, goWait, firstTime, newGame, afterPause;
	 private final long MIN_MEMORY = 90000;

	 /**
	  * key is the last accepted direction code and is read by the game thread on every step. delay
	  * is the sleep between steps, and points is what an apple is worth at the current speed.
	  */
	 private int key = -1, delay, delayNorm, points, normalPoints;
	 private Thread t = null;
	 boolean pause, exit, isLevelCompleted, placeCristal;
	 /**
	  * counter counts paints in the current level. Every maxCounter-th paint costs points and
	  * drops a crystal, and once counter passes moves the level may end. oldKeyCode feeds the
	  * reversal guard, and eecounter counts presses of key 9.
	  */
	 int counter, maxCounter, moves, oldKeyCode = key, eecounter;
	 /**
	  * Message for the next level-result alert; paint builds it from the score.
	  */
	 private String resultStr;
	 
	 SoundsEngine soundsEngine;
	 
	 /**
	  * Constructor; initialiserar en del barjande variabler
	  * @param midlet
	  */
	PythonJuniorCanvas(PythonJunior midlet) {
		 System.out.println("in constructor");
		 // This first level alert is replaced in paint by a fresh one for each level result.
		 levelAlert = new Alert("Well done!", resultStr, null, AlertType.INFO);
		 gameOverAlert = new Alert("GAME OVER!", " Python is dead. You can try again. \n" +
		 		"Press OK to go back to the main menu.", null, AlertType.INFO);
		 // A FOREVER timeout keeps each alert up until the user dismisses it; dismissing it
		 // returns to the canvas, which fires showNotify.
		 gameOverAlert.setTimeout(Alert.FOREVER);
		 
	     wallAlert = new Alert("Python is dead...", "Python isn't allowed to touch the walls!. \n" +
	     		"Press OK to resume the game", null, AlertType.INFO);
	     wallAlert.setTimeout(Alert.FOREVER);
	     
	     snakeAlert = new Alert("Python is dead...", "Python was poisoned by himself!. \n" +
	     		"Press OK to resume the game", null, AlertType.INFO);
	     snakeAlert.setTimeout(Alert.FOREVER);
	     
	 	 lengthAlert = new Alert("Python is dead...", "Python was poisoned by too many mushrooms!. \n" +
	 	 		"Press OK to resume the game", null, AlertType.INFO);
	     lengthAlert.setTimeout(Alert.FOREVER);
	     
	     soundsEngine = new SoundsEngine();

	     bNewAlert = false;
	      
	    this.midlet = midlet;

	     score = 0;
	     level = 1;
	     sound = true;

	     screenWidth = getWidth();
	     // screenHeight excludes 10 pixels, but the buffer below adds them back. The buffer
	     // therefore covers the whole canvas, and paint centres the background 5 pixels lower.
	     screenHeight = getHeight() - 10;
	     
	     // Offscreen buffer: every tile, indicator and lives update is drawn through g, and paint
	     // copies the whole image to the screen.
	     img = Image.createImage(screenWidth, screenHeight + 10);
	     g = img.getGraphics();
	     
	     cellWidth = 5;
	     height = cellWidth * COLS;
	     width = cellWidth * ROWS;
	     
	   	 // The grid is allocated once here; init replaces every cell with a new tile on each
	   	 // level.
	   	 matrix = new PythonTile[COLS][ROWS];

	     // Pixel offsets passed to every drawTile call, shifting the grid 3 pixels up and left.
	     moveRight = -3;
	     moveDown = -3;
	   }
	 
	 /**
	  * Initialisera resten av spelets variabler, matriser och p / a mushrooms och apples
	  * enligt banans nummer, och spelarens svarigheterner
	  * @param level
	  */
	 public void init(int level) {
		 System.out.println("init");
		 bGameOver = false;
		 this.level = level;
		 
		 // Only level 1 starts from zero; later levels keep the score earned so far.
		 if(this.level == 1){
			 score = 0;
		 }
		 // The layout below is still built for such a level, but the next paint sees the flag and
		 // calls init(1).
		 if(this.level > 3){
			 bGameOver = true;
		 }
		 
		 System.out.println("inside init()");		 
		 // Ends the game thread loop before the grid is rebuilt; startAnimation must be called
		 // again to play.
		 stopAnimation();
		 
		 System.out.println("init1");

		 if (score < 0) score = 0;
		 snakesLength = 1;
		 end = 0;
		 first = true;
		 isLevelCompleted = false;
		 // Restarting the counter restarts both the crystal and score countdown and the level time
		 // schedule.
		 counter = 0;

	     // The head always starts at the centre cell (18,18); several layouts clear the cells next
	     // to it.
	     pX = 18;
	     pY = 18;
	     System.out.println("init2");
	     
	     for (rows=0;rows<ROWS;rows++) {
	           for (cols = 0; cols < COLS; cols++) {
	                 // Cells in columns or rows 0 and 35 form the outer wall.
	                 if (cols == 0 || rows == 0 || cols == 35 || rows == 35) {
	                       matrix[cols][rows] = new PythonTile(PythonTile.WALL, 0); // rita vaggarna
	                 } else {
	                	 	matrix[cols][rows] = new PythonTile(PythonTile.EMPTY, 0);
	                 }

	           }
	     }

	     System.out.println("init3");
	     // Each case sets the item counts, target length, speed, points and countdown schedule,
	     // and adds inner walls. A level without a case keeps the previous level's numbers and
	     // arrays and gets only the outer wall.
	     switch(level) { 
			case 1:
				// Only level 1 restores lives.
				lives = 3;
				numMushrooms = 1;
				numApples = 9;
		
				maxLength = 15;
				// One extra slot beyond maxLength lets drawSnake shift the history at full length.
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				// delay is passed to Thread.sleep, so it is in milliseconds.
				delayNorm = 100; //ticks
				delay = delayNorm;
				points = 5;
				normalPoints = 5;

				// At level 1, every 50th paint costs 5 points and drops a crystal. The first
				// multiple of 50 above 200 is 250, so the level can end from paint 250 on, once
				// the length reaches 15.
				moves = 200;     
				maxCounter = 50;
				break;    
			case 2:
				numMushrooms = 3;
				numApples = 6;
	        	
				maxLength = 20;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 90; //ticks
				delay = delayNorm;
				points = 7;
				normalPoints = 7;
	        	
				moves = 200;
				maxCounter = 40;
				
				// Two wall segments on row 18, columns 1 to 12 and 24 to 35, leave columns 13 to
				// 23 open around the start.
				for (int i=1; i <= 12; i++)
		             matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
	   
		         for (int i=24; i <36; i++)
		             matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
				break;     
			case 3:    
				numMushrooms = 5;
				numApples = 5;
				maxLength = 20;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 80; //ticks
				delay = delayNorm;
				points = 10;
				normalPoints = 10;
	        	
				moves = 200;
				maxCounter = 35;
	        	
				// Vertical arms on column 18, rows 1 to 12 and 24 to 35, join the row 18 arms to
				// form a cross that is open in the middle.
				for (int i = 1; i <= 12; i++)
			            matrix[i][18] = new PythonTile(PythonTile.WALL, 0);

			        for (int i = 24; i < 36; i++)
			            matrix[i][18] = new PythonTile(PythonTile.WALL, 0);

			        for (int i = 1; i <= 12; i++)
			            matrix[18][i] = new PythonTile(PythonTile.WALL, 0);

			        for (int i = 24; i < 36; i++)
			            matrix[18][i] = new PythonTile(PythonTile.WALL, 0);
				break;    
			case 4:
				numMushrooms = 10;
				numApples = 5;
				maxLength = 25;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 70; //ticks
				delay = delayNorm;
				points = 15;
				normalPoints = 15;
	        	
				moves = 200;
				maxCounter =30;
				
				// This row 18 wall runs through the start cell. The centre is set to SNAKE and its
				// left and right neighbours are emptied, so the head, written after the switch, is
				// not walled in.
				for(int i = 5; i < 31; i++)
					matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
		         
				matrix[18][18] = new PythonTile(PythonTile.SNAKE, 0);
				matrix[17][18] = matrix[19][18] = new PythonTile(PythonTile.EMPTY, 0);
				break;  
			case 5:
				numMushrooms = 15;
				numApples = 5;
				maxLength = 30;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 60; //ticks
				delay = delayNorm;
				points = 20;
				normalPoints = 20;
	        	
				moves = 200;
				maxCounter = 25;
	        	
				for (int i=4; i<=14; i++)
		             matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
		
		         for (int i=22; i<32; i++)
		             matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
		   
		        for (int i = 4; i <= 14; i++)
		             matrix[18][i] =new PythonTile(PythonTile.WALL, 0);

		         for (int i = 22; i < 32; i++)
		             matrix[18][i] = new PythonTile(PythonTile.WALL, 0);
				break;        
			case 6:
				numMushrooms = 13;
				numApples = 7;
				maxLength = 30;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 55; //ticks
				delay = delayNorm;
				// Derived from the value left by the previous init call; after level 5 (20) it
				// becomes 25.
				normalPoints = normalPoints + 5;
				points = normalPoints;

				moves = 200;
				maxCounter = 30;

				// Horizontal walls on rows 7 and 28, plus a wall on column 18 that is open at rows
				// 17 and 18; the lines below also clear (18,17) and (18,19) around the start.
				for (int i = 4; i < 32; i++)
					matrix[i][7] = new PythonTile(PythonTile.WALL, 0); // up

				for (int i = 4; i < 32; i++)
					matrix[i][28] = new PythonTile(PythonTile.WALL, 0); // down

				for (int i = 4; i < 17; i++)
					matrix[18][i] = new PythonTile(PythonTile.WALL, 0); // upper half

				for (int i = 19; i < 32; i++)
					matrix[18][i] = new PythonTile(PythonTile.WALL, 0); // lower half

				matrix[18][18] = new PythonTile(PythonTile.SNAKE, 0);
				matrix[18][17] = matrix[18][19] = new PythonTile(PythonTile.EMPTY, 0);
				break; 
			case 7:
				numMushrooms = 13;
				numApples = 7;
				maxLength = 30;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 50; //ticks
				delay = delayNorm;
				points = 20;
				normalPoints = 20;
	       
				moves = 200;
				maxCounter = 30;

				// Bars along rows 3, 11, 18, 25 and 32 and columns 3 and 32 form a maze. The row
				// 18 bar crosses the centre and is opened again at columns 17 to 19 below.
				for(int i = 3; i < 28; i++) 
					matrix[i][3] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 8; i < 33; i++) 
					matrix[i][32] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 3; i <= 21; i++) 
					matrix[i][11] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 15; i < 33; i++) 
					matrix[i][25] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 10; i <= 26; i++) 
					matrix[i][18] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 5; i < 31; i++) 
					matrix[3][i] = new PythonTile(PythonTile.WALL, 0);
				
				for(int i = 5; i < 31; i++) 
					matrix[32][i] = new PythonTile(PythonTile.WALL, 0);
				
				matrix[18][18] = new PythonTile(PythonTile.SNAKE, 0);
				matrix[17][18] = matrix[19][18] = new PythonTile(PythonTile.EMPTY, 0);
				break;  
			case 8:
				numMushrooms = 14;
				numApples = 8;
				maxLength = 30;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				delayNorm = 45; //ticks
				delay = delayNorm;
				points = 20;
				normalPoints = 20;

				moves = 200;
				maxCounter = 30;

				// Nested wall segments form a spiral inside a frame on rows and columns 3 and 32;
				// (18,18) is not on any of them.
				for(int i = 7; i <= 28; i++) matrix[i][7] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 7; i <= 28; i++) matrix[28][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 7; i <= 28; i++) matrix[i][28] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 14; i <= 28; i++) matrix[7][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 7; i <= 21; i++) matrix[i][14] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 14; i <= 21; i++) matrix[21][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 14; i <= 21; i++) matrix[i][21] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 14; i <= 16; i++) matrix[14][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 5; i < 31; i++) matrix[3][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 5; i < 31; i++) matrix[32][i] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 3; i < 28; i++) matrix[i][3] = new PythonTile(PythonTile.WALL, 0);
				for(int i = 8; i < 33; i++) matrix[i][32] = new PythonTile(PythonTile.WALL, 0);
				break;          
			case 9:
				numMushrooms = 13;
				numApples = 9;
				maxLength = 30;
				mX = new int[maxLength+1];
				mY = new int[maxLength+1];
				// Both values build on the previous init call. After level 8 (delay 45, points 20)
				// this gives 40 and 25.
				delayNorm = delayNorm - 5; //ticks
				delay = delayNorm;
				normalPoints = normalPoints + 5;
				points = normalPoints;

				// A shorter schedule: with maxCounter 30, the level can end from paint 180 on.
				moves = 150;
				maxCounter = 30;
				
				int i, j;
				
				i = 0;
				j = 0;
				// Four diagonals run from the corners towards the centre, for example from (0,0)
				// to (15,15) and from (18,18) to (35,35).
				while(i<16){
					matrix[i][j] = new PythonTile(PythonTile.WALL,0);
					i++;
					j++;
				}
				
				i = 18;
				j = 17;
				while(i<36){
					matrix[i][j] = new PythonTile(PythonTile.WALL,0);
					i++;
					j--;
				}
				
				i=0;
				j=35;
				while(i<16){
					matrix[i][j] = new PythonTile(PythonTile.WALL,0);
					i++;
					j--;
				}
				
				i = 18;
				j = 18;
				while(i<36){
					matrix[i][j] = new PythonTile(PythonTile.WALL,0);
					i++;
					j++;
				}
				
				
				// A square box on rows and columns 7 and 28 is drawn over the diagonals.
				for(i = 7; i < 28; i++){								
					matrix[i][7] = new PythonTile(PythonTile.WALL, 0);
					matrix[i][28] = new PythonTile(PythonTile.WALL, 0);
				}
				for(j = 7; j < 29; j++){				
					matrix[7][j] = new PythonTile(PythonTile.WALL, 0);
					matrix[28][j] = new PythonTile(PythonTile.WALL, 0);
				}
				
				// Clears three-wide corridors along rows 17 to 19 and columns 17 to 19, from 5 to
				// 30. This cuts doors in the box and removes the diagonal cells near the centre,
				// including (18,18).
				for(i = 5; i < 31; i++){
					matrix[i][18] = new PythonTile(PythonTile.EMPTY, 0);
					matrix[i][17] = new PythonTile(PythonTile.EMPTY, 0);
					matrix[i][19] = new PythonTile(PythonTile.EMPTY, 0);
				}
				for(i = 5; i < 31; i++){
					matrix[18][i] = new PythonTile(PythonTile.EMPTY, 0);
					matrix[17][i] = new PythonTile(PythonTile.EMPTY, 0);
					matrix[19][i] = new PythonTile(PythonTile.EMPTY, 0);
				}

				matrix[18][18] = new PythonTile(PythonTile.SNAKE, 0);
				matrix[17][18] = matrix[19][18] = new PythonTile(PythonTile.EMPTY, 0);
				break;   
	     }
	     System.out.println("init4");
	    
		 // snake's head
	     matrix[pX][pY] = new PythonTile(PythonTile.SNAKE, 1);
	     // History slot 0 is the head; the other slots keep their initial values until the snake
	     // moves.
	     mX[0] = pX;
	     mY[0] = pY;
	     
	     int i;
	     // Items are placed after the layout and the head, so drawSomething, which accepts only
	     // EMPTY cells, never puts them on a wall or on the head.
	     for (i=0; i<numMushrooms; i++) drawSomething(PythonTile.MUSHROOM);
	     System.out.println("init5");
	     for (i=0; i<numApples; i++) drawSomething(PythonTile.APPLE);
	     System.out.println("init end");
	 }
	
	 public void paint(Graphics graphics) {
		// Runs once per game step, because run calls serviceRepaints.
		if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();

		// Game-over path: restart at level 1, show the final alert that returns to the main list,
		// and skip all drawing for this paint.
		if(bGameOver){
			if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
			
			resultStr = "Now that you have mastered Python Junior get the real thing," +
					" the full commercial version of Python at " + midlet.APP_SALE;
			
			  init(1);
			  stopAnimation();

			  bNewAlert = true;
			  hideTimes = 0;
			  levelAlert = new Alert("Well done!", resultStr, null, AlertType.INFO);
			  levelAlert.setTimeout(Alert.FOREVER);

			  midlet.display.setCurrent(levelAlert, midlet.mainList);
			  
			  return;
		}
		   // ritar bakgrunden
		   if (first) {
			  // On the first paint after init, the whole background and every inner tile are drawn
			  // into the buffer. Later paints rely on moveSnake and drawSomething to redraw only
			  // the cells that changed.
			  g.drawImage(PythonJunior.background, screenWidth/2, (screenHeight)/2+5, Graphics.HCENTER | Graphics.VCENTER);
		     // Font for the score, level and lives text drawn below.
		     graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); // small bold font
		     first = false;
		     // draw all tiles except the border
		     for (int row = 1; row < 35; row++) {
		           for (int col = 1; col < 35; col++) {
		        	   matrix[col][row].drawTile(col, row, cellWidth, moveRight, moveDown, g);
		           }
		     }
		     
		     // Normal-speed indicator; keys 1 and 3 replace it with the slow or fast image.
		     g.drawImage(PythonJunior.imgNormal,93,198, Graphics.LEFT | Graphics.TOP);
		   }

		   if (score < 0) score = 0;

		   // Bestämmer på vilket sätt poången minskar
		   // MAXCOUNTER ÄR EN SVARIGHETS FAKTOR!!
		   if (++counter % maxCounter == 0) {
		     // Each maxCounter-th paint subtracts the current points, scaled by the speed keys.
		     // With points 5, a score of 3 drops to -2, and the next check resets it to 0.
		     score = score - points; // intervaller
		     if (counter > moves) isLevelCompleted = true;

		     // A crystal is placed at a random empty cell and stays until the snake eats it or the
		     // level is rebuilt.
		     drawSomething(PythonTile.CRISTAL); // place a crystal

		     cX = k;
		     cY = l;
		   }

		   // på vilket sätt levelet slutar
		   if (isLevelCompleted && snakesLength == maxLength) {
		     // A level ends here only when the time schedule has passed and the snake has reached
		     // maxLength. The pause stops moves before init rebuilds the grid.
		     pauseAnimation();

			   // Also stores the score when it beats the saved best.
			   if(isHighestScore()) {
			    	System.out.println("Highest score");
				    resultStr = "Best result in level " + (level) + "!\n\n" +
					    "Your score is " + score + "!";
		        }
		        else resultStr = "Python is not hungry anymore. \n" +
		        		"Press OK to start playing a new level.";

		        flag = true;
		        // init stops the thread, so play continues only after a later startAnimation or
		        // resumeAnimation.
		        init(++level);

				bNewAlert = true;
				hideTimes = 0;

				levelAlert = new Alert("Well done!", resultStr, null, AlertType.INFO);
				levelAlert.setTimeout(Alert.FOREVER);

				// The alert returns to this canvas, and its hide and show then drive the resume
				// logic in showNotify.
				midlet.display.setCurrent(levelAlert, this);	    
		   }

		   // redraw the crystal while it is on screen
		   if (matrix[cX][cY].shape == PythonTile.CRISTAL) { 
		     // The crystal cell is redrawn on every paint while it still holds a crystal.
		     matrix[cX][cY].drawTile(cX, cY, cellWidth, moveRight, moveDown, g);
		   }

		   // copy the offscreen buffer
		   graphics.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);

		   // ritar score, målar bort  score o score position:
		   graphics.setColor(0, 0, 0);
		   // Black boxes erase the previous level, score and lives values before the yellow text
		   // is drawn over them.
		   graphics.fillRect(66,181,45,12);
		   graphics.fillRect(7,191,27,12);
		   graphics.fillRect(142,191,27,12);
		   graphics.setColor(255,255,0);
		   graphics.drawString(String.valueOf(level), 8, 192, Graphics.LEFT | Graphics.TOP);
		   // Lives are right-aligned at x 167 so that one or two digits end in the same place.
		   graphics.drawString(String.valueOf(lives), 167, 192, Graphics.RIGHT | Graphics.TOP);
		   graphics.drawString(String.valueOf(score), 90, 182, Graphics.TOP | Graphics.HCENTER);
	 }
	 
	 /**
	  * Picks a random empty inner cell, puts a new tile of the given shape there with the current
	  * length, draws it into the buffer, and leaves its coordinates in k and l for the caller.
	  */
	 private void drawSomething(int shape) {
			// Both coordinates fall in 1 to 34. For example, nextInt 100 gives 100 % 34 = 32, plus
			// 1 = 33.
			k=Math.abs(random.nextInt()) % (ROWS-2) + 1;
			l=Math.abs(random.nextInt()) % (COLS-2) + 1;

			// Keeps drawing until an EMPTY cell turns up, so walls, the snake and existing items
			// are never overwritten.
			while (matrix[k][l].shape != PythonTile.EMPTY) { //while the shape of a spot in matrix[k][l] is not 0 (left black)
				k = Math.abs(random.nextInt()) % (ROWS-2) + 1;
				l = Math.abs(random.nextInt()) % (COLS-2) + 1;
			}
		    matrix[k][l] = new PythonTile(shape, snakesLength);
		    matrix[k][l].drawTile(k, l, cellWidth, moveRight, moveDown, g);
		}

		/**
		 * Anvands i update, uppdaterar latsen med de nya positionerna
		 */
		private void drawSnake() {
			// Redraws every history cell from the tail end, then shifts each entry one slot back.
			// With length 3, [h,a,b,c] becomes [h,h,a,b], and the two lines after the loop put the
			// new head in slot 0.
			for (int i = snakesLength; i >0 ; i--) {
		 	  k = mX[i]; // k, l = variabler for matrix[k][l]
		      l = mY[i];
		      matrix[k][l].drawTile(k, l, cellWidth, moveRight, moveDown,  g);
		      mX[i] = mX[i - 1];
		      mY[i] = mY[i - 1];
		     }

			mX[0] = pX;
		    mY[0] = pY; // 0 = first place, where head is
		}

		/**
		 * Maler bort latsen
		 */
		private void eraseSnake() {
			System.out.println("in eraseSnake");
			// Clears the history entries 1 to maxLength-1 that still hold SNAKE tiles and leaves
			// entry 0 to the caller. Slots never filled hold 0, which points at matrix[0][0], a
			// wall, so the SNAKE check skips them.
			for (int i = maxLength - 1; i > 0; i--) {
				k = mX[i];
				l = mY[i];

			if (matrix[k][l].shape != PythonTile.SNAKE) continue;
			    
			matrix[k][l].shape = PythonTile.EMPTY;
			matrix[k][l].drawTile(k, l, cellWidth, moveRight, moveDown, g);
		     }
		}
	     
	     protected void keyPressed(int keyCode) {
	    	 // Key codes -6 and -7 end the game thread and show the main list.
	    	 if (keyCode == -6 || keyCode == -7) {
	    		 stopAnimation();
	    		 midlet.display.setCurrent(midlet.mainList);
	    		 return;
	    	 }

	    	 // Key code -5 starts a new thread or resumes a paused one.
	    	 if (keyCode == -5) {
	    		 startAnimation();
	    		 return;
	    	 }

	    	 if (keyCode == KEY_NUM1) {
				    // Slow mode: at level 1, delay becomes 200 and points 5/2 = 2 (integer
				    // division).
				    delay = delayNorm + 100;
				    points = normalPoints / 2;
				    g.drawImage(PythonJunior.imgSlow,93,198,Graphics.LEFT | Graphics.TOP);
				    return;
	    	 }
	    	 else if (keyCode == KEY_NUM3) {
		    	 // Fast mode: at level 1, delay becomes 50 and points become 10.
		    	 delay = delayNorm - 50;
		    	 points = normalPoints * 2;
		    	 g.drawImage(PythonJunior.imgFast,93,198,Graphics.LEFT | Graphics.TOP);
		    	 return;
	    	 }
	    	 else if (keyCode == KEY_NUM2 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 ||
	    			 keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 ||
	    			 keyCode == KEY_NUM9 || keyCode == KEY_NUM0 || keyCode == KEY_STAR || keyCode == KEY_POUND) {
				    // Keys 2, 4, 6 and 8 are caught here and return, so they only reset the normal
				    // speed and never steer the snake.
				    delay = delayNorm;
				    points = normalPoints;
				    g.drawImage(PythonJunior.imgNormal,93,198, Graphics.LEFT | Graphics.TOP);

				    // pressing 9 five times skips to the next level
				    if(keyCode==KEY_NUM9){
				    	// The fifth press of 9 rebuilds the next level. Because init has stopped
				    	// the thread, the repaint is forced here so the new grid is drawn.
				    	eecounter++;

				    	if(eecounter > 4){
				    		eecounter = 0;
				    		level++;   		
				    		init(level);
				    		
				    		repaint();
				    		serviceRepaints();
				    	}
				    }	    	    	 
				    
				    return;
	    	 }

	    	 else if (getGameAction(keyCode) == Canvas.LEFT ||
	    			   getGameAction(keyCode) == Canvas.RIGHT ||
	    			   getGameAction(keyCode) == Canvas.UP ||
	    			   getGameAction(keyCode) == Canvas.DOWN) {
	    		   // Only stored; the game thread applies it on its next step.
	    		   key = keyCode;
	    	 }
	     }

	     private boolean checkIfGameIsOver() {
	    	 // With no lives left, the first entry of the main list is removed and the caller
	    	 // shows the game-over alert.
	    	 if (lives < 1) {
				 bNewAlert = true;
				 hideTimes = 0;

				 midlet.mainList.delete(0);
				 return true;
	    	 }

	    	 // Otherwise the lives digit is redrawn in the buffer over a dark blue patch.
	    	 g.setColor(0, 0, 110);
	    	 g.fillRect(157,191,10,12);

	    	 g.setColor(255, 255, 0);
	    	 g.drawString(String.valueOf(lives), 167, 192, Graphics.RIGHT | Graphics.TOP);
	    	 return false;
	     }

	     /**
	      * Moves the head one cell in the key's direction and reacts to what that cell holds. A
	      * wall or the snake itself costs a life; apples, crystals and mushrooms change length and
	      * score. The target cell then becomes the new head, and drawSnake shifts the history.
	      */
	     private void moveSnake(int keyCode) {
		    // ignore a key that would reverse the snake's direction
		    if (snakesLength != 1)
		    	if ((getGameAction(keyCode) == Canvas.LEFT && getGameAction(oldKeyCode) == Canvas.RIGHT) ||
		    		(getGameAction(keyCode) == Canvas.RIGHT && getGameAction(oldKeyCode) == Canvas.LEFT) ||
		            (getGameAction(keyCode) == Canvas.DOWN && getGameAction(oldKeyCode) == Canvas.UP) ||
		            (getGameAction(keyCode) == Canvas.UP && getGameAction(oldKeyCode) == Canvas.DOWN))
		        	keyCode = oldKeyCode;

		     // determines what snake does when arrow keys pressed
		     // if snake hits edge or something it will get a "warning"
		     if (getGameAction(keyCode) == Canvas.RIGHT) {
		           // Death on a wall: the head is reset one cell left of centre. Without game
		           // over, execution falls through to the code after the chain, which marks
		           // (18,18) as the head and moves pX to 18, so the snake respawns at the centre.
		           if (matrix[pX+1][pY].shape == PythonTile.WALL) {
		        	if(sound){
	            		soundsEngine.playMissedLife();
	            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);

			       pX = 17;
			       pY = 18;
			       eraseSnake();
			       
			       snakesLength = 1;
			       // Each death costs 50 points before lives are checked.
			       score = score-50; 
			       stopAnimation();

				   lives--;
	               // CHECK IF GAME OVER
				   bNewAlert = true;
				   hideTimes = 0;

				  // At game over the method returns before placing a new head. Otherwise the alert
				  // returns to this canvas.
				  if(checkIfGameIsOver()){
	               midlet.display.setCurrent(gameOverAlert, midlet.mainList);
	               return;
		            }
	                else midlet.display.setCurrent(wallAlert, this);		
		           }

		           else if (matrix[pX+1][pY].shape == PythonTile.SNAKE) {
		        	if(sound){
	            		soundsEngine.playMissedLife();
	            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);

			       pX = 17;
			       pY = 18;

			       eraseSnake();
				   
				   snakesLength = 1;
				   score = score-50;
				   stopAnimation();

				   lives--;
				   bNewAlert = true;
				   hideTimes = 0;

				   if(checkIfGameIsOver()){
				   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
				   	return;
		            }
				   else midlet.display.setCurrent(snakeAlert, this);		
		           }
		           else if (matrix[pX+1][pY].shape == PythonTile.APPLE) { //3 = for apple
		        	   // The new apple is placed while the target cell still holds APPLE, so
		        	   // drawSomething cannot choose that cell.
		        	   drawSomething(PythonTile.APPLE);
		        	   // Growth stops at maxLength, but the score is still added.
		        	   if (snakesLength < maxLength) snakesLength++;
		        	   score = score + points;
		        	   if(sound){
		        		   soundsEngine.playAppleSound();
		        	   }
		           }
		           else if (matrix[pX+1][pY].shape == PythonTile.CRISTAL) {
		            // A crystal is worth five times the current points, 25 at normal level 1
		            // speed.
		            score = score + points * 5; // crystal
		            if(sound){
        		   soundsEngine.playCristalSound();
            	   }
		        }
		           else if (matrix[pX+1][pY].shape == PythonTile.MUSHROOM) {
		            // Each mushroom shortens the snake by one.
		            snakesLength--;

		            if(sound){
            		soundsEngine.playMushroomSound();
                	}

		            // When the length drops below 1, the head is reset to (17,18) and the length
		            // to 1. Unlike a wall hit, no life is lost and eraseSnake is not called.
		            if (snakesLength < 1){ //för snake length < 1

			            matrix[pX][pY].shape = PythonTile.EMPTY;
			            matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			            pX = 17;
			            pY = 18;
			            snakesLength = 1;
			            stopAnimation();
			            bNewAlert = true;
			            hideTimes = 0;
			            midlet.display.setCurrent(lengthAlert, this);
			           }
		            else {
		                drawSomething(PythonTile.MUSHROOM); // lag a new mushroom on screen
		                // A mushroom that does not kill costs twice the current points and is
		                // replaced by a new one.
		                score = score - (points * 2);
		                }
		           }
		           // The target cell becomes the head with the full length, and the old head cell
		           // gets one less; both are redrawn.
		           matrix[pX+1][pY].shape = PythonTile.SNAKE;
		           matrix[pX+1][pY].length = snakesLength;
		           matrix[pX][pY].length = snakesLength - 1;

		           matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
		           matrix[pX+1][pY].drawTile(pX+1, pY, cellWidth, moveRight, moveDown, g);
		           pX++;
		     }

		     else if (getGameAction(keyCode) == Canvas.LEFT) {

		       // Mirrors the right-hand case: the reset to (19,18) means the fall-through step
		       // puts the head back on (18,18).
		       if (matrix[pX-1][pY].shape == PythonTile.WALL) {
		    	   if(sound){
		            		soundsEngine.playMissedLife();
		            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			       pX = 19;
			       pY = 18;
			       eraseSnake();
			       snakesLength = 1;
			       score = score-50;
			       stopAnimation();

				   lives--;

					bNewAlert = true;
					hideTimes = 0;

				   // CHECK IF GAME OVER
				  if(checkIfGameIsOver()){
				   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
				   	return;
		            }
				   else midlet.display.setCurrent(wallAlert, this);		
		           }

		       else if (matrix[pX-1][pY].shape == PythonTile.SNAKE) {
		    	if(sound){
            		soundsEngine.playMissedLife();
            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			       pX = 19;
			       pY = 18;
			       eraseSnake();
			       snakesLength = 1;
			       score = score-50;
			       stopAnimation();
			       lives--;

			       bNewAlert = true;
			       hideTimes=0;

			       if(checkIfGameIsOver()){
				   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
				   	return;
		            }
			       else midlet.display.setCurrent(snakeAlert, this);		
			       }
			       else if (matrix[pX-1][pY].shape == PythonTile.APPLE) {
			        // Same apple handling as the right-hand case: spawn a replacement first, then
			        // grow and score.
			        drawSomething(PythonTile.APPLE);
			        if (snakesLength < maxLength) snakesLength++;
			        score = score + points;
			        if(sound){
		        		   soundsEngine.playAppleSound();
		        	   }
			       }
			     //crystal
			     else if (matrix[pX-1][pY].shape == PythonTile.CRISTAL) {
			    	 score = score + points * 5;
			    	 if(sound){
			    		 soundsEngine.playCristalSound();
			    	 }
			       }
			      //mushroom
			     else if (matrix[pX-1][pY].shape == PythonTile.MUSHROOM) {
			       // Mushroom handling as in the right-hand case.
			       snakesLength--;

			       if(sound){
            		soundsEngine.playMushroomSound();
                   }

			       if (snakesLength < 1) {
			        matrix[pX][pY].shape = PythonTile.EMPTY;
			        matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			        // The reset cell is (17,18) for every direction, so the left step after it
			        // places the head on (16,18).
			        pX = 17;
			        pY = 18;
			        snakesLength = 1;
			        stopAnimation();
			        bNewAlert = true;
			        hideTimes = 0;
			        midlet.display.setCurrent(lengthAlert, this);
			       }
			       else {
			           drawSomething(PythonTile.MUSHROOM);
			           score = score - (points * 2);
			       }
			     }

			     // The left neighbour becomes the head, and the old head keeps one less length.
			     matrix[pX-1][pY].shape = PythonTile.SNAKE;
			     matrix[pX-1][pY].length = snakesLength;
			     matrix[pX][pY].length = snakesLength - 1;

			     matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			     matrix[pX-1][pY].drawTile(pX-1, pY, cellWidth, moveRight, moveDown, g);

			     pX--;
		     }

		     // UP branch: a death reset to (18,19) lets the step after it land on (18,18).
		     if (getGameAction(keyCode) == Canvas.UP) {
		       if (matrix[pX][pY-1].shape == PythonTile.WALL) {
		    	   if(sound){
			            		soundsEngine.playMissedLife();
			            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			       pX = 18;
			       pY = 19;
			       eraseSnake();

			       snakesLength = 1;
			       score = score-50;
			       stopAnimation();

			       lives--;

			       bNewAlert = true;
			       hideTimes=0;

			       // CHECK IF GAME OVER
			       if(checkIfGameIsOver()) {
			    	   
				       midlet.display.setCurrent(gameOverAlert, midlet.mainList);
				       return;
			       }
			       else midlet.display.setCurrent(wallAlert, this);		
		           }
		       else
		       if (matrix[pX][pY-1].shape == PythonTile.SNAKE) {
		    	   if(sound){
		            		soundsEngine.playMissedLife();
		            	}
			        matrix[pX][pY].shape = PythonTile.EMPTY;
			        matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			        pX = 18;
			        pY = 19;
			        eraseSnake();

			        snakesLength = 1;
			        score = score-50;

			        stopAnimation();

			        lives--;

			        bNewAlert = true;
					hideTimes=0;

					if(checkIfGameIsOver()){
					   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
					   	return;
			        }
					else midlet.display.setCurrent(snakeAlert, this);		
		           }
			     else if (matrix[pX][pY-1].shape == PythonTile.APPLE) {
			        // Apple: replacement first, then capped growth and points.
			        drawSomething(PythonTile.APPLE);
			        if (snakesLength < maxLength) snakesLength++;
			        score = score + points;
			        if(sound){
		        		   soundsEngine.playAppleSound();
		        	   }
			       }
			     else if (matrix[pX][pY-1].shape == PythonTile.CRISTAL) {
			    	 score = score + points * 5;
			    	 if(sound){
			    		 soundsEngine.playCristalSound();
			    	 }
			       }
			     else if (matrix[pX][pY-1].shape == PythonTile.MUSHROOM) {
			        snakesLength--;

			        if(sound){
	            		soundsEngine.playMushroomSound();
	                   }

			        // Mushroom death resets to (17,18), so the upward step places the head on
			        // (17,17).
			        if (snakesLength < 1) {
			           matrix[pX][pY].shape = PythonTile.EMPTY;
			           matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			           pX = 17;
			           pY = 18;
			           snakesLength = 1;
			           stopAnimation();
			           bNewAlert = true;
			           hideTimes = 0;

			           midlet.display.setCurrent(lengthAlert, this);
			        }
			        else {
			        drawSomething(PythonTile.MUSHROOM);
			        score = score - (points * 2);
			       }
			     }

			     // The cell above becomes the head.
			     matrix[pX][pY-1].shape = PythonTile.SNAKE;
			     matrix[pX][pY-1].length = snakesLength;
			     matrix[pX][pY].length = snakesLength - 1;

			     matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			     matrix[pX][pY-1].drawTile(pX, pY-1, cellWidth, moveRight, moveDown, g);

			     pY--;
		     }

		     else if (getGameAction(keyCode) == Canvas.DOWN) {
		    	 // DOWN branch: a death reset to (18,17) lets the downward step land on (18,18).
		    	 if (matrix[pX][pY+1].shape == PythonTile.WALL) {
		    		 if(sound){
		            		soundsEngine.playMissedLife();
		            	}
				       matrix[pX][pY].shape = PythonTile.EMPTY;
				       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
				       pX = 18;
				       pY = 17;
				       eraseSnake();

				       snakesLength = 1;
				       score = score-50;
				       stopAnimation();

				       lives--;

					   bNewAlert = true;
					   hideTimes=0;

					   if(checkIfGameIsOver()){
						   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
						   	return;
				       }
					   else midlet.display.setCurrent(wallAlert, this);		
			           }
				       else
		       		if (matrix[pX][pY+1].shape == PythonTile.SNAKE) {
		    	   if(sound){
			            		soundsEngine.playMissedLife();
			            	}
			       matrix[pX][pY].shape = PythonTile.EMPTY;
			       matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			       pX = 18;
			       pY = 17;
			       eraseSnake();

			       snakesLength = 1;
			       score = score-50;
			       stopAnimation();

			       lives--;

			       bNewAlert = true;
			       hideTimes=0;

			       if(checkIfGameIsOver()){
				   	midlet.display.setCurrent(gameOverAlert, midlet.mainList);
				   	return;
		            }
			       else midlet.display.setCurrent(snakeAlert, this);		
		           }

			     else if (matrix[pX][pY+1].shape == PythonTile.APPLE) {
			       // Apple: replacement first, then capped growth and points.
			       drawSomething(PythonTile.APPLE);
			       if (snakesLength < maxLength) snakesLength++;
			        score = score + points;
			        if(sound){
		        		   soundsEngine.playAppleSound();
		        	   }

			       }

			     else if (matrix[pX][pY+1].shape == PythonTile.CRISTAL) {
			    	 score = score + points * 5;
			    	 if(sound){
			    		 soundsEngine.playCristalSound();
			    	 }
			       }

			     else if (matrix[pX][pY+1].shape == PythonTile.MUSHROOM) {
			        snakesLength--;
			        if(sound){
	            		soundsEngine.playMushroomSound();
	                   }
			        // The mushroom reset to (17,18) puts the head on (17,19) after the downward
			        // step.
			        if (snakesLength < 1) {
			              matrix[pX][pY].shape = PythonTile.EMPTY;
			              matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
			              pX = 17;
			              pY = 18;
			              snakesLength = 1;
			              stopAnimation();
			              bNewAlert = true;
			              hideTimes = 0;

			              midlet.display.setCurrent(lengthAlert, this);
			             }
			             else {
			            	   drawSomething(PythonTile.MUSHROOM);
				               score = score - (points * 2);
				             }
			           }
				     // The cell below becomes the head.
				     matrix[pX][pY+1].shape = PythonTile.SNAKE;
				     matrix[pX][pY+1].length = snakesLength;
				     matrix[pX][pY].length = snakesLength - 1;
					     matrix[pX][pY].drawTile(pX, pY, cellWidth, moveRight, moveDown, g);
					     matrix[pX][pY+1].drawTile(pX, pY+1, cellWidth, moveRight, moveDown, g);
					     pY++;
		    	 }

		     // The chosen direction is kept for the reversal guard on the next step.
		     oldKeyCode = keyCode;
		     drawSnake();
		   }

	     public void run()
	     {
	        // Game loop: move unless paused, force a paint, then sleep for the current delay.
	        while(goOn) {
		    	   if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
		          if (goWait) {
		              try {
		            	  // Parks on this object's monitor until resumeAnimation or stopAnimation
		            	  // calls notifyAll.
		            	  synchronized(this) { wait();	}
		            	  } catch (Exception e) {}
		              }         
		            else {
		        	   // The first pass after a resume redraws without moving, so play does not
		        	   // jump the moment a pause ends.
		        	   if (afterPause) afterPause = false;
		        	   else
		        	   moveSnake(key);
		              }                
		              repaint();
		              // serviceRepaints waits for paint to finish, so paint's counter advances
		              // once per step.
		              serviceRepaints();
		              try {
		                Thread.sleep(delay);
		                } catch (InterruptedException e) {
		                  e.printStackTrace();
		                }
		              }
	     }

	     /**
	      * Creates the game thread if none is referenced; otherwise it only wakes the paused one.
	      */
	     void startAnimation()
	     {
	    	 System.out.println("in startAnimation");
	    	 if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
	         
	    	 goOn = true;
	    	 if (t == null) { // start the game thread
	    		 System.out.println("in t.start();");
	    		 t = new Thread(this);
	    		 t.start();
	         }
	         else resumeAnimation(); 
	     }

	     void pauseAnimation()
	     {
	    	System.out.println("in pauseAnimation()");
	    	// The thread parks on its next pass, and afterPause makes the first pass after
	    	// resuming skip the move.
	    	goWait = true;
	    	afterPause = true;
	     }

	     void restoreAfterInterruption()
	     {
	    	 if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
	    	 // Only marks the pause; resumeAnimation clears the mark.
	    	 pause = true;
	     }

	     void resumeAnimation()
	     {
	    	 System.out.println("in resumeAnimation()");
	    	 if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
	         
	    	 // Clearing goWait before notifyAll means the woken thread does not park again.
	    	 goWait = false;
	    	 synchronized(this) { notifyAll(); }
	         // With newGame set, the game restarts at level 1 with zero score.
	         if (newGame){
	        	 newGame = false;
	        	 score = 0;
	        	 level = 1;
	        	 init(level);
	         }
	         else if (pause){
  	         pause = false;
	         }
	     }

	     void stopAnimation()
	     {
	    	 System.out.println("in stopAnimation()");
	    	 // With goOn false, the loop exits after its current pass.
	    	 goOn = false;
	    	 // Wakes a thread parked in wait() so it sees goOn is false and leaves.
	    	 synchronized(this) { notifyAll(); }
	    	 // Dropping the reference makes the next startAnimation create a fresh thread.
	    	 if (t != null) t = null;
	           
	    	 if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
	     }
	     
	     private boolean isHighestScore() {
		    System.out.println("in isHighestScore");
		    RecordStore rs = null;
		    boolean res;
		    System.out.println("in isHighestScore1");
		    // Only a strictly higher score counts; it updates the shared best and writes it to
		    // storage.
		    if (score > PythonJunior.highScore) {
			    System.out.println("in isHighestScore2");
			    PythonJunior.highScore = score;
			    System.out.println("in isHighestScore3");
			    try {
			    	// The store is opened without creating it, and record 1 is overwritten with
			    	// the 3 bytes built by calcScore.
			    	rs = RecordStore.openRecordStore("hScores",false);
				    byte[] b = PythonJunior.calcScore(score);
				    rs.setRecord(1, b, 0, 3);
				    System.out.println("data was writen to RMS");
			    } 
			    catch (RecordStoreException ex) {
				    ex.printStackTrace();
			    } 
			    finally {
			    	try {
			    		rs.closeRecordStore();
			    	} catch(RecordStoreException ex) {}
			    }
			    res = true;
		    } else 
			    res = false;
			    rs = null;
			    return res;
		    }
		    
		    protected void hideNotify()
		    {
			    System.out.println("in hideNotify");
			    // Counts hides only while an alert has been raised.
			    if(bNewAlert) hideTimes++;
			
			    // When no game alert is covering the canvas and the game is running, the game is
			    // paused and the main list is shown.
			    if(!levelAlert.isShown() && !gameOverAlert.isShown() && !wallAlert.isShown() && !snakeAlert.isShown() && !lengthAlert.isShown()) {
				    if(goOn && !goWait) {
					    pauseAnimation();
					    midlet.currentDisplayable = midlet.mainList;
					    midlet.display.setCurrent(midlet.currentDisplayable);
				    }
			    }
		    }
		        protected void showNotify() 
		        {
		    		System.out.println("showNotify: bNewAlert = "+bNewAlert);
		    		if(bNewAlert) {
		    		    // After an alert, the canvas is hidden once and then shown again. The odd
		    		    // hide count lets the game resume once, and clearing bNewAlert prevents a
		    		    // second resume.
		    		    if(goWait && hideTimes % 2 == 1) {
		    				resumeAnimation();
		    				bNewAlert = false;
		    			}
		    		}
		        }
}
