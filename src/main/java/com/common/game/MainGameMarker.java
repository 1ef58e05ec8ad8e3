/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package com.common.game;

public interface MainGameMarker {
}
