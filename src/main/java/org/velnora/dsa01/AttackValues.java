package org.velnora.dsa01;

/**
 * The figures of one attack: the attacker's AT, the defender's PA and whether it strikes back.
 */
public class AttackValues
{
    public int attackerAT;
    public int defenderPA;
    public boolean defenderReattack;
}
