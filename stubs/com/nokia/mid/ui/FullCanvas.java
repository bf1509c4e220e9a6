/*
 * Stand-in for com.nokia.mid.ui.FullCanvas of Nokia's UI API, which no registry serves:
 * a MIDP 2.0 Canvas that sets itself to full screen mode, as Nokia's does.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
