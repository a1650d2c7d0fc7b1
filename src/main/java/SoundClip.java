/*
 * Wraps one MMAPI Player built from a classpath resource. load realizes and prefetches it up
 * front, and play stops and rewinds it to time 0 before each start, so a replay always begins from
 * the top.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One MIDI resource played through MMAPI. A clip that cannot be made or played stays silent.
 */
public class SoundClip {
    private Player player;

    public void load(String path) {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
        } catch (Throwable e) {
            // A null player turns every later play and stop into a no-op.
            this.player = null;
        }
    }

    public void play() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.setMediaTime(0);
                this.player.start();
            }
        } catch (Throwable e) {
        }
    }

    public void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Throwable e) {
        }
    }
}
