package gameapi;

import com.common.game.MainGameMarker;

/**
 * What the game activity is to the rest of the app: MainGameAct implements it.
 */
public interface GameActInterface extends MainGameMarker {
}
