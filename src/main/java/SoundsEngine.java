import com.nokia.mid.sound.Sound;

import java.io.InputStream;

//the class created for the all Sounds using in the game. There is a simple switch 
//in the main Canvas class
class SoundsEngine {
//Sounds
private Sound appleSound;
/**
 * Each clip is read into a fixed buffer. Clips over 10000 bytes (50000 for missedLife) are cut
 * off, and unused bytes stay zero.
 */
private byte[] appleSoundBytes;
private Sound cristalSound;
private byte[] cristalSoundBytes;
private Sound mushroomSound;
private byte[] mushroomSoundBytes;
private Sound missedLife;
private byte[] missedLifeBytes;

private InputStream tune;


//constructor for sounds engine
SoundsEngine() {
	//apple sound
    appleSoundBytes = new byte[10000];
    // If a resource fails to load, its Sound stays null and the matching play method does nothing.
    try {
    	tune = getClass().getResourceAsStream("/" + "p1.wav");
    	// A single read call may return fewer bytes than requested, and only that many are filled.
    	tune.read(appleSoundBytes, 0, appleSoundBytes.length);
    	appleSound=new Sound(appleSoundBytes, Sound.FORMAT_WAV);
    } catch (OutOfMemoryError e) {e.printStackTrace(); appleSound = null;
    } catch (Exception e) {
    	e.printStackTrace();
    	appleSound = null;
    }
    
    //cristal sound
    cristalSoundBytes = new byte[10000];
    try {
    	tune = getClass().getResourceAsStream("/" + "m1.wav");
    	tune.read(cristalSoundBytes, 0, cristalSoundBytes.length);
    	cristalSound=new Sound(cristalSoundBytes, Sound.FORMAT_WAV);
    } catch (OutOfMemoryError e) {e.printStackTrace(); cristalSound = null;
    } catch (Exception e) {
    	e.printStackTrace();
    	cristalSound = null;
    }
    
    //mushroom sound
    mushroomSoundBytes = new byte[10000];
    try {
    	tune = getClass().getResourceAsStream("/" + "d1.wav");
    	tune.read(mushroomSoundBytes, 0, mushroomSoundBytes.length);
    	mushroomSound=new Sound(mushroomSoundBytes, Sound.FORMAT_WAV);
    } catch (OutOfMemoryError e) {e.printStackTrace(); mushroomSound = null;
    } catch (Exception e) {
    	e.printStackTrace();
    	mushroomSound = null;
    }
    //missed life sound
    missedLifeBytes = new byte[50000];
    // The missed-life clip gets a 50000-byte buffer instead of 10000.
    try {
    	tune = getClass().getResourceAsStream("/" + "missedLife.wav");
    	tune.read(missedLifeBytes, 0, missedLifeBytes.length);
    	missedLife=new Sound(missedLifeBytes, Sound.FORMAT_WAV);
    } catch (OutOfMemoryError e) {e.printStackTrace(); missedLife = null;
    } catch (Exception e) {
    	e.printStackTrace();
    	missedLife = null;
    }   
}

//plays a sound of the apple eaten event  
	void playAppleSound() {
		//stop all current sound playing
		stopAll();
		//play the new sound
		if (appleSound != null) {
			// The clip is re-initialised from its bytes before every play, and play(1) plays it
			// once.
			appleSound.init(appleSoundBytes, Sound.FORMAT_WAV);
			appleSound.play(1);
		
    	}
	}

//play a sound of the cristal eaten event	
	void playCristalSound() {
		stopAll();
		if (cristalSound != null) {
			cristalSound.init(cristalSoundBytes, Sound.FORMAT_WAV);
			cristalSound.play(1);
		}
	}

//plays a sound of the mushroom eaten event
	void playMushroomSound() {
		stopAll();
		if (mushroomSound != null) {
			mushroomSound.init(mushroomSoundBytes, Sound.FORMAT_WAV);
			mushroomSound.play(1);
		}
	}

//plays the missed life sound
	void playMissedLife() {
		stopAll();
		if (missedLife != null) {
			missedLife.init(missedLifeBytes, Sound.FORMAT_WAV);
			missedLife.play(1);
		}
	}
	
//the way to stop sounds play
	void stopAll() {
		// Only the first sound found playing is stopped, checked in the order apple, mushroom,
		// cristal. missedLife is never stopped here.
		if (appleSound != null && appleSound.getState() == Sound.SOUND_PLAYING)
		{
			appleSound.stop();
		} else if (mushroomSound != null && mushroomSound.getState() == Sound.SOUND_PLAYING)
		{
			mushroomSound.stop();
		} else if (cristalSound != null && cristalSound.getState() == Sound.SOUND_PLAYING)
		{
			cristalSound.stop();
		}
	}
}
