package org.velnora.dsa01;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.velnora.dsa01.events.ActionTextPos;
import org.velnora.dsa01.events.ActionTextUnit;
import org.velnora.dsa01.menus.Empty;
import org.velnora.dsa01.menus.MenuHeroInfoMenu;
import org.velnora.dsa01.menus.MenuIngameResult;
import org.velnora.dsa01.menus.MenuIngameSpeech;
import org.velnora.dsa01.menus.MenuMain;
import org.velnora.dsa01.menus.MenuUnitMagic;

/**
 * A running mission: the map, the units, the turns and the rules.
 */
public class Game extends CLState
{

    // Action codes of the ring menus, overlays and animations; 9, 28 and 68 + spell are fixed.
    static final int ACTION_MOVE = 1;
    static final int ACTION_MOVE_FIELD = 2;
    static final int ACTION_MOVE_DO = 3;
    static final int ACTION_UNDO_MOVE = 4;
    static final int ACTION_ATTACK = 5;
    static final int ACTION_ATTACK_FIELD = 6;
    static final int ACTION_ATTACK_DO = 7;
    static final int ACTION_MINIMAP = 8;
    public static final int ACTION_EXIT = 9;
    static final int ACTION_CLOSE = 10;
    static final int ACTION_MISSION_GOAL = 11;
    public static final int ACTION_RING = 28;
    public static final int ACTION_MAGIC = 68;

    // Data tables (assets/data/units.txt names each one): T = unit type, t = terrain.
    static final int DATA_ANIM = 231;
    static final int DATA_CLASS = 33255;
    static final int DATA_SIDE = 33513;
    static final int DATA_MOVE_COST = 33771;
    static final int DATA_AT_MOD = 34803;
    static final int DATA_PA_MOD = 35835;
    static final int DATA_LE = 36867;
    /** AT against a living unit, + 129 against a siege engine, + 258 against a building. */
    static final int DATA_AT = 36996;
    static final int DATA_PA = 37383;
    static final int DATA_RS = 37512;
    static final int DATA_MR = 37641;
    static final int DATA_AE = 37770;
    static final int DATA_MP = 37899;
    static final int DATA_SIGHT = 38028;
    static final int DATA_DICE = 38157;
    static final int DATA_BONUS = 38286;
    static final int DATA_SUPPORT = 38415;
    static final int DATA_GOLD = 38544;
    static final int DATA_DOOR = 38673;
    static final int DATA_PRODUCE = 38802;
    static final int DATA_ATTACK_KIND = 38931;
    static final int DATA_PRODUCE_COUNT = 39060;
    static final int DATA_LEVELS = 39318;
    static final int DATA_ZFP = 39447;
    /** Spell s: kind (0 damage, 1 heal, 2 on an own unit, 3 on an enemy, 4 summon, 5 teleport), AE, range, amount. */
    static final int DATA_SPELLS = 39576;
    static final int DATA_FLAGS = 40995;
    static final int DATA_CASTER = 42027;
    static final int DATA_SPELL_CASTER = 44514;

    // unitValues columns of 224 units
    static final int UNITS = 224;
    static final int U_X = 224;
    static final int U_Y = 448;
    static final int U_PARTY = 896;
    static final int U_MOVES = 1120;
    /** Experience, 16 bit: low byte here, high byte one column on. */
    static final int U_EXP = 1344;
    /** Wounds x2: a wound adds 2, each own turn takes 1 off. */
    static final int U_WOUNDS = 1792;
    static final int U_ATTACKS = 2016;
    /** Undo: the field before the last move and its movement points + 1 (0 nothing to undo). */
    static final int U_UNDO_X = 2240;
    static final int U_UNDO_Y = 2464;
    static final int U_UNDO = 2688;
    static final int U_AE = 3136;
    static final int U_KOMA = 3360;
    static final int U_AT = 3584;
    static final int U_PA = 4928;
    static final int U_PARADES = 5152;
    static final int U_LE = 5376;
    static final int U_RS = 5600;
    static final int U_SPELLS = 6720;
    static final int U_DODGES = 6944;
    static final int U_MR = 8512;
    static final int U_LEVEL = 9408;
    static final int U_ACTIONS = 9632;
    static final int U_ANIM = 10752;
    static final int U_LE_MAX = 11200;
    static final int U_AE_MAX = 11424;
    static final int U_WEAPON = 11648;

    static final int[] HERO_TYPES = { 9, 43, 28, 29 };

    public static int ACT_CAMPAIGN;
    /** The mission being played; -1 once the campaign is finished (a final game). */
    public static int ActMission;
    /** The game's tables, loaded from the text files in the assets' data/ folder. */
    public static byte[] Data = LoadTable("data", 45200);
    /** The hero tables, loaded from the assets' numerical/ folder. */
    public static byte[] Numerical = LoadTable("numerical", 4096);
    /** The computer is moving. */
    public static boolean KI;
    /** Stays false: nothing sets it. */
    public static boolean KI_ALL;
    public static ISprite GfxMagic = Sprites.GFX_MAGIC;

    private static final CLSound[] AMBIENT = { CLSound.SND_AMBIENT_RIVER, CLSound.SND_AMBIENT_MOUNTAIN,
            CLSound.SND_AMBIENT_DUNGEON, CLSound.SND_AMBIENT_PLAINS, CLSound.SND_AMBIENT_FOREST };
    private static final CLSound[] DEAD = { CLSound.SND_DEAD0, CLSound.SND_DEAD1, CLSound.SND_DEAD2,
            CLSound.SND_DEAD3, CLSound.SND_DEAD4 };
    private static ISprite[] unitSprites;

    public int mapWidth, mapHeight;
    public byte[] mapValues = new byte[4096];
    public byte[] unitValues = new byte[UNITS * 64];
    public int actPlayer, actTurn;
    public int[] gold = new int[2];
    public int[] minDifficulty = new int[1];
    public int cursorIndex, cursorUserIndex;
    public int screenDeltaX, screenDeltaY;
    public int scrollFromX, scrollFromY, scrollToX, scrollToY, scrollActTime, scrollMaxTime;
    public int status, waitTimer, eventsViewRect;
    /** The states of the open ring session (ring, overlay, confirm ring), null when none is open. */
    public CLState[] oldState;
    public String[] missionStrings = new String[2];
    public int missionHeros, missionExperience, missionAllExperience;
    public int battleAttacker = -1;
    public int actions;
    public boolean showCursor = true, showEndOfTurnButton;
    public int displayCounter;
    /** The mission this game plays. */
    public int mission;

    /** The panel for the field under the cursor. */
    InfoArea infoArea = new InfoArea(this);
    /** Movement points needed to reach each field (-1 out of reach) and the field it is reached from. */
    final short[] reachCost = new short[1024];
    final short[] reachFrom = new short[1024];
    /** The fields the range buttons mark (cursor frame, 0 none), shown while rangeArea is InfoArea.First. */
    private byte[] rangeFields;
    private InfoArea rangeArea;
    /** The unit an Animator moves, drawn at this pixel offset with this animation slot. */
    int animUnit = -1, animDX, animDY, animSlot;
    private CLSound ambient;
    private int timer, cursorFrom = -1, cursorTime, scrollStartX, scrollStartY, kiUnit;
    private boolean ended, lost;

    /**
     * Reads every text file in the assets folder into one table: each line "OFFSET: v v v ..."
     * (decimal) sets consecutive bytes; '#' starts a comment.
     */
    static byte[] LoadTable(String folder, int size)
    {
        byte[] table = new byte[size];
        for (String file : CLResourceManager.ListAssets(folder))
        {
            for (String line : new String(CLResourceManager.ReadAsset(folder + "/" + file)).split("\n"))
            {
                int hash = line.indexOf('#');
                if (hash >= 0)
                {
                    line = line.substring(0, hash);
                }
                int colon = line.indexOf(':');
                if (colon < 0)
                {
                    continue;
                }
                int offset = Integer.parseInt(line.substring(0, colon).trim());
                for (String v : line.substring(colon + 1).trim().split("\\s+"))
                {
                    if (v.length() > 0)
                    {
                        table[offset++] = (byte) Integer.parseInt(v);
                    }
                }
            }
        }
        return table;
    }

    public static int GetIndexOf(int x, int y)
    {
        return y << 5 | x;
    }

    public static int GetXOf(int index)
    {
        return index & 31;
    }

    public static int GetYOf(int index)
    {
        return index >> 5;
    }

    /**
     * The cost of reaching level (-10..31, beyond it the nearest) in cost column 0..8 (16 bit, low
     * byte first, from Numerical 3000 on).
     */
    public static int NumTable(int column, int level)
    {
        int i = 3000 + ((Math.max(-10, Math.min(31, level)) + 10) * 9 + column) * 2;
        return (Numerical[i] & 0xff) | Numerical[i + 1] << 8;
    }

    public static int IsUnitTypeHero(int type)
    {
        for (int h = 0; h < 4; h++)
        {
            if (HERO_TYPES[h] == type)
            {
                return h;
            }
        }
        return -1;
    }

    /** Workers earn gold on gold fields. */
    public static boolean IsUnitTypeWorker(int type)
    {
        return Data[DATA_GOLD + type] > 0;
    }

    public static boolean IsUnitTypeDoor(int type)
    {
        return Data[DATA_DOOR + type] != 0;
    }

    /** The type of the border a door sits in. */
    public static int GetBorderToDoor(int type)
    {
        return Data[DATA_DOOR + type];
    }

    private static int Distance(int a, int b)
    {
        return Math.abs(GetXOf(a) - GetXOf(b)) + Math.abs(GetYOf(a) - GetYOf(b));
    }

    /** How far a type attacks: 1 for melee, the attack kind for ranged, 0 for none. */
    static int Range(int type)
    {
        return Data[DATA_ATTACK_KIND + type];
    }

    // ------------------------------------------------------------------------ campaign and saves

    /** The name part of a save: the first present hero's name, letters and digits only. */
    private static String GameName()
    {
        for (int h = 0; h < 4; h++)
        {
            if (Hero.HeroValues[h * HeroSettings.HERO_SIZE + HeroSettings.HERO_PRESENT] != 0)
            {
                String name = Hero.HeroGetName(h).replaceAll("[^A-Za-z0-9]", "");
                if (name.length() > 0)
                {
                    return name;
                }
            }
        }
        return "game";
    }

    /** The running campaign's save, null when there is none. */
    private static String CampaignFile()
    {
        for (String file : CLResourceManager.ListFiles())
        {
            if (file.startsWith("save_" + ACT_CAMPAIGN + "_"))
            {
                return file;
            }
        }
        return null;
    }

