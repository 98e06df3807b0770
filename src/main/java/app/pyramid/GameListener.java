package app.pyramid;

/**
 * The screen that a PyramidGame plays on.
 */
public interface GameListener {
}
