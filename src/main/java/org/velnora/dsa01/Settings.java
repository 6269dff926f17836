package org.velnora.dsa01;

/**
 * Fixed settings of the game.
 */
public interface Settings
{
}
