// Stand-in for the menu host's speech engine, which is not available here.
package most.system;

/** Speaks a text as one line on standard output, behind "TTS: ". */
public class TTSEngine {
	public void say(String text) {
		System.out.println("TTS: " + text.replace('\n', ' ').trim());
	}

	/** Speaks the text and returns when it has been said. */
	public void sayComplete(String text) throws InterruptedException {
		say(text);
	}

	/** Returns when all that was given has been said: at once, as say prints it whole. */
	public void join() throws InterruptedException {
	}
}
