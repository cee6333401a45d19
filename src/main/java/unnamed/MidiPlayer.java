/*
 * Plays one MIDI track, loaded from a class-path resource named trackName plus ".mid". play
 * rewinds the track and restarts it only when music is enabled, and stop rewinds to time 0. After
 * release, play and stop do nothing until loadTrack runs again. Media failures are swallowed,
 * leaving the track silent.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {

	private Player player;

	public void loadTrack(String trackName) {
		InputStream stream = getClass().getResourceAsStream(
				trackName + ".mid");
		try {
			// Prefetch before closing the stream; a failure leaves the track silent, and the
			// stream is closed either way.
			player = Manager.createPlayer(stream, "audio/midi");
			player.prefetch();
		} catch (Exception e) {
		}
		try {
			stream.close();
		} catch (Exception e) {
		}
	}

	public void play() {
		stop();
		if (GameUtil.musicOn) {
			if (player == null) return;
			try {
				player.start();
			} catch (Throwable t) {
			}
		}
	}

	public void stop() {
		if (player == null) return;
		try {
			player.stop();
			player.setMediaTime(0L);
		} catch (Exception e) {
		}
	}

	public void release() {
		stop();
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
