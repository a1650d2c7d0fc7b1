/**
 * Makes the game's sound clips.
 */
public class SoundLoader {
    public static SoundClip create() {
        return new SoundClip();
    }
}
