package org.velnora.dsa01;

/**
 * What a mission's trigger does when its status is computed.
 */
public abstract class EventAction
{
    public abstract void handle(Game game, byte[] trigger, int triggerIndex, int status, boolean persistent, boolean giveXP, int xp);
}
