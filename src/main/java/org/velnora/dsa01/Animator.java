package org.velnora.dsa01;

import org.velnora.dsa01.menus.MenuIngameSpeech;

/**
 * A state over the game that shows an animation: a move, an attack, a spell or an event's text.
 * Its speed follows Options[41] for the player's units and Options[40] for the enemy's (0
 * normal, 1 fast, 2 off).
 */
public class Animator extends CLState
{
    static final int MOVE = 1, ATTACK = 2, MAGIC = 3, EVENT = 34;

    /** False keeps this animation from reopening its ring menu. */
    public boolean isRestorable = true;

    private final Game game;
    private final int type, unit, target;
    /** Milliseconds a field (move) or a blow (attack) takes, 0 with animations off. */
    private final int step;
    private int[] path;
    private int time, blows;
    /** What the blows did: the damage, or Game.MISSED, PARRIED, DODGED; and the field struck. */
    private final int[] result = new int[2], struck = new int[2];

    /** value: the unit + 224 x the target (a field for a move, a unit for an attack); an event's text id. */
    public Animator(Game game, int type, int value, boolean restorable)
    {
        this.game = game;
        this.type = type;
        unit = value % Game.UNITS;
        target = value / Game.UNITS;
        isRestorable = restorable;
        if (type == EVENT)
        {
            // the text id stays in unit
            step = 0;
            return;
        }
        int speed = MainMenu.Options[game.getUnitParty(unit) == game.actPlayer + 1 ? 41 : 40];
        if (type == MOVE)
        {
            path = game.getPath(target);
            step = speed == 0 ? 200 : speed == 1 ? 70 : 0;
        }
        else if (type == MAGIC)
        {
            // the target is a field
            step = speed == 0 ? 500 : speed == 1 ? 200 : 0;
            game.playSpellSound();
        }
        else
        {
            step = speed == 0 ? 500 : speed == 1 ? 200 : 0;
            game.battleAttacker = unit;
            int kind = Game.Range(game.unitValues[unit]);
            (kind == 1 ? new CLSound[] { CLSound.SND_ATTACK00, CLSound.SND_ATTACK01, CLSound.SND_ATTACK02 }[CLResourceManager.Random(3)]
                    : kind <= 3 ? CLSound.SND_ATTACK1 : CLSound.SND_ATTACK2).play(1, true);
        }
    }

    public void update(int delta)
    {
        game.update(delta);
        time += delta;
        if (type == EVENT)
        {
            // the game scrolls (status 1030, then 4) and runs the wait timer; then the text
            if (game.status == 4 && game.waitTimer <= 0)
            {
                game.status = 0;
                midlet.popState();
                midlet.pushState(new MenuIngameSpeech(Texts.get(game.eventTexts[unit]), game.eventFaces[unit]));
            }
            return;
        }
        if (type == MOVE)
        {
            int n = path.length - 1;
            if (time >= n * step)
            {
                game.animUnit = -1;
                game.finishMove(unit, target);
                finish();
                return;
            }
            int f0 = path[time / step], f1 = path[time / step + 1];
            int part = time % step;
            game.animUnit = unit;
            game.animSlot = 0;
            game.animDX = (Game.GetXOf(f0) - Game.GetXOf(path[0])) * FIELD_WIDTH + (Game.GetXOf(f1) - Game.GetXOf(f0)) * FIELD_WIDTH * part / step;
            game.animDY = (Game.GetYOf(f0) - Game.GetYOf(path[0])) * FIELD_HEIGHT + (Game.GetYOf(f1) - Game.GetYOf(f0)) * FIELD_HEIGHT * part / step;
            return;
        }
        if (type == MAGIC)
        {
            // the spell works at one step, the end a step later
            if (blows == 0 && time >= step)
            {
                struck[0] = target;
                result[0] = game.castSpell(unit, target);
                blows = 1;
            }
            if (blows == 1 && time >= 2 * step)
            {
                finish();
            }
            return;
        }
        // the blow at one step, the strike back at two, the end a step after the last blow
        while (time >= (blows + 1) * step)
        {
            if (blows == 0)
            {
                struck[0] = game.getUnitPos(target);
                result[0] = game.strike(unit, target);
                blows = 1;
            }
            else if (blows == 1 && game.unitValues[target] != 0
                    && game.fillAttackValues(unit, target, game.getUnitPos(unit), game.getUnitPos(target)).defenderReattack)
            {
                // the defender strikes back
                game.battleAttacker = target;
                struck[1] = game.getUnitPos(unit);
                result[1] = game.strike(target, unit);
                blows = 2;
            }
            else
            {
                game.battleAttacker = -1;
                finish();
                return;
            }
        }
    }

    private void finish()
    {
        midlet.popState();
        game.afterAction(unit, isRestorable);
        if (type == MAGIC && !Game.KI)
        {
            // the caster's result stays on the panel until the next tap
            game.spellResult.setFirst();
        }
    }

    public void paint(CLScreen s)
    {
        game.paintMap(s);
        s.setClip(26, 26, 614, 866);
        if (type == ATTACK && blows == 0 && Game.Range(game.unitValues[unit]) > 1 && step > 0)
        {
            // the shot flies from the attacker to the target
            int a = game.getUnitPos(unit), d = game.getUnitPos(target);
            int x = Game.GetXOf(a) * FIELD_WIDTH + (Game.GetXOf(d) - Game.GetXOf(a)) * FIELD_WIDTH * time / step;
            int y = Game.GetYOf(a) * FIELD_HEIGHT + (Game.GetYOf(d) - Game.GetYOf(a)) * FIELD_HEIGHT * time / step;
            s.drawSprite(x - game.screenDeltaX + 26, y - game.screenDeltaY + 26, Sprites.GFX_PROJECTILE0, 0, 20);
        }
        if (type == MAGIC && blows == 0 && step > 0)
        {
            s.drawSprite(Game.GetXOf(target) * FIELD_WIDTH - game.screenDeltaX + 26, Game.GetYOf(target) * FIELD_HEIGHT - game.screenDeltaY + 26, Sprites.GFX_PROJECTILE_MAGIC,
                    time * 16 / step % 16, 20);
        }
        for (int i = 0; i < blows; i++)
        {
            int pos = struck[i];
            String text = type == MAGIC ? game.spellText : result[i] >= 0 ? "-" + result[i] : Texts.get(result[i] == Game.MISSED ? "TXT_GAME_MISSED" : result[i] == Game.PARRIED ? "TXT_GAME_PARRIED" : "TXT_GAME_DODGED");
            s.drawText(Game.GetXOf(pos) * FIELD_WIDTH - game.screenDeltaX + 68, Game.GetYOf(pos) * FIELD_HEIGHT - game.screenDeltaY + 26 - i * 30, text, 1, 17);
        }
        game.paintFrame(s, game.infoArea);
    }
}