    /**
     * Saves the heroes and the campaign (campaign, mission, gold, difficulty) with the CRC32 of
     * the file, computed with them zeroed, at bytes 370..373 (big-endian). A running campaign is
     * saved as save_CAMPAIGN_NAMEnn (the one save of the campaign), a finished one (ActMission
     * -1) as final_CAMPAIGN_NAMEnn; nn is the slot. Returns the file name.
     */
    public static String SaveCampaign(int slot, int gold, int[] minDifficulty)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.write(Hero.HeroValues);
            out.writeByte(ACT_CAMPAIGN);
            out.writeByte(ActMission);
            out.writeInt(gold);
            out.writeByte(minDifficulty[0]);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        byte[] save = bytes.toByteArray();
        Arrays.fill(save, 370, 374, (byte) 0);
        CRC32 crc = new CRC32();
        crc.update(save);
        int checksum = (int) crc.getValue();
        for (int i = 0; i < 4; i++)
        {
            save[370 + i] = (byte) (checksum >> (24 - 8 * i));
        }
        String file = (ActMission < 0 ? "final_" : "save_") + ACT_CAMPAIGN + "_" + GameName() + (slot < 10 ? "0" : "") + slot;
        if (ActMission >= 0)
        {
            DeleteCampaign();
        }
        CLResourceManager.WriteFile(file, save);
        return file;
    }

    /** Deletes the running campaign's save. */
    public static void DeleteCampaign()
    {
        for (String file : CLResourceManager.ListFiles())
        {
            if (file.startsWith("save_" + ACT_CAMPAIGN + "_"))
            {
                CLResourceManager.DeleteFile(file);
            }
        }
    }

    /** Reads a save back: the heroes, then campaign, mission, gold and difficulty. */
    public void loadFromStream(DataInputStream in) throws IOException
    {
        in.readFully(Hero.HeroValues);
        ACT_CAMPAIGN = in.readByte();
        ActMission = in.readByte();
        gold[0] = in.readInt();
        minDifficulty[0] = in.readByte();
    }

    /** True when a campaign save exists. */
    public static boolean HasCampaign()
    {
        return CampaignFile() != null;
    }

    /** Starts a mission of the campaign, the heroes as they are. */
    public static void StartMission(CLMIDlet midlet, int mission)
    {
        Start(midlet, mission, 0, 0);
    }

    /** Loads the campaign save and starts its mission with the heroes of the heroes file. */
    public static void ContinueCampaign(CLMIDlet midlet)
    {
        Game game = new Game();
        try
        {
            game.loadFromStream(new DataInputStream(new ByteArrayInputStream(CLResourceManager.ReadFile(CampaignFile()))));
            Hero.Load();
        }
        catch (IOException e)
        {
            MainMenu.AddException(e);
            return;
        }
        Start(midlet, ActMission, game.gold[0], game.minDifficulty[0]);
    }

    /** Saves the campaign at the mission's start, loads the mission and shows it. */
    private static void Start(CLMIDlet midlet, int mission, int gold, int difficulty)
    {
        ActMission = mission;
        SaveCampaign(0, gold, new int[] { difficulty });
        Game game = new Game();
        game.gold[0] = gold;
        game.minDifficulty[0] = difficulty;
        game.loadMission(mission);
        CLMIDlet.game = game;
        InfoArea.First = null;
        midlet.popAllStates();
        midlet.pushState(game);
        game.beginTurn();
        if (game.ambient != null)
        {
            game.ambient.play(-1, false);
        }
    }

    /**
     * Reads assets/missions/CAMPAIGN_MISSION.txt: lines KEY=VALUE (title, goal, sound, gold,
     * xp, size, key, hero, unit) and after "map=" one line of key characters per map row.
     */
    void loadMission(int mission)
    {
        this.mission = mission;
        int[] legend = new int[128];
        int row = -1;
        for (String line : new String(CLResourceManager.ReadAsset("missions/" + ACT_CAMPAIGN + "_" + mission + ".txt")).split("\n"))
        {
            line = line.trim();
            if (row >= 0 && row < mapHeight)
            {
                for (int x = 0; x < mapWidth; x++)
                {
                    int v = legend[line.charAt(x)];
                    mapValues[GetIndexOf(x, row)] = (byte) v;
                    mapValues[3072 + GetIndexOf(x, row)] = (byte) (v >> 8);
                }
                row++;
                continue;
            }
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0)
            {
                continue;
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            String[] w = value.split("\\s+");
            int[] n = new int[w.length];
            for (int i = 0; i < w.length && key.matches("sound|gold|xp|size|hero|unit|trigger"); i++)
            {
                n[i] = Integer.parseInt(w[i]);
            }
            switch (key)
            {
            case "title":
                missionStrings[0] = value;
                break;
            case "goal":
                missionStrings[1] = value;
                break;
            case "sound":
                ambient = AMBIENT[n[0]];
                break;
            case "gold":
                gold[0] += n[0];
                gold[1] += n[1];
                break;
            case "xp":
                missionExperience = n[0];
                break;
            case "size":
                mapWidth = n[0];
                mapHeight = n[1];
                break;
            case "key":
                // each entry: the character, its ground frame, its terrain
                for (String k : value.split("\\s+"))
                {
                    String[] gt = k.substring(1).split(",");
                    legend[k.charAt(0)] = Integer.parseInt(gt[0]) | Integer.parseInt(gt[1]) << 8;
                }
                break;
            case "map":
                row = 0;
                break;
            case "hero":
                if (Hero.HeroValues[n[0] * HeroSettings.HERO_SIZE + HeroSettings.HERO_PRESENT] != 0)
                {
                    missionHeros |= 1 << n[0];
                    copyHeroValues(n[0], addUnit(HERO_TYPES[n[0]], n[1], n[2]), false);
                }
                break;
            case "unit":
                unitValues[U_ITEM + addUnit(n[0], n[1], n[2])] = (byte) (n.length > 3 ? n[3] : 0);
                break;
            case "text":
                eventFaces[Integer.parseInt(w[0])] = Integer.parseInt(w[1]);
                eventTexts[Integer.parseInt(w[0])] = w[2];
                break;
            case "trigger":
                addTrigger(n);
                break;
            }
        }
    }

    /** Puts a unit of type on the field with the values of its type; returns its number. */
    int addUnit(int type, int x, int y)
    {
        int u = 0;
        while (unitValues[u] != 0)
        {
            u++;
        }
        unitValues[u] = (byte) type;
        unitValues[U_X + u] = (byte) x;
        unitValues[U_Y + u] = (byte) y;
        unitValues[U_PARTY + u] = Data[DATA_SIDE + type];
        unitValues[U_LE + u] = unitValues[U_LE_MAX + u] = Data[DATA_LE + type];
        unitValues[U_AE + u] = unitValues[U_AE_MAX + u] = Data[DATA_AE + type];
        for (int c = 0; c < 3; c++)
        {
            unitValues[U_AT + c * UNITS + u] = Data[DATA_AT + c * 129 + type];
        }
        unitValues[U_PA + u] = Data[DATA_PA + type];
        unitValues[U_RS + u] = Data[DATA_RS + type];
        unitValues[U_MR + u] = Data[DATA_MR + type];
        return u;
    }

    /** Removes the unit and drops the events at it; an own unit's experience still counts for the mission. */
    private void killUnit(int u)
    {
        for (int i = 0; i < triggers.length; i += 8)
        {
            if (triggers[i + 5] == (byte) u)
            {
                triggers[i] |= 0x80;
            }
        }
        if (getUnitParty(u) == actPlayer + 1)
        {
            missionAllExperience += getUnitExperience(u);
        }
        int hero = IsUnitTypeHero(unitValues[u]);
        if (hero >= 0)
        {
            missionHeros &= ~(1 << hero);
        }
        for (int c = 0; c < 64; c++)
        {
            unitValues[c * UNITS + u] = 0;
        }
    }

    /**
     * The hero record's values into the hero's unit (LE and AE keep what was lost), or with
     * toHero the unit's into the record: the record keeps maxima only, so nothing goes back.
     */
    public void copyHeroValues(int hero, int unit, boolean toHero)
    {
        if (toHero || unit < 0)
        {
            return;
        }
        int r = hero * HeroSettings.HERO_SIZE;
        int lostLE = unitValues[U_LE_MAX + unit] - unitValues[U_LE + unit];
        int lostAE = unitValues[U_AE_MAX + unit] - unitValues[U_AE + unit];
        unitValues[U_LE_MAX + unit] = Hero.HeroValues[r + 8];
        unitValues[U_LE + unit] = (byte) (Hero.HeroValues[r + 8] - lostLE);
        unitValues[U_MR + unit] = Hero.HeroValues[r + 9];
        unitValues[U_AE_MAX + unit] = Hero.HeroValues[r + 10];
        unitValues[U_AE + unit] = (byte) (Hero.HeroValues[r + 10] - lostAE);
        for (int c = 0; c < 3; c++)
        {
            unitValues[U_AT + c * UNITS + unit] = Hero.HeroValues[r + 12];
        }
        unitValues[U_PA + unit] = Hero.HeroValues[r + 13];
        int slot = Hero.HeroValues[r + HeroSettings.HERO_ACT_ARMOUR];
        int armour = Hero.HeroValues[r + HeroSettings.HERO_ARMOURS + slot];
        unitValues[U_RS + unit] = (byte) (armour != 0 ? Math.min(Data[45068 + armour], Hero.HeroValues[r + HeroSettings.HERO_ARMOUR_RS + slot]) : 0);
        int weapon = Hero.HeroGetWeapon(hero, Hero.HeroValues[r + HeroSettings.HERO_ACT_WEAPON]);
        unitValues[U_WEAPON + unit] = (byte) (weapon != 0 ? Math.max(0, Data[44732 + weapon]) : 0);
    }

    public void copyAllHeroValues(boolean toHero)
    {
        for (int h = 0; h < 4; h++)
        {
            copyHeroValues(h, getHeroUnit(h), toHero);
        }
    }

    // ------------------------------------------------------------------------ units and fields

    public int getUnit(int index)
    {
        for (int u = 0; u < UNITS; u++)
        {
            if (unitValues[u] != 0 && GetIndexOf(unitValues[U_X + u], unitValues[U_Y + u]) == index)
            {
                return u;
            }
        }
        return -1;
    }

    /** The unit on the field if the player sees it. */
    private int getVisibleUnit(int index)
    {
        int u = getUnit(index);
        return u >= 0 && (getUnitParty(u) == actPlayer + 1 || (mapValues[2048 + index] & 4 << actPlayer) != 0) ? u : -1;
    }

    public int getHeroUnit(int hero)
    {
        for (int u = 0; u < UNITS; u++)
        {
            if (unitValues[u] != 0 && IsUnitTypeHero(unitValues[u]) == hero)
            {
                return u;
            }
        }
        return -1;
    }

    public int getUnitPos(int unit)
    {
        return GetIndexOf(unitValues[U_X + unit], unitValues[U_Y + unit]);
    }

    /** 1 the player's, 2 the enemy's, 0 no unit. */
    public int getUnitParty(int unit)
    {
        return unitValues[U_PARTY + unit];
    }

    public int getUnitExperience(int unit)
    {
        return (unitValues[U_EXP + unit] & 0xff) | (unitValues[U_EXP + UNITS + unit] & 0xff) << 8;
    }

    /** Adds experience; types that gain levels rise one every 50 (at most 3): AT, PA +1, LE +2. */
    private void addExperience(int unit, int exp)
    {
        int type = unitValues[unit];
        exp += getUnitExperience(unit);
        unitValues[U_EXP + unit] = (byte) exp;
        unitValues[U_EXP + UNITS + unit] = (byte) (exp >> 8);
        while (Data[DATA_LEVELS + type] != 0 && unitValues[U_LEVEL + unit] < 3 && exp >= 50 * (unitValues[U_LEVEL + unit] + 1))
        {
            unitValues[U_LEVEL + unit]++;
            for (int c = 0; c < 3; c++)
            {
                unitValues[U_AT + c * UNITS + unit]++;
            }
            if (unitValues[U_PA + unit] > 0)
            {
                unitValues[U_PA + unit]++;
            }
            unitValues[U_LE_MAX + unit] += 2;
            unitValues[U_LE + unit] += 2;
            (getUnitParty(unit) == actPlayer + 1 ? CLSound.SND_EXPERIENCE : CLSound.SND_EXPERIENCE_ENEMY).play(1, true);
        }
    }

    /** The wound points (2 a wound); the panel shows half, rounded up. */
    public int getWounds(int unit)
    {
        return unitValues[U_WOUNDS + unit];
    }

    public int getSymbolLE(int unit)
    {
        return Data[DATA_CLASS + unitValues[unit]] != 0 ? InfoArea.SYMBOL_LE_SG : InfoArea.SYMBOL_LE_NE;
    }

    public int getAnimatedLE(int unit)
    {
        return Math.max(0, unitValues[U_LE + unit]);
    }

    /** A hero at LE 0 or below is unconscious instead of dead. */
    public boolean isUnconscious(int unit)
    {
        return IsUnitTypeHero(unitValues[unit]) >= 0 && unitValues[U_LE + unit] <= 0;
    }

    /** A hero below LE 0 is in koma: dead when the countdown (half turns) runs out. */
    public boolean isKoma(int unit)
    {
        return unitValues[U_KOMA + unit] != 0;
    }

    /** The highest support in percent a living unit gets from an own unit next to it. */
    public int isUnitSupported(int unit)
    {
        int best = 0;
        if (unitValues[unit] == 0 || Data[DATA_CLASS + unitValues[unit]] != 0)
        {
            return 0;
        }
        int x = unitValues[U_X + unit], y = unitValues[U_Y + unit];
        for (int d = 0; d < 4; d++)
        {
            int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0), ny = y + (d == 2 ? 1 : d == 3 ? -1 : 0);
            if (nx < 0 || ny < 0 || nx >= mapWidth || ny >= mapHeight)
            {
                continue;
            }
            int n = getUnit(GetIndexOf(nx, ny));
            if (n >= 0 && getUnitParty(n) == getUnitParty(unit))
            {
                best = Math.max(best, Data[DATA_SUPPORT + unitValues[n]]);
            }
        }
        return best;
    }

    /** Gold a worker earns a turn on the field (its own when x is negative): its type's, on gold fields. */
    public int getGoldForField(int unit, int x, int y)
    {
        int index = x < 0 ? getUnitPos(unit) : GetIndexOf(x, y);
        return (mapValues[3072 + index] & 0xf) == 1 ? Data[DATA_GOLD + unitValues[unit]] : 0;
    }

    public boolean isUnitTypeProducer(int type)
    {
        return Data[DATA_PRODUCE_COUNT + type] > 0;
    }

    // ------------------------------------------------------------------------ magic, items and production

    // Action codes of the magic, item and production rings; ACTION_MAGIC_AMOUNT + step picks a spell's amount.
    static final int ACTION_SPELLS = 40;
    static final int ACTION_MAGIC_FIELD = 41;
    static final int ACTION_MAGIC_DO = 42;
    static final int ACTION_TAKE = 43;
    static final int ACTION_TAKE_FIELD = 44;
    static final int ACTION_GIVE = 45;
    static final int ACTION_GIVE_FIELD = 46;
    static final int ACTION_HERO = 47;
    /** + the extra drunk: 1 healing potion, 4 astral potion. */
    static final int ACTION_USE = 48;
    static final int ACTION_PRODUCE = 58;
    static final int ACTION_PRODUCE_TYPE = 59;
    static final int ACTION_MAGIC_AMOUNT = 100;

    // Tables of assets/data/magic.txt (producible and cost: units.txt)
    static final int DATA_ROOM = 39189;
    static final int DATA_SPELL_STEPS = 39628;
    static final int DATA_SPELL_VALUE = 39641;
    static final int DATA_PRODUCIBLE = 40479;
    static final int DATA_COST = 40737;
    static final int DATA_POISON = 40608;
    static final int DATA_EXTRA_RESTORES = 45174;

    /** The item code of an item lying on the field (a unit of no party). */
    static final int U_ITEM = 672;
    static final int U_AXX = 7392;
    static final int U_FALK = 7616;
    static final int U_BLITZ = 7840;
    static final int U_BLITZ_MALUS = 8064;
    static final int U_CORPO = 8736;
    static final int U_CORPO_AT = 8960;
    static final int U_CORPO_PA = 9184;
    static final int U_POISON = 10080;
    static final int U_ARMA = 12320;
    static final int U_ARMA_RS = 12544;
    static final int U_FALK_BONUS = 13664;

    /** The turns column and value columns (0 none) of the effect spells 5..9. */
    private static final int[][] EFFECTS = { { U_ARMA, U_ARMA_RS, 0 }, { U_AXX, 0, 0 }, { U_BLITZ, U_BLITZ_MALUS, 0 },
            { U_CORPO, U_CORPO_AT, U_CORPO_PA }, { U_FALK, U_FALK_BONUS, 0 } };
    private static final int[] SPELL_RINGS = { CLMenu.RING_IGNIFAXIUS, CLMenu.RING_FULMINICTUS, CLMenu.RING_BRAZORAGH,
            CLMenu.RING_TAIRACH, CLMenu.RING_BALSAM, CLMenu.RING_ARMATRUTZ, CLMenu.RING_AXXELERATUS, CLMenu.RING_BLITZ,
            CLMenu.RING_CORPOFRIGO, CLMenu.RING_FALKENAUGE, CLMenu.RING_SKELETTARIUS, CLMenu.RING_OGERRUF, CLMenu.RING_TRANSVERSALIS };
    private static final CLSound[] SPELL_SOUNDS = { CLSound.SND_MAGIC00, CLSound.SND_MAGIC01, CLSound.SND_MAGIC02,
            CLSound.SND_MAGIC03, CLSound.SND_MAGIC04, CLSound.SND_MAGIC05, CLSound.SND_MAGIC06, CLSound.SND_MAGIC07,
            CLSound.SND_MAGIC08, CLSound.SND_MAGIC09, CLSound.SND_MAGIC10, CLSound.SND_MAGIC11, CLSound.SND_MAGIC12 };

    /** The spell being cast and its steps; what the last cast did, for the panel and the map. */
    int magicSpell, magicAmount = 1;
    InfoArea spellResult;
    String spellText;
    /** The first free field computeActionTypeProduce found. */
    int produceField;

    /** Sets actions to the free fields next to index that type can stand on, produceField to the first. */
    public void computeActionTypeProduce(int index, int type)
    {
        actions = 0;
        for (int d = 0; d < 4; d++)
        {
            int x = GetXOf(index) + (d == 0 ? 1 : d == 1 ? -1 : 0), y = GetYOf(index) + (d == 2 ? 1 : d == 3 ? -1 : 0);
            int n = GetIndexOf(x, y);
            if (x >= 0 && y >= 0 && x < mapWidth && y < mapHeight && getUnit(n) < 0 && Data[DATA_MOVE_COST + type * 8 + (mapValues[3072 + n] & 0xf)] != 0)
            {
                if (actions++ == 0)
                {
                    produceField = n;
                }
            }
        }
    }

    /** The unit's party has room for one more producible unit: its buildings' room against their number. */
    public boolean partyCanProduce(int unit)
    {
        int room = 0, used = 0;
        for (int u = 0; u < UNITS; u++)
        {
            if (unitValues[u] != 0 && getUnitParty(u) == getUnitParty(unit))
            {
                room += Data[DATA_ROOM + unitValues[u]];
                used += Data[DATA_PRODUCIBLE + unitValues[u]] != 0 ? 1 : 0;
            }
        }
        return used < room;
    }

    /** The building produces now: not yet this turn, a free field, room, and gold for its cheapest type. */
    private boolean canProduce(int unit)
    {
        int type = unitValues[unit], first = Data[DATA_PRODUCE + type], cheapest = Integer.MAX_VALUE;
        for (int t = first; t < first + Data[DATA_PRODUCE_COUNT + type]; t++)
        {
            cheapest = Math.min(cheapest, Data[DATA_COST + t]);
        }
        computeActionTypeProduce(getUnitPos(unit), first);
        return (unitValues[U_ACTIONS + unit] & 0x7f) == 0 && actions > 0 && partyCanProduce(unit) && gold[getUnitParty(unit) - 1] >= cheapest;
    }

    boolean isItem(int unit)
    {
        return unitValues[unit] != 0 && getUnitParty(unit) == 0;
    }

    /** The fields next to the unit with an item lying there (items) or with a hero. */
    int[] neighbours(int unit, boolean items)
    {
        int[] found = new int[4];
        int n = 0;
        for (int d = 0; d < 4; d++)
        {
            int x = unitValues[U_X + unit] + (d == 0 ? 1 : d == 1 ? -1 : 0), y = unitValues[U_Y + unit] + (d == 2 ? 1 : d == 3 ? -1 : 0);
            int u = x >= 0 && y >= 0 && x < mapWidth && y < mapHeight ? getUnit(GetIndexOf(x, y)) : -1;
            if (u >= 0 && (items ? isItem(u) : IsUnitTypeHero(unitValues[u]) >= 0))
            {
                found[n++] = GetIndexOf(x, y);
            }
        }
        return Arrays.copyOf(found, n);
    }

    /** The hero's slot holding extra e, -1 none. */
    private static int extraSlot(int hero, int e)
    {
        for (int i = 0; i < HeroSettings.HERO_SLOTS; i++)
        {
            if (Hero.HeroValues[hero * HeroSettings.HERO_SIZE + HeroSettings.HERO_EXTRAS + i] == e)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The hero's unit takes the item lying there into the first free weapon, armour (its RS as
     * condition) or extras slot; false when those slots are full.
     */
    boolean takeItem(int unit, int item)
    {
        int hero = IsUnitTypeHero(unitValues[unit]), code = unitValues[U_ITEM + item] & 0xff;
        int first = code < 64 ? HeroSettings.HERO_WEAPONS : code < 128 ? HeroSettings.HERO_ARMOURS : HeroSettings.HERO_EXTRAS;
        int id = code < 64 ? code + 1 : code < 128 ? code - 63 : code - 127;
        int base = hero * HeroSettings.HERO_SIZE + first, slot = 0;
        while (slot < HeroSettings.HERO_SLOTS && Hero.HeroValues[base + slot] != 0)
        {
            slot++;
        }
        if (slot == HeroSettings.HERO_SLOTS)
        {
            return false;
        }
        Hero.HeroValues[base + slot] = (byte) id;
        if (first == HeroSettings.HERO_ARMOURS)
        {
            Hero.HeroValues[base + slot + 32] = Data[45068 + id];
        }
        Hero.HeroUpdateATPA(hero);
        killUnit(item);
        copyHeroValues(hero, unit, false);
        CLSound.SND_TAKE.play(1, true);
        return true;
    }

    /** The hero's unit drinks extra e: Data[45174 + e] LE (healing potion) or AE (astral potion) up to its maximum. */
    void useExtra(int unit, int e)
    {
        int hero = IsUnitTypeHero(unitValues[unit]);
        Hero.HeroValues[hero * HeroSettings.HERO_SIZE + HeroSettings.HERO_EXTRAS + extraSlot(hero, e)] = 0;
        int col = e == 1 ? U_LE : U_AE, max = e == 1 ? U_LE_MAX : U_AE_MAX;
        unitValues[col + unit] = (byte) Math.min(unitValues[max + unit], unitValues[col + unit] + Data[DATA_EXTRA_RESTORES + e]);
        unitValues[U_ACTIONS + unit]++;
    }

    /** AT changed by the unit's effects: Axxeleratus +2, Blitz and Corpofrigo less, Falkenauge more for a shot. */
    int effectAT(int unit, boolean ranged)
    {
        return (unitValues[U_AXX + unit] != 0 ? 2 : 0) - unitValues[U_BLITZ_MALUS + unit] - unitValues[U_CORPO_AT + unit]
                + (ranged ? unitValues[U_FALK_BONUS + unit] : 0);
    }

    /** The defender's PA or dodge changed by its effects (Axxeleratus dodges +2), -2 against an attacker under Axxeleratus. */
    int effectPA(int defender, int attacker, boolean dodge)
    {
        return (dodge && unitValues[U_AXX + defender] != 0 ? 2 : 0) - unitValues[U_BLITZ_MALUS + defender] - unitValues[U_CORPO_PA + defender]
                - (unitValues[U_AXX + attacker] != 0 ? 2 : 0);
    }

    /** RS with Armatrutz: its RS split in three, the first part against blows, the last against shots. */
    int effectRS(int unit, boolean ranged)
    {
        int m = unitValues[U_ARMA_RS + unit];
        return unitValues[U_RS + unit] + (ranged ? m / 3 : (m + 2) / 3);
    }

    /** What n steps of the spell give: dice, LE, an effect's value. */
    int spellAmount(int spell, int n)
    {
        int s = DATA_SPELLS + spell * 4;
        return n * (Data[s] == 2 || Data[s] == 3 ? Data[DATA_SPELL_VALUE + spell] : Data[s + 3]);
    }

    /**
     * A target of the unit's spell: damage and effects on foes (kinds 0, 3) a visible foe, heal
     * (1) an own living unit below its LE max, effects on own units (2) an own living unit, summon
     * and teleport (4, 5) a free visible field the summoned type or the caster can stand on.
     */
    boolean isMagicTarget(int unit, int spell, int field)
    {
        int s = DATA_SPELLS + spell * 4, kind = Data[s], party = getUnitParty(unit);
        if (GetXOf(field) >= mapWidth || GetYOf(field) >= mapHeight || Distance(getUnitPos(unit), field) > Data[s + 2])
        {
            return false;
        }
        int u = getUnit(field);
        boolean seen = (mapValues[2048 + field] & 4 << party - 1) != 0;
        if (kind >= 4)
        {
            int type = kind == 4 ? Data[s + 3] : unitValues[unit];
            return u < 0 && seen && Data[DATA_MOVE_COST + type * 8 + (mapValues[3072 + field] & 0xf)] != 0;
        }
        if (u < 0 || isItem(u))
        {
            return false;
        }
        if (kind == 0 || kind == 3)
        {
            return getUnitParty(u) != party && !isUnconscious(u) && seen;
        }
        return getUnitParty(u) == party && Data[DATA_CLASS + unitValues[u]] == 0 && (kind == 2 || unitValues[U_LE + u] < unitValues[U_LE_MAX + u]);
    }

    /** The ring over the game: the unit's ring session starts with it. */
    private void openRing(CLMenu m)
    {
        m.setInfoArea(preview(infoArea));
        oldState = new CLState[3];
        oldState[0] = m;
        midlet.pushState(m);
    }

    /** The caster's spells: each it knows, castable now or disabled, its AE cost in the preview. */
    private void openSpells(int unit)
    {
        closeAll();
        CLMenu m = new CLMenu(this, unit, unit);
        for (int spell = 0; spell < 13; spell++)
        {
            if (getUnitZfP(unit, spell) > 0)
            {
                InfoArea ia = new InfoArea(this);
                boolean can = unitCanMagic(unit, ACTION_MAGIC + spell, ia);
                int cost = Data[DATA_SPELLS + spell * 4 + 1];
                ia.fillUnitAstral(unit, cost, cost * Math.max(1, Data[DATA_SPELL_STEPS + spell]), spell);
                m.add(can ? SPELL_RINGS[spell] : SPELL_RINGS[spell] | 0x80, Texts.getIndexed("TXT_SPELL_00", spell), can ? ACTION_MAGIC + spell : -1, ia);
            }
        }
        m.add(CLMenu.RING_CLOSE, Texts.get("TXT_ACTION_CLOSE"), ACTION_CLOSE, preview(infoArea));
        openRing(m);
    }

    /** A spell picked: the ring of its amounts (those the AE pays for enabled), else its targets. */
    private void chooseSpell(int unit, int spell)
    {
        magicSpell = spell;
        magicAmount = 1;
        int steps = Data[DATA_SPELL_STEPS + spell], cost = Data[DATA_SPELLS + spell * 4 + 1];
        if (steps == 0)
        {
            magicTargets(unit);
            return;
        }
        closeAll();
        CLMenu m = new CLMenu(this, unit, unit);
        for (int n = 1; n <= steps; n++)
        {
            InfoArea ia = new InfoArea(this);
            ia.fillUnitAstral(unit, n * cost, n * cost, spell);
            boolean can = unitValues[U_AE + unit] >= n * cost;
            // a heal shows its LE on the Balsam number ring, the others on their own
            int ring = (Data[DATA_SPELLS + spell * 4] == 1 ? CLMenu.RING_BALSAM_NUMBER : SPELL_RINGS[spell]) | spellAmount(spell, n) << 8;
            m.add(can ? ring : ring | 0x80, Texts.getIndexed("TXT_SPELL_00", spell) + ": " + n * cost + Texts.get("TXT_ACTION_AE"),
                    can ? ACTION_MAGIC_AMOUNT + n : -1, ia);
        }
        m.add(CLMenu.RING_CLOSE, Texts.get("TXT_ACTION_CLOSE"), ACTION_CLOSE, preview(infoArea));
        openRing(m);
    }

    /** The overlay of the spell's targets. */
    private void magicTargets(int unit)
    {
        int kind = Data[DATA_SPELLS + magicSpell * 4];
        byte[] fields = new byte[1024];
        for (int f = 0; f < 1024; f++)
        {
            fields[f] = (byte) (isMagicTarget(unit, magicSpell, f) ? kind == 0 || kind == 3 ? 19 : 5 : 0);
        }
        openOverlay(ACTION_MAGIC_FIELD, unit, fields, false);
    }

    private void startSpell(int unit, int field)
    {
        unitValues[U_SPELLS + unit]--;
        unitValues[U_UNDO + unit] = 0;
        unitValues[U_ACTIONS + unit]++;
        setCursor(field, true, true);
        midlet.pushState(new Animator(this, Animator.MAGIC, unit + UNITS * field, true));
    }

    void playSpellSound()
    {
        SPELL_SOUNDS[magicSpell].play(1, true);
    }

    /**
     * Casts magicSpell with magicAmount steps from the unit on the field: d20 <= 10 + ZfP (less the
     * target's MR for effects on foes) succeeds and costs the AE, a failure half of it. Damage hits
     * the target, heal raises its LE (and ends a koma), effects set their turns and values,
     * summon puts the type there for the caster's party, teleport moves the caster there.
     * spellText and spellResult (fillUnitAE) tell what it did; returns the damage, or MISSED.
     */
    int castSpell(int unit, int field)
    {
        int spell = magicSpell, s = DATA_SPELLS + spell * 4, kind = Data[s];
        int cost = magicAmount * Data[s + 1], amount = spellAmount(spell, magicAmount), target = getUnit(field);
        int mr = kind == 3 ? unitValues[U_MR + target] : 0;
        boolean failed = CLResourceManager.Random(20) + 1 > 10 + getUnitZfP(unit, spell) - mr;
        cost = failed ? (cost + 1) / 2 : cost;
        unitValues[U_AE + unit] -= cost;
        int result = failed ? MISSED : 0;
        spellText = Texts.get(failed ? "TXT_INFOAREA_FAILED" : "TXT_INFOAREA_SUCCESS");
        if (failed)
        {
            // nothing happens
        }
        else if (kind == 0)
        {
            for (int i = 0; i < amount; i++)
            {
                result += CLResourceManager.Random(6) + 1;
            }
            spellText = "-" + result;
            hit(unit, target, result);
        }
        else if (kind == 1)
        {
            int le = Math.min(unitValues[U_LE_MAX + target], unitValues[U_LE + target] + amount);
            spellText = "+" + (le - unitValues[U_LE + target]);
            unitValues[U_LE + target] = (byte) le;
            if (le > 0)
            {
                unitValues[U_KOMA + target] = 0;
            }
            setUnitAnim(target);
        }
        else if (kind <= 3)
        {
            int[] e = EFFECTS[spell - 5];
            unitValues[e[0] + target] = Data[s + 3];
            for (int c = 1; c < 3; c++)
            {
                if (e[c] != 0)
                {
                    unitValues[e[c] + target] = (byte) amount;
                }
            }
            if (e[0] == U_AXX)
            {
                unitValues[U_MOVES + target] *= 2;
            }
        }
        else
        {
            int u = kind == 4 ? addUnit(Data[s + 3], GetXOf(field), GetYOf(field)) : unit;
            unitValues[U_PARTY + u] = (byte) getUnitParty(unit);
            unitValues[U_X + u] = (byte) GetXOf(field);
            unitValues[U_Y + u] = (byte) GetYOf(field);
            setUnitAnim(u);
            showFOW();
        }
        spellResult = new InfoArea(this);
        spellResult.fillUnitAE(unit, cost, failed, kind == 0 ? Math.max(0, result) : 0);
        return result;
    }

    /** The computer's caster casts a damage spell at the weakest foe it reaches; false when it has none. */
    private boolean kiCast(int unit)
    {
        for (int spell = 0; spell < 13; spell++)
        {
            if (Data[DATA_SPELLS + spell * 4] == 0 && unitCanMagic(unit, ACTION_MAGIC + spell, null))
            {
                int best = -1;
                for (int f = 0; f < 1024; f++)
                {
                    if (isMagicTarget(unit, spell, f) && (best < 0 || unitValues[U_LE + getUnit(f)] < unitValues[U_LE + getUnit(best)]))
                    {
                        best = f;
                    }
                }
                magicSpell = spell;
                magicAmount = 1;
                startSpell(unit, best);
                return true;
            }
        }
        return false;
    }

    /**
     * The ring entries of magic (casters), take, give, hero and use (heroes) and produce
     * (producers), each with its preview.
     */
    private void addMagicItemsAndProduction(CLMenu menu, int unit, InfoArea infoArea)
    {
        int type = unitValues[unit], hero = IsUnitTypeHero(type);
        if (Data[DATA_CASTER + type] != 0)
        {
            boolean can = false;
            for (int spell = 0; spell < 13; spell++)
            {
                can |= unitCanMagic(unit, ACTION_MAGIC + spell, null);
            }
            menu.add(can ? CLMenu.RING_MAGIC : CLMenu.RING_MAGIC | 0x80, Texts.get("TXT_ACTION_MAGIC"), can ? ACTION_SPELLS : -1, preview(infoArea));
        }
        if (hero >= 0)
        {
            int[] items = neighbours(unit, true);
            if (items.length > 0)
            {
                InfoArea ia = preview(infoArea);
                ia.fillExtra(getUnit(items[0]));
                for (int f : items)
                {
                    ia.addMarker(1 << 12 | f);
                }
                menu.add(CLMenu.RING_TAKE, Texts.get("TXT_ACTION_TAKE"), ACTION_TAKE, ia);
            }
            int[] heroes = neighbours(unit, false);
            if (heroes.length > 0)
            {
                InfoArea ia = preview(infoArea);
                for (int f : heroes)
                {
                    ia.addMarker(1 << 12 | f);
                }
                menu.add(CLMenu.RING_GIVE, Texts.get("TXT_ACTION_GIVE"), ACTION_GIVE, ia);
            }
            menu.add(CLMenu.RING_HERO, Texts.get("TXT_ACTION_HERO"), ACTION_HERO, preview(infoArea));
            for (int e = 1; e <= 4; e += 3)
            {
                if (extraSlot(hero, e) >= 0)
                {
                    boolean can = e == 1 ? unitValues[U_LE + unit] < unitValues[U_LE_MAX + unit] : unitValues[U_AE + unit] < unitValues[U_AE_MAX + unit];
                    int ring = e == 1 ? CLMenu.RING_HEAL : CLMenu.RING_ASTRAL;
                    menu.add(can ? ring : ring | 0x80, Texts.get("TXT_ACTION_USE") + Texts.getIndexed("TXT_EXTRAS_00", e), can ? ACTION_USE + e : -1, preview(infoArea));
                }
            }
        }
        if (isUnitTypeProducer(type))
        {
            int first = Data[DATA_PRODUCE + type], ring = CLMenu.GetUnitProduceIcon(first);
            InfoArea ia = new InfoArea(this);
            ia.fillUnit(unit, false, -1, true);
            ia.fillProduction(unit, first);
            boolean can = canProduce(unit);
            menu.add(can ? ring : ring | 0x80, Texts.get("TXT_ACTION_PRODUCE"), can ? ACTION_PRODUCE : -1, ia);
        }
    }

    /** The actions of magic, items and production (menuAction's). */
    private void magicItemsAndProductionAction(int action, int value, int index)
    {
        int unit = value % UNITS, hero = IsUnitTypeHero(unitValues[unit]);
        if (action >= ACTION_MAGIC && action < ACTION_MAGIC + 13)
        {
            chooseSpell(unit, action - ACTION_MAGIC);
            return;
        }
        if (action > ACTION_MAGIC_AMOUNT)
        {
            magicAmount = action - ACTION_MAGIC_AMOUNT;
            magicTargets(unit);
            return;
        }
        switch (action)
        {
        case ACTION_SPELLS:
            openSpells(unit);
            break;
        case ACTION_MAGIC_FIELD:
            int kind = Data[DATA_SPELLS + magicSpell * 4], cost = magicAmount * Data[DATA_SPELLS + magicSpell * 4 + 1], t = getUnit(index);
            InfoArea ia = new InfoArea(this);
            ia.fillUnitAstral(unit, cost, cost, magicSpell);
            ia.addMarker((kind == 0 || kind == 3 ? 2 : 1) << 12 | index);
            confirm(unit, index, t >= 0 && isUnconscious(t) ? CLMenu.RING_HEAL_UNCONSCIOUS : SPELL_RINGS[magicSpell], "TXT_ACTION_CAST", ACTION_MAGIC_DO, ia);
            break;
        case ACTION_MAGIC_DO:
            closeAll();
            startSpell(unit, cursorIndex);
            break;
        case ACTION_TAKE:
        case ACTION_GIVE:
            int[] fields = neighbours(unit, action == ACTION_TAKE);
            if (fields.length == 1)
            {
                magicItemsAndProductionAction(action + 1, unit, fields[0]);
                break;
            }
            byte[] marks = new byte[1024];
            for (int f : fields)
            {
                marks[f] = 5;
            }
            openOverlay(action + 1, unit, marks, false);
            break;
        case ACTION_TAKE_FIELD:
            closeAll();
            if (takeItem(unit, getUnit(index)))
            {
                unitValues[U_ACTIONS + unit]++;
            }
            else
            {
                playSoundError();
            }
            menuAction(ACTION_RING, unit, -1);
            break;
        case ACTION_GIVE_FIELD:
        case ACTION_HERO:
            closeAll();
            MainMenu.ActHero = hero;
            MainMenu.SecondUnit = action == ACTION_HERO ? unit : getUnit(index);
            MainMenu.SecondHero = action == ACTION_HERO ? -1 : IsUnitTypeHero(unitValues[MainMenu.SecondUnit]);
            midlet.pushState(new org.velnora.dsa01.menus.MenuHeroExtrasMenu());
            break;
        case ACTION_USE + 1:
        case ACTION_USE + 4:
            closeAll();
            useExtra(unit, action - ACTION_USE);
            menuAction(ACTION_RING, unit, -1);
            break;
        case ACTION_PRODUCE:
            closeAll();
            int first = Data[DATA_PRODUCE + unitValues[unit]];
            computeActionTypeProduce(getUnitPos(unit), first);
            midlet.pushState(new Selector(this, ACTION_PRODUCE_TYPE, unit, first, produceField, Data[DATA_PRODUCE_COUNT + unitValues[unit]], 1));
            break;
        case ACTION_PRODUCE_TYPE:
            int type = value / UNITS, party = getUnitParty(unit);
            computeActionTypeProduce(getUnitPos(unit), type);
            if (gold[party - 1] < Data[DATA_COST + type] || actions == 0 || !partyCanProduce(unit))
            {
                playSoundError();
                break;
            }
            closeAll();
            gold[party - 1] -= Data[DATA_COST + type];
            setUnitAnim(addUnit(type, GetXOf(produceField), GetYOf(produceField)));
            showFOW();
            unitValues[U_ACTIONS + unit]++;
            setUnitAnim(unit);
            unitsClose();
            break;
        }
    }

    // ------------------------------------------------------------------------ events

    private static final EventAction[] EVENT_ACTIONS = { new ActionTextPos(), new ActionTextUnit() };
    /**
     * The mission's triggers, 8 bytes each: [0] flags (0x80 done), [1] text id, [2] 0x80 move the
     * user cursor, 0x40 keep the view rectangle, low 6 bits wait seconds, [3] [4] field, [5] unit
     * or -1, [6] condition (0 mission start, 1 a player unit on the field, 2 turn [7] reached).
     */
    byte[] triggers = new byte[0];
    EventAction[] triggerActions = new EventAction[0];
    /** The event texts' keys and faces by text id. */
    String[] eventTexts = new String[64];
    int[] eventFaces = new int[64];

    /** A mission's trigger line: action (0 ActionTextPos, 1 ActionTextUnit), condition, turn, text, flags, x, y. */
    private void addTrigger(int[] n)
    {
        int i = triggers.length;
        triggers = Arrays.copyOf(triggers, i + 8);
        triggerActions = Arrays.copyOf(triggerActions, i / 8 + 1);
        triggerActions[i / 8] = EVENT_ACTIONS[n[0]];
        byte[] record = { 0, (byte) n[3], (byte) n[4], (byte) n[5], (byte) n[6], -1, (byte) n[1], (byte) n[2] };
        System.arraycopy(record, 0, triggers, i, 8);
    }

    /** The view scrolls to the event (status 1030, then 4), then the wait timer runs. */
    private void updateEvents(int delta)
    {
        if (status == 1030)
        {
            scrollActTime = Math.min(scrollActTime + delta, scrollMaxTime);
            setScreenXY(scrollFromX + (scrollToX - scrollFromX) * scrollActTime / scrollMaxTime,
                    scrollFromY + (scrollToY - scrollFromY) * scrollActTime / scrollMaxTime);
            if (scrollActTime == scrollMaxTime)
            {
                status >>= 8;
            }
        }
        else if (status == 4)
        {
            waitTimer -= delta;
        }
    }

    /**
     * Each trigger's status: its condition met in the player's turn 1, in the enemy's 2, done 4;
     * its action decides on it (once, in the player's turn, one event at a time).
     */
    public void handleEvents(boolean persistent, boolean enemyTurn)
    {
        for (int t = 0; t < triggerActions.length; t++)
        {
            int i = t * 8, condition = triggers[i + 6];
            int u = getUnit(GetIndexOf(triggers[i + 3], triggers[i + 4]));
            int status = 0;
            if (condition == 0 || condition == 1 && u >= 0 && getUnitParty(u) == actPlayer + 1 || condition == 2 && actTurn >= triggers[i + 7])
            {
                status = enemyTurn ? 2 : 1;
            }
            if ((triggers[i] & 0x80) != 0)
            {
                status |= 4;
            }
            triggerActions[t].handle(this, triggers, i, status, persistent, false, 0);
        }
    }

    /** The tree picture of a forest field, fixed by its position. */
    public int computeTreeIndexPos(int field)
    {
        return (GetXOf(field) * 5 + GetYOf(field) * 3) & 7;
    }

    private boolean isAwake(int unit)
    {
        return unitValues[unit] != 0 && !isUnconscious(unit);
    }

    public boolean unitCanMove(int unit)
    {
        return isAwake(unit) && unitValues[U_MOVES + unit] > 0;
    }

    public boolean unitCanAttack(int unit)
    {
        return isAwake(unit) && unitValues[U_ATTACKS + unit] > 0;
    }

    /** The unit's party is moving and it can still move, attack or cast. */
    public boolean unitCanAct(int unit)
    {
        if (!isAwake(unit) || getUnitParty(unit) != (actTurn & 1) + 1)
        {
            return false;
        }
        if (unitCanMove(unit) || unitCanAttack(unit) || isUnitTypeProducer(unitValues[unit]) && canProduce(unit))
        {
            return true;
        }
        for (int s = 0; s < 13; s++)
        {
            if (unitCanMagic(unit, ACTION_MAGIC + s, null))
            {
                return true;
            }
        }
        return false;
    }

    /** Spell value: a hero's record (offset 22 + spell), a caster type's table value. */
    public int getUnitZfP(int unit, int spell)
    {
        int type = unitValues[unit];
        int hero = IsUnitTypeHero(type);
        if ((Data[DATA_CASTER + type] & Data[DATA_SPELL_CASTER + spell]) == 0)
        {
            return 0;
        }
        return hero >= 0 ? Hero.HeroValues[hero * HeroSettings.HERO_SIZE + 22 + spell] : Data[DATA_ZFP + type];
    }

    /**
     * The unit can cast spell action - 68 now: it knows it, has a cast and the AE left, and a
     * target is in range; markers, when given, get one marker on each target.
     */
    public boolean unitCanMagic(int unit, int action, InfoArea markers)
    {
        int spell = action - ACTION_MAGIC;
        int s = DATA_SPELLS + spell * 4, kind = Data[s];
        if (!isAwake(unit) || unitValues[U_SPELLS + unit] <= 0 || getUnitZfP(unit, spell) <= 0 || unitValues[U_AE + unit] < Data[s + 1])
        {
            return false;
        }
        boolean target = false;
        for (int i = 0; i < 1024; i++)
        {
            if (isMagicTarget(unit, spell, i))
            {
                target = true;
                if (markers != null)
                {
                    markers.addMarker((kind == 0 || kind == 3 ? 2 : 1) << 12 | i);
                }
            }
        }
        return target;
    }

    /** The unit's picture: slot 32 standing, 40 done for this turn, 56 unconscious (animation bits 0x18). */
    public void setUnitAnim(int unit)
    {
        int anim = 0;
        if (isUnconscious(unit))
        {
            anim = 0x18;
        }
        else if (getUnitParty(unit) == (actTurn & 1) + 1 && (unitValues[U_ACTIONS + unit] & 0x7f) != 0 && !unitCanAct(unit))
        {
            anim = 0x08;
        }
        unitValues[U_ANIM + unit] = (byte) anim;
    }

    /** A unit has finished: the end-of-turn button and the panel follow. */
    public void unitsClose()
    {
        showEndOfTurnButton = !isNextUntouchedUnit(midlet.getState() instanceof CLMenu);
        fillField(cursorIndex);
    }

    /** The next own unit after the one on the field that can act and has done nothing yet, -1 none. */
    public int getNextUntouchedUnit(int index)
    {
        int cur = index >= 0 ? getUnit(index) : -1;
        for (int i = 1; i <= UNITS; i++)
        {
            int u = (cur + i) % UNITS;
            if (u != cur && unitValues[u] != 0 && getUnitParty(u) == actPlayer + 1 && unitValues[U_ACTIONS + u] == 0 && unitCanAct(u))
            {
                return u;
            }
        }
        return -1;
    }

    /** An untouched own unit is left; other: one besides the unit at the cursor. */
    public boolean isNextUntouchedUnit(boolean other)
    {
        return getNextUntouchedUnit(other ? cursorIndex : -1) >= 0;
    }

    /**
     * Fills reachCost and reachFrom for the unit with points movement points: terrain costs of
     * its type (0 impassable), four neighbours, every unit blocks. Returns the free fields in reach.
     */
    int computeMoveRange(int unit, int points)
    {
        Arrays.fill(reachCost, (short) -1);
        int type = unitValues[unit];
        boolean[] occupied = new boolean[1024];
        for (int u = 0; u < UNITS; u++)
        {
            if (unitValues[u] != 0)
            {
                occupied[getUnitPos(u)] = true;
            }
        }
        int[] queue = new int[4096];
        int head = 0, tail = 0, count = 0;
        queue[tail++] = getUnitPos(unit);
        reachCost[queue[0]] = 0;
        while (head < tail)
        {
            int f = queue[head++];
            for (int d = 0; d < 4; d++)
            {
                int x = GetXOf(f) + (d == 0 ? 1 : d == 1 ? -1 : 0), y = GetYOf(f) + (d == 2 ? 1 : d == 3 ? -1 : 0);
                if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight)
                {
                    continue;
                }
                int n = GetIndexOf(x, y);
                int cost = Data[DATA_MOVE_COST + type * 8 + (mapValues[3072 + n] & 0xf)];
                int c = reachCost[f] + cost;
                if (cost > 0 && !occupied[n] && c <= points && (reachCost[n] < 0 || c < reachCost[n]))
                {
                    if (reachCost[n] < 0)
                    {
                        count++;
                    }
                    reachCost[n] = (short) c;
                    reachFrom[n] = (short) f;
                    queue[tail++] = n;
                }
            }
        }
        return count;
    }

    /** The fields from the unit's to target along reachFrom. */
    int[] getPath(int target)
    {
        int n = 0;
        for (int f = target; reachCost[f] > 0; f = reachFrom[f])
        {
            n++;
        }
        int[] path = new int[n + 1];
        for (int f = target; n >= 0; f = reachFrom[f])
        {
            path[n--] = f;
        }
        return path;
    }

    /** computeMoveRange's free fields in reach, marked with cursor frame 5. */
    private byte[] moveFields(int unit, int points)
    {
        computeMoveRange(unit, points);
        byte[] fields = new byte[1024];
        for (int f = 0; f < 1024; f++)
        {
            fields[f] = (byte) (reachCost[f] > 0 ? 5 : 0);
        }
        return fields;
    }

    /** The defender is an enemy the attacker reaches from where it stands and its party sees. */
    private boolean isTarget(int attacker, int defender)
    {
        int p = getUnitParty(attacker);
        if (unitValues[defender] == 0 || getUnitParty(defender) == p || isUnconscious(defender) || isItem(defender))
        {
            return false;
        }
        int d = Distance(getUnitPos(attacker), getUnitPos(defender));
        return d <= Range(unitValues[attacker]) && (mapValues[2048 + getUnitPos(defender)] & 4 << p - 1) != 0;
    }

    /**
     * The attacker's AT against the defender's class with the terrain modifier, less 2 a wound,
     * plus its support; the defender's PA with its terrain modifier (a dodger's PA - RS), 0
     * without parades or dodges left; it strikes back when flagged 0x20 and the attacker is in
     * its range.
     */
    public AttackValues fillAttackValues(int attacker, int defender, int attackerPos, int defenderPos)
    {
        AttackValues v = new AttackValues();
        int ta = unitValues[attacker], td = unitValues[defender];
        int at = unitValues[U_AT + Data[DATA_CLASS + td] * UNITS + attacker] + Data[DATA_AT_MOD + ta * 8 + (mapValues[3072 + attackerPos] & 0xf)]
                - 2 * (getWounds(attacker) + 1 >> 1) + effectAT(attacker, Range(ta) > 1);
        v.attackerAT = at + at * isUnitSupported(attacker) / 100;
        int pa = 0;
        if ((Data[DATA_FLAGS + td] & 0x10) != 0)
        {
            if (unitValues[U_DODGES + defender] > 0)
            {
                pa = unitValues[U_PA + defender] - unitValues[U_RS + defender];
            }
        }
        else if (unitValues[U_PARADES + defender] > 0)
        {
            pa = unitValues[U_PA + defender] + Data[DATA_PA_MOD + td * 8 + (mapValues[3072 + defenderPos] & 0xf)];
        }
        pa = pa > 0 ? pa + effectPA(defender, attacker, (Data[DATA_FLAGS + td] & 0x10) != 0) : 0;
        v.defenderPA = pa > 0 ? pa - 2 * (getWounds(defender) + 1 >> 1) : 0;
        v.defenderReattack = (Data[DATA_FLAGS + td] & 0x20) != 0 && !isUnconscious(defender) && Distance(attackerPos, defenderPos) <= Range(td);
        return v;
    }

    /** A shot is parried or dodged only by a defender next to the archer. */
    public boolean checkParadeVersusArcher(int attacker, int defender, int attackerPos, int defenderPos)
    {
        return Distance(attackerPos, defenderPos) <= 1;
    }

    static final int MISSED = -1, PARRIED = -2, DODGED = -3;

    /**
     * One blow: d20 <= AT hits unless the defender parries (d20 <= PA) or dodges; damage is the
     * weapon's (heroes) or the type's dice and bonus less RS. Returns the damage or MISSED,
     * PARRIED, DODGED.
     */
    int strike(int attacker, int defender)
    {
        int ap = getUnitPos(attacker), dp = getUnitPos(defender);
        int ta = unitValues[attacker], td = unitValues[defender];
        AttackValues v = fillAttackValues(attacker, defender, ap, dp);
        if (CLResourceManager.Random(20) + 1 > v.attackerAT)
        {
            return MISSED;
        }
        if (v.defenderPA > 0 && (Range(ta) == 1 || checkParadeVersusArcher(attacker, defender, ap, dp)))
        {
            boolean dodge = (Data[DATA_FLAGS + td] & 0x10) != 0;
            unitValues[(dodge ? U_DODGES : U_PARADES) + defender]--;
            if (CLResourceManager.Random(20) + 1 <= v.defenderPA)
            {
                CLSound.SND_HIT2.play(1, true);
                return dodge ? DODGED : PARRIED;
            }
        }
        int dice = Data[DATA_DICE + ta], bonus = Data[DATA_BONUS + ta];
        int hero = IsUnitTypeHero(ta);
        if (hero >= 0)
        {
            int w = Hero.HeroGetWeapon(hero, Hero.HeroValues[hero * HeroSettings.HERO_SIZE + HeroSettings.HERO_ACT_WEAPON]);
            dice = w != 0 ? Data[44588 + w] : 1;
            bonus = w != 0 ? Data[44540 + w] : 0;
        }
        int damage = bonus - effectRS(defender, Range(ta) > 1);
        for (int i = 0; i < dice; i++)
        {
            damage += CLResourceManager.Random(6) + 1;
        }
        damage = Math.max(0, damage);
        (damage > 0 ? CLSound.SND_HIT10 : CLSound.SND_HIT11).play(1, true);
        hit(attacker, defender, damage);
        if (damage > 0 && unitValues[defender] != 0 && Data[DATA_POISON + ta] > 0)
        {
            unitValues[U_POISON + defender] = Data[DATA_POISON + ta];
        }
        return damage;
    }

    /**
     * Takes damage off the defender's LE: a third of its LE max or more makes a wound; the
     * attacker gets the damage as experience, 10 more for a kill. At LE 0 a unit dies, a hero
     * falls unconscious, below 0 into koma (KO x 2 half turns).
     */
    void hit(int attacker, int defender, int damage)
    {
        int le = Math.max(-100, unitValues[U_LE + defender] - damage);
        unitValues[U_LE + defender] = (byte) le;
        if (damage > 0 && damage * 3 >= unitValues[U_LE_MAX + defender])
        {
            unitValues[U_WOUNDS + defender] += 2;
        }
        int exp = damage;
        if (le <= 0)
        {
            int hero = IsUnitTypeHero(unitValues[defender]);
            if (hero >= 0)
            {
                if (le < 0 && !isKoma(defender))
                {
                    unitValues[U_KOMA + defender] = (byte) (2 * Math.max(1, Hero.HeroValues[hero * HeroSettings.HERO_SIZE + 6]));
                    CLSound.SND_KOMA1.play(1, true);
                }
                else
                {
                    CLSound.SND_KOMA0.play(1, true);
                }
                setUnitAnim(defender);
            }
            else
            {
                int c = Data[DATA_CLASS + unitValues[defender]];
                (c == 2 ? CLSound.SND_DEAD6 : c == 1 ? CLSound.SND_DEAD5 : DEAD[unitValues[defender] % 5]).play(1, true);
                killUnit(defender);
                exp += 10;
            }
        }
        addExperience(attacker, exp);
    }

    // ------------------------------------------------------------------------ turns

    /** Counts one of the unit's effects down and clears its values at 0. */
    private void countDown(int unit, int turns, int value1, int value2)
    {
        if (unitValues[turns + unit] > 0 && --unitValues[turns + unit] == 0)
        {
            // a value column 0 is none (column 0 is the unit's type)
            if (value1 != 0)
            {
                unitValues[value1 + unit] = 0;
            }
            if (value2 != 0)
            {
                unitValues[value2 + unit] = 0;
            }
        }
    }

    /**
     * The turn actTurn begins (even: the player's): everyone's parades, dodges and koma; the
     * moving party's actions, movement points, wounds, effects and gold; then the fog.
     */
    void beginTurn()
    {
        int party = (actTurn & 1) + 1;
        for (int u = 0; u < UNITS; u++)
        {
            int type = unitValues[u];
            if (type == 0)
            {
                continue;
            }
            unitValues[U_PARADES + u] = (byte) (unitValues[U_PA + u] > 0 ? 1 : 0);
            unitValues[U_DODGES + u] = (byte) ((Data[DATA_FLAGS + type] & 0x10) != 0 ? 1 : 0);
            if (isKoma(u) && --unitValues[U_KOMA + u] == 0)
            {
                killUnit(u);
                continue;
            }
            if (getUnitParty(u) == party)
            {
                boolean awake = isAwake(u);
                unitValues[U_ACTIONS + u] = 0;
                unitValues[U_UNDO + u] = 0;
                unitValues[U_MOVES + u] = (byte) (awake ? Data[DATA_MP + type] * (unitValues[U_AXX + u] != 0 ? 2 : 1) : 0);
                unitValues[U_ATTACKS + u] = (byte) (awake && Range(type) > 0 ? 1 : 0);
                unitValues[U_SPELLS + u] = (byte) (awake && Data[DATA_CASTER + type] != 0 ? 1 : 0);
                if (unitValues[U_WOUNDS + u] > 0)
                {
                    unitValues[U_WOUNDS + u]--;
                }
                for (int[] e : EFFECTS)
                {
                    countDown(u, e[0], e[1], e[2]);
                }
                if (unitValues[U_POISON + u] > 0 && unitValues[U_LE + u] > 1)
                {
                    unitValues[U_LE + u]--;
                }
                countDown(u, U_POISON, 0, 0);
                if (awake && IsUnitTypeWorker(type))
                {
                    gold[party - 1] += getGoldForField(u, -1, -1);
                }
            }
        }
        for (int u = 0; u < UNITS; u++)
        {
            setUnitAnim(u);
        }
        showFOW();
        KI = party != actPlayer + 1;
        kiUnit = 0;
        if (!KI)
        {
            int u = getNextUntouchedUnit(-1);
            if (u >= 0)
            {
                setCursor(getUnitPos(u), true, true);
                cursorUserIndex = cursorIndex;
            }
        }
        handleEvents(false, KI);
    }

    /**
     * The fog: each unit lets its party (0 or 1) see the fields in its sight (bit 2 + party) and
     * explore them (bit party); fields seen before stay explored. eventsViewRect is seen too.
     */
    public void showFOW()
    {
        for (int i = 0; i < 1024; i++)
        {
            mapValues[2048 + i] &= 3;
        }
        for (int u = 0; u < UNITS; u++)
        {
            if (unitValues[u] != 0)
            {
                int sight = Data[DATA_SIGHT + unitValues[u]];
                see(getUnitParty(u) - 1, unitValues[U_X + u] - sight, unitValues[U_Y + u] - sight, unitValues[U_X + u] + sight,
                        unitValues[U_Y + u] + sight, unitValues[U_X + u], unitValues[U_Y + u], sight * sight + sight);
            }
        }
        if (eventsViewRect != 0)
        {
            see(actPlayer, GetXOf(eventsViewRect), GetYOf(eventsViewRect & 0xffff), GetXOf(eventsViewRect >> 16), GetYOf(eventsViewRect >> 16), 0, 0, 4096);
        }
    }

    private void see(int party, int x1, int y1, int x2, int y2, int cx, int cy, int r2)
    {
        for (int y = Math.max(0, y1); y <= y2 && y < mapHeight; y++)
        {
            for (int x = Math.max(0, x1); x <= x2 && x < mapWidth; x++)
            {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r2)
                {
                    mapValues[2048 + GetIndexOf(x, y)] |= (1 | 4) << party;
                }
            }
        }
    }

    private void endTurn()
    {
        actTurn++;
        beginTurn();
    }

    /**
     * One step of the computer's turn: the next unit attacks the weakest target in reach, else
     * walks towards the nearest player unit; when none is left the player's turn begins.
     */
    private void kiStep()
    {
        for (; kiUnit < UNITS; kiUnit++)
        {
            int u = kiUnit;
            if (!isAwake(u) || getUnitParty(u) != (actTurn & 1) + 1)
            {
                continue;
            }
            if (kiCast(u))
            {
                return;
            }
            if (unitCanAttack(u))
            {
                int best = -1;
                for (int d = 0; d < UNITS; d++)
                {
                    if (isTarget(u, d) && (best < 0 || unitValues[U_LE + d] < unitValues[U_LE + best]))
                    {
                        best = d;
                    }
                }
                if (best >= 0)
                {
                    startAttack(u, best);
                    return;
                }
            }
            if (unitCanMove(u))
            {
                int pos = getUnitPos(u), goal = -1;
                for (int d = 0; d < UNITS; d++)
                {
                    if (isAwake(d) && !isItem(d) && getUnitParty(d) != getUnitParty(u)
                            && (goal < 0 || Distance(pos, getUnitPos(d)) < Distance(pos, getUnitPos(goal))))
                    {
                        goal = d;
                    }
                }
                int best = -1;
                if (goal >= 0 && computeMoveRange(u, unitValues[U_MOVES + u]) > 0)
                {
                    int gp = getUnitPos(goal), dist = Distance(pos, gp);
                    for (int f = 0; f < 1024; f++)
                    {
                        if (reachCost[f] > 0 && (Distance(f, gp) < dist || Distance(f, gp) == dist && best >= 0 && reachCost[f] < reachCost[best]))
                        {
                            best = f;
                            dist = Distance(f, gp);
                        }
                    }
                }
                if (best >= 0)
                {
                    startMove(u, best);
                    return;
                }
                unitValues[U_MOVES + u] = 0;
            }
        }
        endTurn();
    }

    /** Won when no enemy is left, lost when every hero is down; true once the mission is over. */
    private boolean checkMissionEnd()
    {
        if (ended)
        {
            return true;
        }
        boolean enemy = false, hero = false;
        for (int u = 0; u < UNITS; u++)
        {
            enemy |= unitValues[u] != 0 && !isItem(u) && getUnitParty(u) != actPlayer + 1;
            hero |= IsUnitTypeHero(unitValues[u]) >= 0 && !isUnconscious(u);
        }
        if (enemy && hero)
        {
            return false;
        }
        ended = true;
        lost = !hero;
        KI = false;
        closeAll();
        if (ambient != null)
        {
            ambient.stop();
        }
        if (lost)
        {
            CLSound.SND_MISSION_FAILED.play(1, true);
        }
        else
        {
            CLSound.SND_MISSION_SUCCESS.play(1, true);
            midlet.pushState(new MenuIngameResult());
        }
        return true;
    }

    private void toMainMenu()
    {
        if (ambient != null)
        {
            ambient.stop();
        }
        CLMIDlet.game = null;
        KI = false;
        InfoArea.First = null;
        // what was taken, given or drunk in the left mission is gone
        Hero.Load();
        midlet.popAllStates();
        midlet.pushState(new MenuMain());
    }

    // ------------------------------------------------------------------------ actions

    private void startMove(int unit, int target)
    {
        unitValues[U_UNDO_X + unit] = unitValues[U_X + unit];
        unitValues[U_UNDO_Y + unit] = unitValues[U_Y + unit];
        unitValues[U_UNDO + unit] = (byte) (unitValues[U_MOVES + unit] + 1);
        unitValues[U_MOVES + unit] = 0;
        unitValues[U_ACTIONS + unit]++;
        midlet.pushState(new Animator(this, Animator.MOVE, unit + UNITS * target, true));
    }

    /** The end of a move: the unit stands on the target. */
    void finishMove(int unit, int target)
    {
        unitValues[U_X + unit] = (byte) GetXOf(target);
        unitValues[U_Y + unit] = (byte) GetYOf(target);
        showFOW();
        setCursor(target, true, true);
    }

    private void startAttack(int attacker, int defender)
    {
        unitValues[U_ATTACKS + attacker] = 0;
        unitValues[U_MOVES + attacker] = 0;
        unitValues[U_UNDO + attacker] = 0;
        unitValues[U_ACTIONS + attacker]++;
        setCursor(getUnitPos(defender), true, true);
        midlet.pushState(new Animator(this, Animator.ATTACK, attacker + UNITS * defender, true));
    }

    /** After an animation: the mission may be over, else the player's unit gets its ring back. */
    void afterAction(int unit, boolean restorable)
    {
        if (unitValues[unit] != 0)
        {
            setUnitAnim(unit);
        }
        fillField(cursorIndex);
        if (!checkMissionEnd() && !KI && restorable && unitValues[unit] != 0 && createUnitMenu(unit, infoArea).entries > 0)
        {
            menuAction(ACTION_RING, unit, -1);
        }
        if (!ended)
        {
            // a player unit may stand on a trigger's field now
            handleEvents(false, KI);
        }
    }

    /** Pops every state above the game. */
    private void closeAll()
    {
        oldState = null;
        InfoArea.First = null;
        while (midlet.getState() != this)
        {
            midlet.popState();
        }
    }

    private InfoArea preview(InfoArea from)
    {
        InfoArea ia = new InfoArea(this);
        ia.copyFrom(from);
        return ia;
    }

    /** Overlay for picking a field of fields (cursor frames) for action, over the closed ring. */
    private void openOverlay(int action, int unit, byte[] fields, boolean path)
    {
        closeAll();
        oldState = new CLState[3];
        Overlay o = new Overlay(this, action, unit, fields, preview(infoArea), path);
        oldState[0] = o;
        midlet.pushState(o);
    }

    /** The confirm ring over the overlay: action on the picked field, or close. */
    private void confirm(int unit, int field, int ring, String key, int action, InfoArea ia)
    {
        setCursor(field, false, true);
        CLMenu m = new CLMenu(this, unit, unit);
        m.add(ring, Texts.get(key), action, ia);
        m.add(CLMenu.RING_CLOSE, Texts.get("TXT_ACTION_CLOSE"), ACTION_CLOSE, preview(ia));
        m.setInfoArea(ia);
        if (oldState == null)
        {
            oldState = new CLState[3];
        }
        oldState[1] = m;
        midlet.pushState(m);
    }

    public void menuAction(int action, int value, int index)
    {
        int unit = value % UNITS;
        switch (action)
        {
        case ACTION_MOVE:
            openOverlay(ACTION_MOVE_FIELD, unit, moveFields(unit, unitValues[U_MOVES + unit]), true);
            break;
        case ACTION_MOVE_FIELD:
            InfoArea ia = preview(infoArea);
            ia.fillGround(index);
            confirm(unit, index, CLMenu.RING_MOVE, "TXT_ACTION_MOVE_HERE", ACTION_MOVE_DO, ia);
            break;
        case ACTION_MOVE_DO:
            closeAll();
            startMove(unit, cursorIndex);
            break;
        case ACTION_UNDO_MOVE:
            closeAll();
            unitValues[U_X + unit] = unitValues[U_UNDO_X + unit];
            unitValues[U_Y + unit] = unitValues[U_UNDO_Y + unit];
            unitValues[U_MOVES + unit] = (byte) (unitValues[U_UNDO + unit] - 1);
            unitValues[U_UNDO + unit] = 0;
            unitValues[U_ACTIONS + unit]--;
            setUnitAnim(unit);
            showFOW();
            menuAction(ACTION_RING, unit, -1);
            break;
        case ACTION_ATTACK:
            byte[] fields = new byte[1024];
            for (int d = 0; d < UNITS; d++)
            {
                if (isTarget(unit, d))
                {
                    fields[getUnitPos(d)] = 19;
                }
            }
            openOverlay(ACTION_ATTACK_FIELD, unit, fields, false);
            break;
        case ACTION_ATTACK_FIELD:
            int defender = getUnit(index);
            ia = new InfoArea(this);
            ia.fillUnit(unit, true, -1, false);
            ia.fillEnemy(defender, false, false, true, -1, false);
            ia.fillAttacker(unit, defender);
            ia.fillDefender(unit, defender);
            ia.addMarker(2 << 12 | index);
            confirm(unit, index, CLMenu.RING_ATTACK, "TXT_ACTION_ATTACK_THIS", ACTION_ATTACK_DO, ia);
            break;
        case ACTION_ATTACK_DO:
            closeAll();
            startAttack(unit, getUnit(cursorIndex));
            break;
        case ACTION_MINIMAP:
            closeAll();
            midlet.pushState(new MiniMap(this));
            break;
        case ACTION_MISSION_GOAL:
            closeAll();
            midlet.pushState(new MenuIngameSpeech(missionStrings[1], Math.max(0, IsUnitTypeHero(unitValues[unit]))));
            break;
        case ACTION_EXIT:
            toMainMenu();
            break;
        case ACTION_CLOSE:
            closeAll();
            if (!unitCanAct(unit))
            {
                unitValues[U_ACTIONS + unit]++;
                setUnitAnim(unit);
                unitsClose();
            }
            break;
        case ACTION_RING:
            closeAll();
            if (value >= 0 && createUnitMenu(value, infoArea).entries > 0)
            {
                setCursor(getUnitPos(value), true, true);
                onSelect();
            }
            break;
        default:
            // the spells (68 + spell) and the ring entries of items and production
            magicItemsAndProductionAction(action, value, index);
        }
    }

    /**
     * The ring menu of an own unit: move, attack, magic, take, give, hero, use, produce, the
     * minimap, the mission goal, undo move and close (always the last); each with its preview. No entries when the unit has nothing left to do.
     */
    public CLMenu createUnitMenu(int unit, InfoArea infoArea)
    {
        CLMenu menu = new CLMenu(this, unit, unit);
        int type = unitValues[unit];
        if (type == 0 || getUnitParty(unit) != actPlayer + 1 || actTurn % 2 != actPlayer || !unitCanAct(unit) && unitValues[U_UNDO + unit] == 0)
        {
            return menu;
        }
        if (Data[DATA_MP + type] > 0)
        {
            boolean can = unitCanMove(unit) && computeMoveRange(unit, unitValues[U_MOVES + unit]) > 0;
            InfoArea ia = preview(infoArea);
            // the move symbol on the bottom line, after the AE or RS and clear of the centred effect
            // line; a row of its own: rows are shared with the panel copied
            ia.reset(5);
            ia.appendChar(5, ' ');
            ia.appendValue(5, InfoArea.COLOR_BLACK, InfoArea.SYMBOL_BEW_NE, unitValues[U_MOVES + unit]);
            menu.add(can ? CLMenu.RING_MOVE : CLMenu.RING_MOVE | 0x80, Texts.get("TXT_ACTION_MOVE"), can ? ACTION_MOVE : -1, ia);
        }
        if (Range(type) > 0)
        {
            InfoArea ia = preview(infoArea);
            boolean can = false;
            for (int d = 0; d < UNITS && unitCanAttack(unit); d++)
            {
                if (isTarget(unit, d))
                {
                    can = true;
                    ia.addMarker(2 << 12 | getUnitPos(d));
                }
            }
            ia.fillShowAttack(unit, getUnitPos(unit));
            menu.add(can ? CLMenu.RING_ATTACK : CLMenu.RING_ATTACK | 0x80, Texts.get("TXT_ACTION_ATTACK"), can ? ACTION_ATTACK : -1, ia);
        }
        addMagicItemsAndProduction(menu, unit, infoArea);
        menu.add(CLMenu.RING_MINIMAP, Texts.get("TXT_ACTION_MINIMAP"), ACTION_MINIMAP, preview(infoArea));
        menu.add(CLMenu.RING_MISSION_GOAL, Texts.get("TXT_ACTION_MISSION_GOAL"), ACTION_MISSION_GOAL, preview(infoArea));
        if (unitValues[U_UNDO + unit] != 0)
        {
            InfoArea ia = preview(infoArea);
            ia.addMarker(GetIndexOf(unitValues[U_UNDO_X + unit], unitValues[U_UNDO_Y + unit]));
            menu.addSorted(CLMenu.RING_UNDO_MOVE, Texts.get("TXT_ACTION_UNDO_MOVE"), ACTION_UNDO_MOVE, ia, -1);
            // undo move is drawn in slot 6: it goes before the entries from the seventh on
            for (int i = menu.entries - 1; i > 6; i--)
            {
                menu.compareSwap(i - 1, i);
            }
        }
        // a full ring leaves out its last entry (the goal, which every other ring offers) for close
        menu.entries = Math.min(menu.entries, CLMenu.POSITIONS.length / 2 - 1);
        menu.add(CLMenu.RING_CLOSE, Texts.get("TXT_ACTION_CLOSE"), ACTION_CLOSE, preview(infoArea));
        return menu;
    }

    /** Opens the ring menu of the own unit at the cursor. */
    public void onSelect()
    {
        int unit = getUnit(cursorIndex);
        if (unit < 0)
        {
            return;
        }
        InfoArea ia = preview(infoArea);
        CLMenu menu = createUnitMenu(unit, ia);
        if (menu.entries > 0)
        {
            menu.setInfoArea(ia);
            oldState = new CLState[3];
            oldState[0] = menu;
            midlet.pushState(menu);
        }
    }

    private boolean hasEffects(int unit)
    {
        return unitValues[U_AXX + unit] != 0 || unitValues[U_ARMA + unit] != 0 || unitValues[U_CORPO + unit] != 0 || unitValues[U_BLITZ + unit] != 0
                || unitValues[U_FALK + unit] != 0 || unitValues[U_POISON + unit] != 0 || isUnitSupported(unit) > 0;
    }

    /** Info on the field: a unit under effects, or a hero. */
    public boolean checkInfo(int index)
    {
        int u = getVisibleUnit(index);
        return u >= 0 && (hasEffects(u) || IsUnitTypeHero(unitValues[u]) >= 0);
    }

    public boolean checkMovementRange(int index)
    {
        int u = getVisibleUnit(index);
        return u >= 0 && Data[DATA_MP + unitValues[u]] > 0;
    }

    public boolean checkAttackRange(int index)
    {
        int u = getVisibleUnit(index);
        return u >= 0 && Range(unitValues[u]) > 0;
    }

    /** The unit's effects (MenuUnitMagic), or the hero's info. */
    public void onInfo()
    {
        int u = getVisibleUnit(cursorIndex);
        if (hasEffects(u))
        {
            midlet.pushState(new MenuUnitMagic(u));
        }
        else
        {
            MainMenu.ActHero = IsUnitTypeHero(unitValues[u]);
            MainMenu.SecondHero = -1;
            MainMenu.SecondUnit = -1;
            midlet.pushState(new MenuHeroInfoMenu());
        }
    }

    /** Marks fields (cursor frame) until the next tap, through InfoArea.setFirst. */
    private void showRange(byte[] fields)
    {
        rangeFields = fields;
        rangeArea = preview(infoArea);
        rangeArea.setFirst();
    }

    /** The fields the unit at the cursor reaches with its full movement points. */
    public void onMovementRange()
    {
        int u = getVisibleUnit(cursorIndex);
        showRange(moveFields(u, Data[DATA_MP + unitValues[u]]));
    }

    /** The fields the unit at the cursor attacks from where it stands. */
    public void onAttackRange()
    {
        int u = getVisibleUnit(cursorIndex);
        byte[] fields = new byte[1024];
        for (int f = 0; f < 1024; f++)
        {
            int d = Distance(f, cursorIndex);
            fields[f] = (byte) (GetXOf(f) < mapWidth && GetYOf(f) < mapHeight && d > 0 && d <= Range(unitValues[u]) ? 7 : 0);
        }
        showRange(fields);
    }

    /**
     * To the next untouched unit and its ring; from a ring the unit left is marked as looked at
     * (bit 0x80 of its actions).
     */
    public void onNextUnit()
    {
        int cur = getUnit(cursorIndex);
        boolean untouched = cur >= 0 && getUnitParty(cur) == actPlayer + 1 && unitValues[U_ACTIONS + cur] == 0;
        if (untouched && midlet.getState() instanceof CLMenu)
        {
            unitValues[U_ACTIONS + cur] = (byte) 0x80;
        }
        int next = getNextUntouchedUnit(cursorIndex);
        if (next < 0 && untouched && unitCanAct(cur))
        {
            next = cur;
        }
        if (next >= 0)
        {
            closeAll();
            setCursor(getUnitPos(next), true, true);
            cursorUserIndex = cursorIndex;
            onSelect();
        }
    }

    /** Ends the player's turn: the computer moves. */
    public void onEndOfTurn()
    {
        closeAll();
        endTurn();
    }

    // ------------------------------------------------------------------------ view

    public void setScreenXY(int x, int y)
    {
        screenDeltaX = Math.max(0, Math.min(x, mapWidth * FIELD_WIDTH - 588));
        screenDeltaY = Math.max(0, Math.min(y, mapHeight * FIELD_HEIGHT - 758));
    }

    public int getScreenX()
    {
        return screenDeltaX;
    }

    public int getScreenY()
    {
        return screenDeltaY;
    }

    /**
     * Puts the cursor on the field and the panel on what is there; scroll brings the field into
     * view; without jump the cursor glides there.
     */
    public void setCursor(int index, boolean scroll, boolean jump)
    {
        cursorFrom = jump ? -1 : cursorIndex;
        cursorTime = 0;
        cursorIndex = index;
        fillField(index);
        int px = GetXOf(index) * FIELD_WIDTH, py = GetYOf(index) * FIELD_HEIGHT;
        if (scroll && (px < screenDeltaX || py < screenDeltaY || px + FIELD_WIDTH > screenDeltaX + 588 || py + FIELD_HEIGHT > screenDeltaY + 758))
        {
            setScreenXY(px - 3 * FIELD_WIDTH, py - 4 * FIELD_HEIGHT);
        }
    }

    /** The panel: an own unit with its field, an enemy the player sees, or an explored field. */
    private void fillField(int index)
    {
        infoArea = new InfoArea(this);
        int u = getVisibleUnit(index);
        if (u >= 0 && getUnitParty(u) == actPlayer + 1)
        {
            infoArea.fillGroundAndUnit(index, u);
            infoArea.fillUnit(u, false, -1, true);
        }
        else if (u >= 0 && isItem(u))
        {
            infoArea.fillGround(index);
            infoArea.fillExtra(u);
        }
        else if (u >= 0)
        {
            infoArea.fillEnemy(u, true, true, false, -1, true);
        }
        else if ((mapValues[2048 + index] & 1 << actPlayer) != 0)
        {
            infoArea.fillGround(index);
        }
    }

    public void update(int delta)
    {
        timer += delta;
        cursorTime += delta;
        infoArea.update(delta);
        updateEvents(delta);
        if (midlet.getState() != this || ended)
        {
            return;
        }
        midlet.msPerFrame = 40;
        if (KI)
        {
            kiStep();
        }
        else if (!checkMissionEnd())
        {
            showEndOfTurnButton = !isNextUntouchedUnit(false);
        }
    }

    public static void paintUnitTypeWithOffset(CLScreen s, int x, int y, int type, int anim, int water, boolean own, int dx, int dy)
    {
        if (unitSprites == null)
        {
            ISprite[] sprites = { Sprites.GFX_UNIT01, Sprites.GFX_UNIT02, Sprites.GFX_UNIT03, Sprites.GFX_UNIT04,
                    Sprites.GFX_UNIT05, Sprites.GFX_UNIT06, Sprites.GFX_UNIT07, Sprites.GFX_UNIT08, Sprites.GFX_UNIT09,
                    Sprites.GFX_UNIT10, Sprites.GFX_UNIT11, Sprites.GFX_UNIT12, Sprites.GFX_UNIT28, Sprites.GFX_UNIT29,
                    Sprites.GFX_UNIT30, Sprites.GFX_UNIT31, Sprites.GFX_UNIT32, Sprites.GFX_UNIT33, Sprites.GFX_UNIT34,
                    Sprites.GFX_UNIT35, Sprites.GFX_UNIT36, Sprites.GFX_UNIT37, Sprites.GFX_UNIT38, Sprites.GFX_UNIT39,
                    Sprites.GFX_UNIT40, Sprites.GFX_UNIT41, Sprites.GFX_UNIT42, Sprites.GFX_UNIT43, Sprites.GFX_UNIT44,
                    Sprites.GFX_UNIT45, Sprites.GFX_UNIT62, Sprites.GFX_UNIT63, Sprites.GFX_UNIT64, Sprites.GFX_UNIT66,
                    Sprites.GFX_UNIT67, Sprites.GFX_UNIT68, Sprites.GFX_UNIT69, Sprites.GFX_UNIT79, Sprites.GFX_UNIT91,
                    Sprites.GFX_UNIT96 };
            // the types each sprite shows, as its file name says, in the order above
            int[][] types = { { 1, 88 }, { 2, 89 }, { 3 }, { 4 }, { 5 }, { 6, 94 }, { 7 }, { 8, 90 }, { 9 }, { 10 },
                    { 11 }, { 12, 61 }, { 28, 85 }, { 29, 87 }, { 30 }, { 31 }, { 32, 95 }, { 33 }, { 34, 81, 92 },
                    { 35 }, { 36 }, { 37 }, { 38 }, { 39 }, { 40, 93 }, { 41 }, { 42 }, { 43, 86 }, { 44 }, { 45 },
                    { 62 }, { 63 }, { 64 }, { 66 }, { 67 }, { 68 }, { 69 }, { 79 }, { 91 }, { 71, 78, 96 } };
            ISprite[] all = new ISprite[129];
            for (int i = 0; i < sprites.length; i++)
            {
                for (int t : types[i])
                {
                    all[t] = sprites[i];
                }
            }
            unitSprites = all;
        }
        ISprite sprite = unitSprites[type];
        if (sprite == null)
        {
            return;
        }
        // water (100 on a water field) picks the animation slots 100 on
        int frame = Math.max(0, Data[DATA_ANIM + type * 256 + Math.min(255, anim + water)]);
        if (own)
        {
            s.drawSprite(x + dx, y + dy, sprite, frame, 20);
        }
        else
        {
            s.drawSpriteScaled(x + dx, y + dy, -sprite.getWidth(frame), sprite.getHeight(frame), sprite, frame, 20);
        }
    }

    /** Draws frame anim of the type's animation slots (Data 231 + type * 256 + anim) at x, y. */
    public void paintUnitType(CLScreen s, int x, int y, int type, int anim, int water)
    {
        paintUnitTypeWithOffset(s, x, y, type, anim, water, true, 0, 0);
    }

    /** The frames of the animation starting at slot, counted up to its -1. */
    private static int frames(int type, int slot)
    {
        int n = 0;
        while (n < 8 && Data[DATA_ANIM + type * 256 + slot + n] >= 0)
        {
            n++;
        }
        return Math.max(1, n);
    }

    /** The map, the units and the cursor in the 7 x 10 field view at (26, 26). */
    void paintMap(CLScreen s)
    {
        s.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s.drawFilledRect(0, 0, 639, 959, 0xff000000);
        s.setClip(26, 26, 614, 866);
        int x0 = screenDeltaX / FIELD_WIDTH, y0 = screenDeltaY / FIELD_HEIGHT;
        for (int y = y0; y <= y0 + 10 && y < mapHeight; y++)
        {
            for (int x = x0; x <= x0 + 7 && x < mapWidth; x++)
            {
                int i = GetIndexOf(x, y);
                int fog = mapValues[2048 + i];
                int px = x * FIELD_WIDTH - screenDeltaX + 26, py = y * FIELD_HEIGHT - screenDeltaY + 26;
                if ((fog & 1 << actPlayer) != 0)
                {
                    s.drawSprite(px, py, Sprites.GFX_GROUND, mapValues[i] + ((fog & 4 << actPlayer) == 0 ? 48 : 0), 20);
                    if (mapValues[i] == 1)
                    {
                        s.drawSprite(px, py, Sprites.GFX_TREES, computeTreeIndexPos(i), 20);
                    }
                }
                if (rangeArea != null && InfoArea.First == rangeArea && rangeFields[i] != 0)
                {
                    s.drawSprite(px, py, Sprites.GFX_CURSOR, rangeFields[i], 20);
                }
            }
        }
        for (int u = UNITS - 1; u >= 0; u--)
        {
            int type = unitValues[u];
            int pos = getUnitPos(u);
            if (type == 0 || getVisibleUnit(pos) != u)
            {
                continue;
            }
            int slot = u == animUnit ? animSlot : u == battleAttacker ? 48 : 32 | unitValues[U_ANIM + u] & 0x18;
            int px = GetXOf(pos) * FIELD_WIDTH - screenDeltaX + 26, py = GetYOf(pos) * FIELD_HEIGHT - screenDeltaY + 26;
            paintUnitTypeWithOffset(s, px, py, type, slot + timer / 250 % frames(type, slot), (mapValues[3072 + pos] & 0xf) == 5 ? 100 : 0,
                    getUnitParty(u) == actPlayer + 1, u == animUnit ? animDX : 0, u == animUnit ? animDY : 0);
        }
        if (showCursor)
        {
            int cx = GetXOf(cursorIndex) * FIELD_WIDTH, cy = GetYOf(cursorIndex) * FIELD_HEIGHT;
            if (cursorFrom >= 0 && cursorTime < 120)
            {
                cx += (GetXOf(cursorFrom) * FIELD_WIDTH - cx) * (120 - cursorTime) / 120;
                cy += (GetYOf(cursorFrom) * FIELD_HEIGHT - cy) * (120 - cursorTime) / 120;
            }
            s.drawSprite(cx - screenDeltaX + 26, cy - screenDeltaY + 26, Sprites.GFX_CURSOR, timer / 250 % 4, 20);
        }
    }

    /** The frame around the map, the panel ia and the buttons. */
    void paintFrame(CLScreen s, InfoArea ia)
    {
        s.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        for (int y = Sprites.GFX_MENU_SET.getHeight(MENUGFX_COMBAT_TOP_LEFT); y < SCREEN_HEIGHT; y += Sprites.GFX_MENU_SET.getHeight(MENUGFX_LEFT))
        {
            s.drawSprite(0, y, Sprites.GFX_MENU_SET, MENUGFX_LEFT, 20);
            s.drawSprite(0, y, Sprites.GFX_MENU_SET, MENUGFX_RIGHT, 20);
        }
        s.drawSprite(0, 0, Sprites.GFX_MENU_SET, MENUGFX_COMBAT_TOP, 20);
        s.drawSprite(0, SCREEN_HEIGHT, Sprites.GFX_MENU_SET, MENUGFX_MENU_BOTTOM, 36);
        s.drawSprite(0, 0, Sprites.GFX_MENU_SET, MENUGFX_COMBAT_TOP_LEFT, 20);
        s.drawSprite(0, 0, Sprites.GFX_MENU_SET, MENUGFX_COMBAT_TOP_RIGHT, 20);
        s.drawSprite(0, SCREEN_HEIGHT, Sprites.GFX_MENU_SET, MENUGFX_MENU_BOTTOM_LEFT, 36);
        s.drawSprite(0, SCREEN_HEIGHT, Sprites.GFX_MENU_SET, MENUGFX_MENU_BOTTOM_RIGHT, 36);
        ia.paint(s);
        s.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        int[] buttons = { BUTTON_HELP, BUTTON_MOVEMENT_RANGE, BUTTON_MENU, BUTTON_ATTACK_RANGE, showEndOfTurnButton ? BUTTON_END_OF_TURN : BUTTON_NEXT_UNIT };
        boolean[] enabled = { checkInfo(cursorIndex), checkMovementRange(cursorIndex), true, checkAttackRange(cursorIndex), true };
        for (int i = 0; i < 5; i++)
        {
            s.drawSprite(MENU_BUTTON_X[i], MENU_BUTTON_Y, Sprites.GFX_BUTTONS, buttons[i] + (enabled[i] && !KI ? BUTTON_STATE_ENABLED : BUTTON_STATE_DISABLED), 20);
        }
    }

    public void paint(CLScreen s)
    {
        if (lost)
        {
            // the failure text until a tap
            Empty.DrawMenuBackground(s);
            s.drawText(320, 48, missionStrings[0], 3, 3);
            String[] lines = Texts.get("TXT_GAME_MISSION_FAILED").split("~");
            for (int i = 0; i < lines.length; i++)
            {
                s.drawText(320, 400 + i * 48, lines[i], 0, 3);
            }
            s.drawText(320, 912, Texts.get("TXT_MENU_INGAME_TEXT_LEFT"), 2, 3);
            return;
        }
        if (displayCounter++ == 0)
        {
            // back from a menu: the values shown may have changed
            fillField(cursorIndex);
        }
        paintMap(s);
        paintFrame(s, infoArea);
    }

    // ------------------------------------------------------------------------ touch

    /** The field under the screen point, -1 outside the map view or the map. */
    int getField(int x, int y)
    {
        if (x < 26 || y < 26 || x >= 614 || y >= MENU_LINE2_Y - 2)
        {
            return -1;
        }
        int fx = (x - 26 + screenDeltaX) / FIELD_WIDTH, fy = (y - 26 + screenDeltaY) / FIELD_HEIGHT;
        return fx < mapWidth && fy < mapHeight ? GetIndexOf(fx, fy) : -1;
    }

    protected void onClick(int x, int y)
    {
        if (lost)
        {
            toMainMenu();
            return;
        }
        if (KI || ended)
        {
            return;
        }
        InfoArea.First = null;
        if (y >= MENU_LINE2_Y)
        {
            int i = 0;
            while (i < 4 && x >= (MENU_BUTTON_X[i + 1] + MENU_BUTTON_X[i] + Sprites.GFX_BUTTONS.getWidth(0)) / 2)
            {
                i++;
            }
            boolean[] enabled = { checkInfo(cursorIndex), checkMovementRange(cursorIndex), true, checkAttackRange(cursorIndex), true };
            if (!enabled[i])
            {
                playSoundError();
                return;
            }
            playSoundResponse();
            if (i == 0)
            {
                onInfo();
            }
            else if (i == 1)
            {
                onMovementRange();
            }
            else if (i == 2)
            {
                menuAction(ACTION_EXIT, -1, -1);
            }
            else if (i == 3)
            {
                onAttackRange();
            }
            else if (showEndOfTurnButton)
            {
                onEndOfTurn();
            }
            else
            {
                onNextUnit();
            }
            return;
        }
        int index = getField(x, y);
        if (index < 0)
        {
            return;
        }
        playSoundResponse();
        setCursor(index, false, true);
        cursorUserIndex = index;
        int u = getUnit(index);
        if (u >= 0 && getUnitParty(u) == actPlayer + 1)
        {
            onSelect();
        }
    }

    protected void onScrollStart()
    {
        scrollStartX = screenDeltaX;
        scrollStartY = screenDeltaY;
    }

    protected void onScroll(int dx, int dy)
    {
        setScreenXY(scrollStartX - dx, scrollStartY - dy);
    }

    /** Back leaves the mission (or the failure text) for the main menu. */
    protected void onBackKey()
    {
        toMainMenu();
    }
}
