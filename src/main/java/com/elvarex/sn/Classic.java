package com.elvarex.sn;

/**
 * Puzzle mode: the Arcade screen, on a board that the game view does not scroll while the game
 * type is GAME_TYPE_CLASSIC.
 */
public class Classic extends Arcade
{
}
