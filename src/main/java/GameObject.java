/**
 * An Actor that faces a way: direction 1 is left and 2 is right.
 */
public class GameObject extends Actor {
    public int direction;

    public final void faceLeft() {
        direction = 1;
    }

    public final void faceRight() {
        direction = 2;
    }
}
