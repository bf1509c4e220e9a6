/*
 * A grid cell that draws its shape at column i, row j, and shapes that do not last count down
 * length on each draw. A SNAKE tile shows the head image while length equals
 * PythonJuniorCanvas.snakesLength and becomes EMPTY once length reaches 0. A CRISTAL tile becomes
 * EMPTY when length drops below 1.
 */
import javax.microedition.lcdui.Graphics;

class PythonTile {
	static final int EMPTY = 0;

	static final int SNAKE = 1;

	static final int WALL = 2;

	static final int APPLE = 3;

	static final int CRISTAL = 4;

	static final int MUSHROOM = 5;

	int shape, length;

	PythonTile(int sh, int lng) {

		shape = sh;
		length = lng;
	}

	public void drawTile(int i, int j, int cellWidth, int minx, int miny, Graphics g) {

		int x, y;

		// Both axes use cellWidth, so the cells are square; with minx 4, cellWidth 8 and i 3, x is
		// 28.
		x = minx + i * cellWidth;
		y = miny + j * cellWidth;

		g.setColor(0x00000000);
		g.fillRect(x, y, cellWidth, cellWidth);

		switch (shape) {
		case EMPTY:
			g.drawImage(PythonJunior.empty, x, y, Graphics.TOP | Graphics.LEFT);
			break;

		case SNAKE:
			if (length > 0) {
				if (length == PythonJuniorCanvas.snakesLength)
					g.drawImage(PythonJunior.snakeHead, x, y, Graphics.TOP
							| Graphics.LEFT);
				else
					g.drawImage(PythonJunior.snake, x, y, Graphics.TOP
							| Graphics.LEFT);

				length--;
			} else {
				shape = EMPTY;
				g.drawImage(PythonJunior.empty, x, y, Graphics.TOP
						| Graphics.LEFT);
			}
			break;
		case APPLE:
			g.drawImage(PythonJunior.apple, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		case CRISTAL:
			g.drawImage(PythonJunior.cristal, x, y, Graphics.TOP
					| Graphics.LEFT);
			length--;
			if (length < 1) {
				shape = EMPTY;
				g.drawImage(PythonJunior.empty, x, y, Graphics.TOP
						| Graphics.LEFT);
			}
			break;
		case MUSHROOM:
			g.drawImage(PythonJunior.mushroom, x, y, Graphics.TOP
					| Graphics.LEFT);

			break;
		case WALL:
			g.drawImage(PythonJunior.wall, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		}

	}

}
