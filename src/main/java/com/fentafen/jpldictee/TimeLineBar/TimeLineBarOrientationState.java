/*
 * Orientation values whose ordinals, 0 Bottom and 1 Top, match the orientationAdapter attribute.
 */
package com.fentafen.jpldictee.TimeLineBar;

public enum TimeLineBarOrientationState {
	Bottom,
	Top
}
