// Stand-in for the menu host's audio player, which is not available here.
package most.system;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/** Plays a sound file: the console has no speaker, so the playback is spoken. */
public class Player {
	private boolean playing;

	/** True, and says so, when the file reads as audio; else false. */
	public boolean play(String path) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
			AudioFormat format = in.getFormat();
			playing = true;
			Context.getTTSEngine().say("Lejátszás: " + new File(path).getName() + ", "
					+ (long) (in.getFrameLength() / format.getFrameRate()) + " másodperc.");
			return true;
		} catch (UnsupportedAudioFileException | IOException e) {
			return false;
		}
	}

	/** Stops the playback, if any. */
	public void stop() {
		if (playing)
			Context.getTTSEngine().say("Lejátszás leállítva.");
		playing = false;
	}
}
