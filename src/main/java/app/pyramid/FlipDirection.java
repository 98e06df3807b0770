/*
 * The ways a tile can flip; LEFT_RIGHT is the only one.
 */
package app.pyramid;

public enum FlipDirection {
	LEFT_RIGHT
}
