/*
 * Stand-in for com.nokia.mid.sound.Sound of Nokia's UI API, which no registry serves:
 * hands the WAV bytes on to MMAPI (javax.microedition.media). Where no player can be
 * made or started (a machine with no audio line), the sound simply stays stopped.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sound {

	public static final int SOUND_PLAYING = 0;

	private static final int SOUND_STOPPED = 1;

	public static final int FORMAT_WAV = 5;

	private byte[] data;

	private Player player;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		stop();
		this.data = data;
	}

	public void play(int loop) {
		stop();
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
			player.setLoopCount(loop);
			player.start();
		} catch (Exception e) {
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	public int getState() {
		if (player != null && player.getState() == Player.STARTED)
			return SOUND_PLAYING;
		return SOUND_STOPPED;
	}
}
