/*
 * Schedules tile flips on the main thread's Handler, each after its own delay, so that a caller
 * can stagger a row or a whole pyramid by handing out growing delays from one moment. flip shows a
 * ViewFlipper's next face with a horizontal scale-in, and resetFlip snaps it back to face 0. Every
 * task goes to the one shared handler, so removing its callbacks cancels them all at once.
 */
package app.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

import app.pyramid.FlipDirection;
import app.pyramid.PyramidGame;
import app.pyramid.TileGrid;

/**
 * Tile flips, each started after its delay in milliseconds. The game screen drops what is still
 * waiting when it goes.
 */
public class AnimationHelper {
	public static final long DURATION = 300L;
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public static void flip(final ViewFlipper flipper, final FlipDirection direction, long delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// LEFT_RIGHT: the new face opens from the left edge to the right
				Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				in.setDuration(DURATION);
				flipper.setInAnimation(in);
				flipper.showNext();
			}
		}, delay);
	}

	public static void resetFlip(final ViewFlipper flipper, FlipDirection direction, long delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Cleared first so that the jump back to face 0 doesn't play the last scale-in.
				flipper.setInAnimation(null);
				flipper.setDisplayedChild(0);
			}
		}, delay);
	}

	/**
	 * Flips the last tile of the row coming into play; input is unlocked when that flip ends.
	 */
	public static void flipLastTile(ViewFlipper flipper, FlipDirection direction, long delay, TileGrid grid,
			int row, int movedRow, final PyramidGame game) {
		flip(flipper, direction, delay);
		// Posted for delay + DURATION, so a flip at 400 ms unlocks input at 700 ms, when its
		// scale-in ends.
		handler.postDelayed(new Runnable() {
			public void run() {
				game.inputLocked = false;
			}
		}, delay + DURATION);
	}
}
