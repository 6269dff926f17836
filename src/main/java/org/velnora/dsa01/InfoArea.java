package org.velnora.dsa01;

/**
 * Draws map markers and the bottom info panel: ground and unit pictures on both sides, plus up to
 * 20 rows of text and symbol cells. While a First instance is set, it is shown in place of every
 * other instance.
 */
public class InfoArea implements Constants, HeroSettings, Settings
{

    public static final int DISPLAY_TIME = 0x7a120;
    public static final int BLINK_TIME = 300;
    public static final int SYMBOL_BEW_NE = 0;
    public static final int SYMBOL_BEW_SG = 1;
    public static final int SYMBOL_LE_NE = 2;
    public static final int SYMBOL_AE = 3;
    public static final int SYMBOL_AT_FK = 4;
    public static final int SYMBOL_AT_NK = 5;
    public static final int SYMBOL_PA = 6;
    public static final int SYMBOL_RS = 7;
    public static final int SYMBOL_MR = 8;
    public static final int SYMBOL_AT_BROKEN = 9;
    public static final int SYMBOL_RS_BROKEN = 10;
    public static final int SYMBOL_AUSWEICHEN = 11;
    public static final int SYMBOL_WOUNDS = 12;
    public static final int SYMBOL_TP = 14;
    public static final int SYMBOL_GOLD = 15;
    public static final int SYMBOL_MUNITION = 16;
    public static final int SYMBOL_TURNS = 17;
    public static final int SYMBOL_LE_SG = 18;
    public static final int SYMBOL_NO_PA = 19;
    static final int COLOR_RED = 1;
    private static final int COLOR_BLUE = 2;
    public static final int COLOR_BLACK = 0;
    /**
     * Colour words hold the colour index in bits 0-1 (0 black, 1 red, 2 blue). Bit 24 makes the
     * following cells blink, and bit 25 picks the half of the 300-unit blink period in which they
     * show. Bit 26 makes them give up their width while hidden. BLINK1 and BLINK2 differ only in
     * bit 25, so two texts tagged with them take turns in the same spot.
     */
    private static final int COLOR_RED_BLINK = 0x1000001;
    public static final int COLOR_BLACK_BLINK = 0x1000000;
    private static final int COLOR_BLACK_BLINK1 = 0x5000000;
    private static final int COLOR_BLACK_BLINK2 = 0x7000000;
    private static final int DEPTH = 20;
    public static InfoArea First;
    Object list[][];
    private Game game;
    private int hidden;
    private short marker[];
    public int displayTime;
    private static final int WIDTH = 20;
    private static final int SPACE_WIDTH = 2;
    private int time;
    private int ground[];
    private int unitType[];
    private int unitAnim[];

    public InfoArea(Game game1)
    {
        game = game1;
    }

    /**
     * Copies markers, ground and unit data into new arrays. For the text grid only the outer array
     * of 20 rows is new: rows that already exist are shared with infoarea, so appending to one of
     * them shows in both. reset replaces only this instance's reference. hidden is not copied.
     */
    void copyFrom(InfoArea infoarea)
    {
        displayTime = infoarea.displayTime;
        time = infoarea.time;
        if (infoarea.marker != null)
        {
            marker = new short[infoarea.marker.length];
            System.arraycopy(infoarea.marker, 0, marker, 0, marker.length);
        }
        unitType = infoarea.unitType;
        unitAnim = infoarea.unitAnim;
        ground = infoarea.ground;
        if (ground != null)
        {
            ground = new int[infoarea.ground.length];
            System.arraycopy(infoarea.ground, 0, ground, 0, ground.length);
        }
        if (unitType != null)
        {
            unitType = new int[infoarea.unitType.length];
            unitAnim = new int[infoarea.unitAnim.length];
            System.arraycopy(infoarea.unitType, 0, unitType, 0, unitType.length);
            System.arraycopy(infoarea.unitAnim, 0, unitAnim, 0, unitAnim.length);
        }
        if (infoarea.list != null)
        {
            list = new Object[20][];
            System.arraycopy(infoarea.list, 0, list, 0, 20);
        }
    }

    void show(int i)
    {
        hidden = hidden & ~i;
    }

    public void hide(int i)
    {
        hidden = hidden | i;
    }

    /**
     * On the first call a 9-slot array is made, with the marker in slot 0 and the rest set to -1.
     * Later markers fill the highest free slot from 8 down to 1, and slot 0 is never searched. A
     * marker arriving when slots 1-8 are all taken is dropped.
     */
    void addMarker(int i)
    {
        if (marker != null)
        {
            int j;
            for (j = 8; j > 0; j--)
            {
                if (marker[j] >= 0)
                {
                    continue;
                }
                marker[j] = (short)i;
                break;
            }

        } else
        {
            marker = new short[9];
            for (int k = 8; k > 0; k--)
            {
                marker[k] = -1;
            }

            marker[0] = (short)i;
        }
    }

    /**
     * Adds the first i entries from the last to the first. On an empty area, entries a, b, c land
     * in slots 7, 8, 0, and c is painted last, on top.
     */
    InfoArea addMarkers(int ai[], int i)
    {
        for (int j = i - 1; j >= 0; j--)
        {
            addMarker(ai[j]);
        }

        return this;
    }

    /**
     * Creates the grid and the row on demand, so appending after reset works.
     */
    private void initList(int i)
    {
        if (list == null)
        {
            list = new Object[20][];
        }
        if (list[i] == null)
        {
            list[i] = new Object[20];
        }
    }

    private void appendSingleObject(int i, Object obj)
    {
        Object obj1 = obj;
        // Rows with (i & 3) < 2 (0, 1, 4, 5, 8, 9, 12, 13, 16, 17) are painted left to right, so
        // new cells go into the first free slot and are dropped once all 20 are taken. The other
        // rows are painted right to left from their start x, so new cells are inserted at the
        // front. That keeps the on-screen reading order equal to the append order.
        if ((i & 3) < 2)
        {
            int j;
            for (j = 0; j < 20; j++)
            {
                if (list[i][j] == null)
                {
                    list[i][j] = obj;
                    break;
                }
            }

        } else
        {
            // Shifts existing cells one slot right until the null that ends the row is consumed;
            // on a full row the last cell falls off.
            int k = 0;
            do
            {
                if (k >= 20 || obj1 == null)
                {
                    break;
                }
                Object obj2 = list[i][k];
                list[i][k] = obj1;
                obj1 = obj2;
                k++;
            } while (true);
        }
    }

    private void appendTwoObjects(int i, Object obj, Object obj1)
    {
        Object obj2 = obj;
        Object obj3 = obj1;
        if ((i & 3) < 2)
        {
            int j;
            for (j = 0; j < 19; j++)
            {
                if (list[i][j] == null)
                {
                    list[i][j] = obj;
                    list[i][j + 1] = obj1;
                    break;
                }
            }

        } else
        {
            // The pair goes in as slots 0 and 1 so the colour word stays ahead of its value in
            // array order; two separate front inserts would put the value before its colour. This
            // shift always runs through all 20 slots, and the last two cells fall off a full row.
            int k = 0;
            do
            {
                if (k >= 20)
                {
                    break;
                }
                Object obj4 = list[i][k];
                list[i][k] = obj2;
                obj2 = obj3;
                obj3 = obj4;
                k++;
            } while (true);
        }
    }

    public void prepend(int i, Object obj)
    {
        Object obj1 = obj;
        initList(i);
        int j = 0;
        do
        {
            if (j >= 20 || obj1 == null)
            {
                break;
            }
            Object obj2 = list[i][j];
            list[i][j] = obj1;
            obj1 = obj2;
            j++;
        } while (true);
    }

    public void appendObject(int i, Object obj)
    {
        initList(i);
        appendSingleObject(i, obj);
    }

    public void appendChar(int i, char c)
    {
        initList(i);
        appendSingleObject(i, new Character(c));
    }

    public void appendInt(int i, int j)
    {
        initList(i);
        // The number is stored as a String because an Integer cell is read as a colour word, not
        // as text.
        appendSingleObject(i, Integer.toString(j));
    }

    public void appendSymbol(int i, int j)
    {
        initList(i);
        appendSingleObject(i, new Short((short)j));
    }

    private void appendColoredInt(int i, int j, int k)
    {
        initList(i);
        appendTwoObjects(i, new Integer(j), Integer.toString(k));
    }

    /**
     * On row 12 only, text is split at the first '~': the part before stays on row 12, the rest
     * goes to row 13.
     */
    public void appendColoredText(int i, int j, String s)
    {
        if (i == 12)
        {
            int k = s.indexOf('~');
            if (k >= 0)
            {
                appendColoredText(12, j, s.substring(0, k));
                appendColoredText(13, j, s.substring(k + 1));
                return;
            }
        }
        initList(i);
        appendTwoObjects(i, new Integer(j), s);
    }

    private void appendColoredChar(int i, int j, char c)
    {
        initList(i);
        appendTwoObjects(i, new Integer(j), new Character(c));
    }

    void appendValue(int i, int j, int k, int l)
    {
        appendSymbol(i, k);
        appendChar(i, ' ');
        appendColoredInt(i, j, l);
    }

    /**
     * Shows "symbol value/max"; the slash and max are always black.
     */
    private void appendActMaxValue(int i, int j, int k, int l, int i1)
    {
        appendSymbol(i, k);
        appendChar(i, ' ');
        appendColoredInt(i, j, l);
        appendColoredChar(i, 0, '/');
        appendColoredInt(i, 0, i1);
    }

    public void reset(int i)
    {
        if (list != null)
        {
            list[i] = null;
        }
    }

    /**
     * ground holds: [0]/[1] left/right ground type plus position << 8 (-1 for none), [2]/[3]
     * experience progress, [4]/[5] its maximum, [6]/[7] the unitValues[9408] count, and [8]/[9]
     * the isUnitSupported result.
     */
    private void setGround(int i, int j)
    {
        if (ground == null)
        {
            ground = new int[10];
            ground[0] = -1;
            ground[1] = -1;
        }
        ground[i] = j;
    }

    private void setGroundAndPos(boolean flag, int i, int j)
    {
        if (ground == null)
        {
            ground = new int[10];
            ground[0] = -1;
            ground[1] = -1;
        }
        ground[flag ? 1 : 0] = i | j << 8;
    }

    /**
     * i must be 0 or 1. When both sides are -1, the whole array is dropped, experience values
     * included.
     */
    void resetGround(int i)
    {
        if (ground != null)
        {
            ground[i] = -1;
            if (ground[1 - i] == -1)
            {
                ground = null;
            }
        }
    }

    /**
     * unitAnim packs the first frame in bits 0-15, the frame count in bits 16-23 and l in bits 24
     * and up. paint divides by the count, so the table entry at the first frame must be
     * non-negative.
     */
    private void setUnit(int i, int j, int k, int l)
    {
        if (unitType == null)
        {
            unitType = (new int[] {
                -1, -1, -1, -1
            });
            unitAnim = new int[4];
        }
        unitType[i] = j;
        unitAnim[i] = k;
        int i1 = 0;
        // Counts frames until the table entry for this type turns negative.
        do
        {
            if (Game.Data[231 + k + i1 + j * 256] < 0)
            {
                break;
            }
            i1++;
        } while (true);
        unitAnim[i] |= i1 << 16;
        unitAnim[i] |= l << 24;
    }

    private void resetUnit(int i)
    {
        if (unitType != null)
        {
            unitType[i] = -1;
        }
    }

    /**
     * Fills the right side for map field i: ranges on rows 2 and 3, and gold on row 1 or row 7.
     */
    void fillGround(int i)
    {
        reset(2);
        reset(3);
        reset(7);
        setGroundAndPos(true, game.mapValues[0 + i], i);
        int j = game.mapValues[3072 + i] & 0xf;
        // Packs one minimum per byte lane, each starting at 127 (0x7F7F); k1 holds the matching
        // maxima, starting at 0.
        int i1 = 32639;
        int k1 = 0;
        for (int i2 = 127; i2 >= 0; i2--)
        {
            if (Game.Data[40479 + i2] == 0 || Game.Data[33513 + i2] != game.actPlayer + 1)
            {
                continue;
            }
            // The table value 0 or 1 selects lane 0 or lane 8; only these two lanes are displayed.
            int l1 = Game.Data[33255 + i2] << 3;
            byte byte0 = i2 >= 128 ? 0 : Game.Data[33771 + i2 * 8 + j];
            if (byte0 == 0)
            {
                continue;
            }
            if ((i1 >> l1 & 0xff) > byte0)
            {
                i1 = i1 & ~(255 << l1) | byte0 << l1;
            }
            if ((k1 >> l1 & 0xff) < byte0)
            {
                k1 = k1 & ~(255 << l1) | byte0 << l1;
            }
        }

        // One value when minimum and maximum agree, else "min-max", e.g. "2-3". A red X means no
        // type qualified.
        if ((k1 & 0xff) != 0)
        {
            appendSymbol(2, 0);
            appendChar(2, ' ');
            appendInt(2, i1 & 0xff);
            if ((i1 & 0xff) != (k1 & 0xff))
            {
                appendChar(2, '-');
                appendInt(2, k1 & 0xff);
            }
        } else
        {
            appendSymbol(2, 0);
            appendChar(2, ' ');
            appendColoredChar(2, 1, 'X');
        }
        if ((k1 & 0xff00) != 0)
        {
            appendSymbol(3, 1);
            appendChar(3, ' ');
            appendInt(3, i1 >> 8 & 0xff);
            if ((i1 & 0xff00) != (k1 & 0xff00))
            {
                appendChar(3, '-');
                appendInt(3, k1 >> 8 & 0xff);
            }
        } else
        {
            appendSymbol(3, 1);
            appendChar(3, ' ');
            appendColoredChar(3, 1, 'X');
        }
        if ((game.mapValues[3072 + i] & 0xf) == 1)
        {
            // list is non-null here because rows 2 and 3 were just filled. The gold goes left only
            // when row 1 is free and no unit stands on the field.
            if (list[1] == null && game.getUnit(i) < 0)
            {
                appendSymbol(1, 15);
                appendChar(1, ' ');
                appendObject(1, "+0");
                setGroundAndPos(false, game.mapValues[0 + i], i);
            } else
            {
                appendSymbol(7, 15);
                appendChar(7, ' ');
                appendObject(7, "+0");
            }
        }
    }

    /**
     * Shows terrain modifiers for unit j on field i. Positive values get an explicit '+'; negative
     * ones carry their own '-'.
     */
    void fillGroundAndUnit(int i, int j)
    {
        setGroundAndPos(true, game.mapValues[0 + i], i);
        reset(2);
        reset(3);
        byte byte0 = game.unitValues[0 + j];
        byte byte1 = Game.Data[34803 + (game.mapValues[3072 + i] & 0xf) + byte0 * 8];
        if (Game.Data[38931 + byte0] == 1)
        {
            if (byte1 != 0)
            {
                appendSymbol(2, 5);
            }
            byte byte2 = Game.Data[35835 + (game.mapValues[3072 + i] & 0xf) + byte0 * 8];
            if (byte2 != 0 && game.unitValues[4928 + j] != 0)
            {
                appendSymbol(3, 6);
                appendChar(3, ' ');
                if (byte2 > 0)
                {
                    appendChar(3, '+');
                }
                appendInt(3, byte2);
            }
        } else
        if (byte1 != 0)
        {
            appendSymbol(2, 4);
        }
        if (byte1 != 0)
        {
            appendChar(2, ' ');
            if (byte1 > 0)
            {
                appendChar(2, '+');
            }
            appendInt(2, byte1);
        }
    }

    /**
     * An unconscious unit's value is always red. flag shows a single value; otherwise it shows
     * value/max, with max read from unitValues[11200 + i].
     */
    private void fillLE(int i, int j, int k, boolean flag)
    {
        reset(j);
        if (game.isUnconscious(i))
        {
            k = 1;
        }
        int l = game.getSymbolLE(i);
        int i1 = game.getAnimatedLE(i);
        if (flag)
        {
            appendValue(j, k, l, i1);
        } else
        {
            appendActMaxValue(j, k, l, i1, game.unitValues[11200 + i]);
        }
    }

    /**
     * Ranges map the item code to text indices: 0-63 to weapons 1-64, 64-127 to armour 1-64, and
     * 128 and above to extras starting at 1. Example: 70 gives armour 7.
     */
    void fillExtra(int i)
    {
        byte byte0 = game.unitValues[0 + i];
        reset(2);
        reset(3);
        int j = game.unitValues[672 + i] & 0xff;
        if (j < 64)
        {
            j++;
            appendColoredText(2, 0, Texts.getIndexed("TXT_WEAPON_00", j));
            if (Game.Data[44588 + j] != 0)
            {
                appendColoredInt(3, 0, Game.Data[44588 + j]);
                appendColoredChar(3, 0, 'W');
            }
            if (Game.Data[44540 + j] > 0)
            {
                appendColoredChar(3, 0, '+');
                appendColoredInt(3, 0, Game.Data[44540 + j]);
            } else
            if (Game.Data[44540 + j] < 0)
            {
                appendColoredInt(3, 0, Game.Data[44540 + j]);
            }
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_BF"));
            if (Game.Data[44732 + j] >= 0)
            {
                appendColoredInt(3, 0, Game.Data[44732 + j]);
            } else
            {
                appendColoredChar(3, 0, '-');
            }
        } else
        if (j < 128)
        {
            j -= 63;
            appendColoredText(2, 0, Texts.getIndexed("TXT_ARMOUR_00", j));
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_RS"));
            appendColoredInt(3, 0, Game.Data[45068 + j]);
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_BE"));
            appendColoredInt(3, 0, Game.Data[45100 + j]);
        } else
        {
            j -= 127;
            appendColoredText(2, 0, Texts.getIndexed("TXT_EXTRAS_00", j));
        }
    }

    /**
     * Fills the right side for unit i. A unit j other than i becomes a partner picture with its
     * own LE row, and the method returns early without the RS, MR or magic lines.
     */
    public void fillEnemy(int i, boolean flag, boolean flag1, boolean flag2, int j, boolean flag3)
    {
        reset(2);
        reset(3);
        resetUnit(3);
        byte byte0 = game.unitValues[0 + i];
        int pos = Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i]);
        setGroundAndPos(true, game.mapValues[0 + pos], pos);
        setUnit(1, byte0, 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        // The bar covers the next 50 experience points and is capped at 50. Below zero it is not
        // drawn.
        if (game.unitValues[9408 + i] < 3 && Game.IsUnitTypeHero(byte0) < 0 && Game.Data[39318 + byte0] > 0)
        {
            int k = game.getUnitExperience(i) - game.unitValues[9408 + i] * 50;
            setGround(3, k >= 50 ? 50 : k);
            setGround(5, 50);
        }
        setGround(7, game.unitValues[9408 + i]);
        setGround(9, game.isUnitSupported(i));
        if (j >= 0 && i != j)
        {
            setUnit(3, game.unitValues[0 + j], 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
            if (game.unitValues[11200 + j] > 0)
            {
                fillLE(j, 3, 0, flag2);
            }
            if (game.unitValues[11200 + i] > 0)
            {
                fillLE(i, 2, 0, flag2);
            }
            return;
        }
        if (game.unitValues[11200 + i] > 0)
        {
            fillLE(i, 2, 0, flag2);
        }
        if (flag)
        {
            int l = Game.IsUnitTypeHero(game.unitValues[0 + i]);
            int i1 = 0;
            int j1;
            // For a hero, when the value at offset 160 plus the slot from offset 63 is below the
            // table value for the item at offset 128 plus that slot, SYMBOL_RS_BROKEN is shown in
            // red.
            if (l >= 0 && Hero.HeroValues[l * 384 + 160 + Hero.HeroValues[l * 384 + 63]] < Game.Data[45068 + Hero.HeroValues[l * 384 + 128 + Hero.HeroValues[l * 384 + 63]]])
            {
                j1 = 10;
                i1 = 1;
            } else
            {
                j1 = 7;
            }
            appendValue(3, i1, j1, game.unitValues[5600 + i]);
        }
        if (flag1)
        {
            appendValue(3, 0, 8, game.unitValues[8512 + i]);
        }
        if (flag3)
        {
            fillUnitMagic(i);
        }
    }

    /**
     * Fills the left side for unit i. Unit j is paired in only when it belongs to the same party.
     */
    public void fillUnit(int i, boolean flag, int j, boolean flag1)
    {
        byte byte0 = game.unitValues[0 + i];
        reset(0);
        reset(1);
        resetUnit(2);
        int pos = Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i]);
        setGroundAndPos(false, game.mapValues[0 + pos], pos);
        // The battle attacker uses frame base 48; other units use 32 plus bits 3-4 of
        // unitValues[10752 + i].
        setUnit(0, byte0, i != game.battleAttacker ? 32 | game.unitValues[10752 + i] & 0x18 : 48, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        if (game.unitValues[9408 + i] < 3 && Game.IsUnitTypeHero(byte0) < 0 && Game.Data[39318 + byte0] > 0)
        {
            int k = game.getUnitExperience(i) - game.unitValues[9408 + i] * 50;
            setGround(2, k >= 50 ? 50 : k);
            setGround(4, 50);
        }
        setGround(6, game.unitValues[9408 + i]);
        setGround(8, game.isUnitSupported(i));
        if (j >= 0 && j != i && game.getUnitParty(i) == game.getUnitParty(j))
        {
            setUnit(2, game.unitValues[0 + j], 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
            fillLE(i, 0, 0, flag);
            fillLE(j, 1, 0, flag);
            if (!Game.KI && !Game.KI_ALL)
            {
                if (Game.IsUnitTypeWorker(byte0))
                {
                    if ((game.mapValues[3072 + Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i])] & 0xf) == 1)
                    {
                        reset(1);
                        appendSymbol(1, 15);
                        appendChar(1, ' ');
                        appendChar(1, '+');
                        appendInt(1, game.getGoldForField(i, -1, -1));
                    }
                    // list is non-null here because fillLE has just filled row 0.
                    if (list[2] == null)
                    {
                        appendSymbol(2, 15);
                        appendChar(2, ' ');
                        // Party numbers start at 1, gold indices at 0.
                        appendInt(2, game.gold[game.getUnitParty(i) - 1]);
                    }
                } else
                if (game.isUnitTypeProducer(byte0) && list[2] == null)
                {
                    appendSymbol(2, 15);
                    appendChar(2, ' ');
                    appendInt(2, game.gold[game.getUnitParty(i) - 1]);
                }
            }
        } else
        {
            fillLE(i, 0, 0, flag);
            if (!Game.KI && !Game.KI_ALL)
            {
                if (Game.Data[42027 + byte0] != 0)
                {
                    appendSymbol(1, 3);
                    appendChar(1, ' ');
                    appendInt(1, game.unitValues[3136 + i]);
                    if (!flag)
                    {
                        appendChar(1, '/');
                        appendInt(1, game.unitValues[11424 + i]);
                    }
                }
                if (Game.IsUnitTypeWorker(byte0))
                {
                    if ((game.mapValues[3072 + Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i])] & 0xf) == 1)
                    {
                        appendSymbol(1, 15);
                        appendChar(1, ' ');
                        appendChar(1, '+');
                        appendInt(1, game.getGoldForField(i, -1, -1));
                    }
                    if (list[2] == null)
                    {
                        appendSymbol(2, 15);
                        appendChar(2, ' ');
                        appendInt(2, game.gold[game.getUnitParty(i) - 1]);
                    }
                } else
                if (game.isUnitTypeProducer(byte0) && list[2] == null)
                {
                    appendSymbol(2, 15);
                    appendChar(2, ' ');
                    appendInt(2, game.gold[game.getUnitParty(i) - 1]);
                }
            }
            if (list[1] == null)
            {
                if (!flag)
                {
                    // Keeps row 1 from being padded to row 0's width.
                    appendObject(1, false);
                }
                int i1 = Game.IsUnitTypeHero(game.unitValues[0 + i]);
                int k1 = 0;
                int l1;
                if (i1 >= 0 && Hero.HeroValues[i1 * 384 + 160 + Hero.HeroValues[i1 * 384 + 63]] < Game.Data[45068 + Hero.HeroValues[i1 * 384 + 128 + Hero.HeroValues[i1 * 384 + 63]]])
                {
                    l1 = 10;
                    k1 = 1;
                } else
                {
                    l1 = 7;
                }
                appendValue(1, k1, l1, game.unitValues[5600 + i]);
                if (!flag)
                {
                    int j1;
                    // Half the wounds, rounded up: 3 gives 2, 1 gives 1, and 0 hides the line. The
                    // two spaces add a 4-pixel gap.
                    if ((j1 = game.getWounds(i) + 1 >> 1) > 0)
                    {
                        appendChar(1, ' ');
                        appendChar(1, ' ');
                        appendValue(1, 1, 12, j1);
                    }
                }
            }
        }
        // The unconscious line on row 4 replaces the magic line.
        if (!flag && game.isUnconscious(i))
        {
            if (game.isKoma(i))
            {
                appendObject(4, Texts.get("TXT_INFOAREA_KOMA"));
                appendChar(4, ' ');
                appendSymbol(4, 17);
                appendChar(4, ' ');
                appendInt(4, game.unitValues[3360 + i] >> 1);
            } else
            {
                appendObject(4, Texts.get("TXT_INFOAREA_UNCONSCIOUS"));
            }
        } else
        if (flag1)
        {
            fillUnitMagic(i);
        }
    }

    /**
     * k and j are shown as blue negatives on rows 4 and 3, e.g. 3 gives "-3". Success or failure
     * appears only for types flagged at Data[42027].
     */
    void fillUnitAE(int i, int j, boolean flag, int k)
    {
        byte byte0 = game.unitValues[0 + i];
        reset(0);
        reset(1);
        int pos = Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i]);
        setGroundAndPos(false, game.mapValues[0 + pos], pos);
        setUnit(0, byte0, i != game.battleAttacker ? 32 | game.unitValues[10752 + i] & 0x18 : 48, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        if (game.unitValues[9408 + i] < 3 && Game.IsUnitTypeHero(byte0) < 0 && Game.Data[39318 + byte0] > 0)
        {
            int l = game.getUnitExperience(i) - game.unitValues[9408 + i] * 50;
            setGround(2, l >= 50 ? 50 : l);
            setGround(4, 50);
        }
        appendSymbol(0, Game.Data[33255 + byte0] != 0 ? 18 : 2);
        appendChar(0, ' ');
        appendColoredInt(0, game.isUnconscious(i) ? 1 : 0, game.unitValues[5376 + i]);
        if (k != 0)
        {
            appendColoredInt(4, 2, -k);
        }
        if (!Game.KI && !Game.KI_ALL && Game.Data[42027 + byte0] != 0)
        {
            appendSymbol(1, 3);
            appendChar(1, ' ');
            appendColoredInt(1, 0, game.unitValues[3136 + i]);
            if (j != 0)
            {
                appendSymbol(3, 3);
                appendChar(3, ' ');
                appendColoredInt(3, 2, -j);
            }
            if (flag)
            {
                appendColoredText(2, 1, Texts.get("TXT_INFOAREA_FAILED"));
            } else
            {
                appendColoredText(2, 0, Texts.get("TXT_INFOAREA_SUCCESS"));
            }
        } else
        if (Game.Data[42027 + byte0] != 0 && flag)
        {
            appendColoredText(2, 1, Texts.get("TXT_INFOAREA_FAILED"));
        }
    }

    /**
     * Builds on fillUnit without a partner, then replaces row 1 with a red blinking act/max when
     * the current value is below j. Row 3 shows j, or "j-k" when they differ.
     */
    public void fillUnitAstral(int i, int j, int k, int l)
    {
        fillUnit(i, false, -1, false);
        if (game.unitValues[3136 + i] < j)
        {
            reset(1);
            appendSymbol(1, 3);
            appendChar(1, ' ');
            appendColoredInt(1, 0x1000001, game.unitValues[3136 + i]);
            appendColoredChar(1, 0x1000001, '/');
            appendColoredInt(1, 0x1000001, game.unitValues[11424 + i]);
        }
        appendObject(2, Texts.get("TXT_INFOAREA_ZFP"));
        appendChar(2, ' ');
        appendInt(2, game.getUnitZfP(i, l));
        appendSymbol(3, 3);
        appendChar(3, ' ');
        appendInt(3, j);
        if (j != k)
        {
            appendChar(3, '-');
            appendInt(3, k);
        }
    }

    /**
     * Poisoned takes precedence over supported. With two states, row 12 switches between them in
     * one spot while row 13's star blinks.
     */
    private void fillUnitMagic(int i)
    {
        int j = game.isUnitSupported(i);
        if (game.unitValues[7392 + i] != 0 || game.unitValues[12320 + i] != 0 || game.unitValues[8736 + i] != 0 || game.unitValues[7840 + i] != 0 || game.unitValues[7616 + i] != 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_MAGIC"));
            appendColoredText(13, 0x1000000, Texts.get("TXT_INFOAREA_STAR"));
            if (game.unitValues[10080 + i] != 0)
            {
                reset(12);
                appendColoredText(12, 0x5000000, Texts.get("TXT_INFOAREA_MAGIC"));
                appendColoredText(12, 0x7000000, Texts.get("TXT_INFOAREA_POISONED"));
            } else
            if (j > 0)
            {
                reset(12);
                appendColoredText(12, 0x5000000, Texts.get("TXT_INFOAREA_MAGIC"));
                appendColoredText(12, 0x7000000, Texts.get("TXT_INFOAREA_SUPPORTED"));
            }
        } else
        if (game.unitValues[10080 + i] != 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_POISONED"));
            appendColoredText(13, 0x1000000, Texts.get("TXT_INFOAREA_STAR"));
            if (j > 0)
            {
                reset(12);
                appendColoredText(12, 0x5000000, Texts.get("TXT_INFOAREA_POISONED"));
                appendColoredText(12, 0x7000000, Texts.get("TXT_INFOAREA_SUPPORTED"));
            }
        } else
        if (j > 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_SUPPORTED"));
            appendColoredText(13, 0x1000000, Texts.get("TXT_INFOAREA_STAR"));
        }
    }

    /**
     * The current player's own units go to rows 2/3, others to rows 0/1.
     */
    public void fillShowAttack(int i, int j)
    {
        int k = 0;
        if (game.getUnitParty(i) == game.actPlayer + 1)
        {
            k = 2;
        }
        reset(k);
        reset(k + 1);
        if (j >= 0)
        {
            byte byte0 = game.unitValues[0 + i];
            byte byte1;
            if ((byte1 = Game.Data[38931 + byte0]) > 0)
            {
                byte byte2 = Game.Data[34803 + (game.mapValues[3072 + j] & 0xf) + byte0 * 8];
                byte byte3 = Game.Data[35835 + (game.mapValues[3072 + j] & 0xf) + byte0 * 8];
                if (byte1 == 1)
                {
                    if (Game.IsUnitTypeHero(byte0) < 0 || game.unitValues[11648 + i] < 12)
                    {
                        appendSymbol(k, 5);
                    } else
                    {
                        appendSymbol(k, 9);
                    }
                    if (game.unitValues[5152 + i] != 0)
                    {
                        appendSymbol(k + 1, 6);
                        appendChar(k + 1, ' ');
                        appendInt(k + 1, game.unitValues[4928 + i]);
                        if (byte3 != 0)
                        {
                            // Base and modifier print as "12+2" or "12-3".
                            appendChar(k + 1, byte3 <= 0 ? '-' : '+');
                            appendInt(k + 1, byte3 >= 0 ? ((int) (byte3)) : -byte3);
                        }
                    }
                } else
                {
                    appendSymbol(k, 4);
                    if ((Game.Data[40995 + byte0] & 0x10) != 0)
                    {
                        // j is no longer needed as a field index once both terrain values are
                        // read.
                        j = game.unitValues[4928 + i] - game.unitValues[5600 + i];
                        if (game.unitValues[6944 + i] > 0 && j > 0)
                        {
                            appendValue(k + 1, 0, 11, j);
                        } else
                        {
                            appendSymbol(k + 1, 19);
                        }
                    } else
                    if (game.unitValues[5152 + i] != 0)
                    {
                        appendSymbol(k + 1, 6);
                        appendChar(k + 1, ' ');
                        appendInt(k + 1, game.unitValues[4928 + i]);
                        if (byte3 != 0)
                        {
                            appendChar(k + 1, byte3 <= 0 ? '-' : '+');
                            appendInt(k + 1, byte3 >= 0 ? ((int) (byte3)) : -byte3);
                        }
                    }
                }
                appendChar(k, ' ');
                appendInt(k, game.unitValues[3584 + i]);
                if (byte2 != 0)
                {
                    appendChar(k, byte2 <= 0 ? '-' : '+');
                    appendInt(k, byte2 >= 0 ? ((int) (byte2)) : -byte2);
                }
            }
        }
    }

    /**
     * Values are computed in both directions; each shown value is at least 1.
     */
    public void fillAttacker(int i, int j)
    {
        int k = game.getUnitPos(i);
        int l = game.getUnitPos(j);
        AttackValues attackvalues = game.fillAttackValues(i, j, k, l);
        AttackValues attackvalues1 = game.fillAttackValues(j, i, l, k);
        reset(4);
        reset(5);
        reset(16);
        reset(17);
        byte byte0;
        byte byte1 = byte0 = game.unitValues[0 + i];
        if (Game.IsUnitTypeHero(byte1) < 0 || game.unitValues[11648 + i] < 12)
        {
            appendSymbol(4, Game.Data[38931 + byte1] != 1 ? 4 : 5);
        } else
        {
            appendSymbol(4, 9);
        }
        appendChar(4, ' ');
        appendInt(4, Math.max(1, attackvalues.attackerAT));
        if (attackvalues.defenderReattack && !game.isUnconscious(j) && game.unitValues[5152 + i] != 0)
        {
            appendSymbol(5, 6);
            appendChar(5, ' ');
            appendInt(5, Math.max(1, attackvalues1.defenderPA));
        }
    }

    public void fillDefender(int i, int j)
    {
        int k = game.getUnitPos(i);
        int l = game.getUnitPos(j);
        AttackValues attackvalues = game.fillAttackValues(i, j, k, l);
        AttackValues attackvalues1 = game.fillAttackValues(j, i, l, k);
        reset(6);
        reset(7);
        reset(18);
        reset(19);
        byte byte0 = game.unitValues[0 + i];
        byte byte1 = game.unitValues[0 + j];
        // unitValues is stored in columns of 224 units, so this offset moves the read to a later
        // column.
        int i1 = Game.Data[33255 + byte0] * 224;
        if (game.isUnconscious(j) || Game.Data[38931 + byte0] > 1 && !game.checkParadeVersusArcher(i, j, k, l))
        {
            return;
        }
        if (Game.Data[38931 + byte1] > 1)
        {
            if ((Game.Data[40995 + byte1] & 0x10) != 0)
            {
                if (attackvalues.defenderReattack && attackvalues.defenderPA > 0)
                {
                    appendValue(7, 0, 11, attackvalues.defenderPA);
                } else
                {
                    appendSymbol(7, 19);
                }
            }
            if ((Game.Data[40995 + byte1] & 0x20) != 0)
            {
                if (!attackvalues.defenderReattack)
                {
                    appendSymbol(6, 19);
                } else
                {
                    appendValue(6, 0, 4, game.unitValues[3584 + j + i1]);
                }
            }
            return;
        }
        if ((Game.Data[40995 + byte1] & 0x20) != 0)
        {
            if (!attackvalues.defenderReattack)
            {
                appendSymbol(7, 19);
            } else
            {
                appendSymbol(6, 5);
                appendChar(6, ' ');
                appendInt(6, Math.max(1, attackvalues1.attackerAT));
                if (game.unitValues[5152 + j] != 0)
                {
                    appendSymbol(7, 6);
                    appendChar(7, ' ');
                    appendInt(7, Math.max(1, attackvalues.defenderPA));
                    return;
                }
            }
        }
    }

    /**
     * Shows cost against the current player's gold, in red and blinking when it cannot be
     * afforded. Frame base 32 is used only when the unit is affordable and can be placed;
     * otherwise 0.
     */
    public void fillProduction(int i, int j)
    {
        resetGround(1);
        reset(2);
        reset(3);
        appendSymbol(2, 15);
        appendChar(2, ' ');
        int k = 0;
        if (Game.Data[40737 + j] > game.gold[game.actPlayer])
        {
            appendColoredInt(2, 0x1000001, Game.Data[40737 + j]);
        } else
        {
            appendColoredInt(2, 0, Game.Data[40737 + j]);
            k = 32;
        }
        appendColoredChar(2, 0, '/');
        appendColoredInt(2, 0, game.gold[game.actPlayer]);
        int l = Game.GetIndexOf(game.unitValues[224 + i], game.unitValues[448 + i]);
        game.computeActionTypeProduce(l, j);
        if (game.actions == 0)
        {
            appendObject(3, Texts.get("TXT_INFOAREA_NOPLACE"));
            k = 0;
        } else
        if (!game.partyCanProduce(i))
        {
            reset(0);
            reset(1);
            reset(2);
            reset(3);
            String s = Texts.get("TXT_INFOAREA_NOUNITS");
            int i1 = s.indexOf('~');
            if (i1 >= 0)
            {
                appendColoredText(12, 1, s.substring(0, i1));
                appendColoredText(13, 1, s.substring(i1 + 1));
            } else
            {
                appendColoredText(12, 1, s);
            }
            k = 0;
        }
        // Clearing ground slot 1 first may drop the whole ground array if slot 0 is empty too.
        setUnit(1, j, k, (game.mapValues[3072 + l] & 0xf) != 5 ? 0 : 100);
    }

    /**
     * The shown area stays for 500000 time units, the same as DISPLAY_TIME.
     */
    public void setFirst()
    {
        First = this;
        displayTime = 500000;
    }

    void paint(CLScreen clscreen)
    {
        // While First is set, every other instance paints First instead of itself.
        if (First != null && this != First)
        {
            First.paint(clscreen);
            return;
        }
        clscreen.setClip(26, 26, 614, 866);
        if (marker != null)
        {
            for (int i = 8; i >= 0; i--)
            {
                short word0 = marker[i];
                if (word0 >= 0)
                {
                    // Bits 12 and up give the cursor frame minus 4; type 2 draws frame 19 instead
                    // of 6. The low 12 bits are the map position, so positions stay below 4096 and
                    // types below 8 to keep the short non-negative.
                    int j = (word0 >> 12) + 4;
                    int pos = word0 & 0xfff;
                    int k = Game.GetXOf(pos) * 84 - game.screenDeltaX + 26;
                    // Markers sit in 84-pixel map cells and are skipped when the cell lies fully
                    // outside the map area.
                    if (k + 84 >= 26 && k < 614)
                    {
                        int l = Game.GetYOf(pos) * 84 - game.screenDeltaY + 26;
                        if (l + 84 >= 26 && l < 866)
                        {
                            clscreen.drawSprite(k, l, Sprites.GFX_CURSOR, j != 6 ? j : 19, 20);
                        }
                    }
                }
            }

        }
        clscreen.setClip(Sprites.GFX_MENU_SET.getWidth(4), Sprites.GFX_MENU_SET.getHeight(8), 640 - Sprites.GFX_MENU_SET.getWidth(4), 960 - Sprites.GFX_MENU_SET.getHeight(7));
        clscreen.drawSprite(0, 960 - Sprites.GFX_MENU_SET.getHeight(7), Sprites.GFX_MENU_SET, 3, 36);
        int x0 = 40;
        int x1 = 40;
        int x2 = 600;
        int x3 = 600;
        // Text cursors start at 40 and 600, and move to 112 and 528 when a ground or unit picture
        // occupies that side.
        if (ground != null)
        {
            if (ground[0] >= 0)
            {
                clscreen.drawSprite(26, 826, Sprites.GFX_GROUND, ground[0] & 0xff, 6);
                if ((ground[0] & 0xff) == 1)
                {
                    clscreen.drawSprite(26, 826, Sprites.GFX_TREES, game.computeTreeIndexPos(ground[0] >> 8), 6);
                }
                x0 = 112;
                x1 = 112;
            }
            if (ground[1] >= 0)
            {
                clscreen.drawSprite(614, 826, Sprites.GFX_GROUND, ground[1] & 0xff, 10);
                if ((ground[1] & 0xff) == 1)
                {
                    clscreen.drawSprite(614, 826, Sprites.GFX_TREES, game.computeTreeIndexPos(ground[1] >> 8), 10);
                }
                x2 = 528;
                x3 = 528;
            }
        }
        if (unitType != null)
        {
            // Slots 2 and 3 are painted before 0 and 1 at the same positions, so the main unit is
            // drawn over its partner.
            if (unitType[2] >= 0)
            {
                // Frame = first frame + (time / 250) mod frame count. Example: first 32, 4 frames,
                // time 1300 gives 32 + 5 % 4 = 33.
                int j1 = (unitAnim[2] & 0xffff) + time / 250 % (unitAnim[2] >> 16 & 0xff);
                game.paintUnitType(clscreen, 26, 784, unitType[2], j1, unitAnim[2] >> 24);
                x0 = 112;
                x1 = 112;
            }
            if (unitType[3] >= 0)
            {
                int k2 = (unitAnim[3] & 0xffff) + time / 250 % (unitAnim[3] >> 16 & 0xff);
                game.paintUnitType(clscreen, 530, 784, unitType[3], k2, unitAnim[3] >> 24);
                x2 = 528;
                x3 = 528;
            }
            if (unitType[0] >= 0)
            {
                int l1 = (unitAnim[0] & 0xffff) + time / 250 % (unitAnim[0] >> 16 & 0xff);
                game.paintUnitType(clscreen, 26, 784, unitType[0], l1, unitAnim[0] >> 24);
                x0 = 112;
                x1 = 112;
            }
            if (unitType[1] >= 0)
            {
                int i2 = (unitAnim[1] & 0xffff) + time / 250 % (unitAnim[1] >> 16 & 0xff);
                game.paintUnitType(clscreen, 530, 784, unitType[1], i2, unitAnim[1] >> 24);
                x2 = 528;
                x3 = 528;
            }
            if (ground != null)
            {
                // experience bars
                if (ground[4] > 0)
                {
                    clscreen.drawFilledRect(26, 784, 110, 790, 0xff000000);
                    if (ground[2] > 0)
                    {
                        // The bar is at most 83 pixels long. Example: 25 of 50 gives 25 * 83 / 50
                        // = 41 pixels.
                        int i2 = ground[2] * 83 / ground[4];
                        clscreen.drawFilledRect(26, 784, 26 + i2, 785, 0xffe760ff);
                        clscreen.drawFilledRect(26, 786, 26 + i2, 788, 0xffb11ac9);
                        clscreen.drawFilledRect(26, 789, 26 + i2, 790, 0xff830083);
                    }
                }
                if (ground[5] > 0)
                {
                    clscreen.drawFilledRect(530, 784, 614, 790, 0xff000000);
                    if (ground[3] > 0)
                    {
                        int l2 = ground[3] * 83 / ground[5];
                        clscreen.drawFilledRect(530, 784, 530 + l2, 785, 0xffe760ff);
                        clscreen.drawFilledRect(530, 786, 530 + l2, 788, 0xffb11ac9);
                        clscreen.drawFilledRect(530, 789, 530 + l2, 790, 0xff830083);
                    }
                }
                if (ground[6] > 0)
                {
                    // Values above 3 use the same frame as 3.
                    clscreen.drawSprite(26, 784, Game.GfxMagic, 4 + (ground[6] <= 3 ? ground[6] : 3), 20);
                }
                if (ground[7] > 0)
                {
                    clscreen.drawSprite(614, 784, Game.GfxMagic, 4 + (ground[7] <= 3 ? ground[7] : 3), 24);
                }
                if (ground[8] > 0)
                {
                    clscreen.drawSprite(26, 784, Game.GfxMagic, 8, 20);
                }
                if (ground[9] > 0)
                {
                    clscreen.drawSprite(614, 784, Game.GfxMagic, 8, 24);
                }
            }
        }
        if (list == null)
        {
            return;
        }
        int i = 0;
        int j = 0;
        if (list[0] != null)
        {
            i = getWidth(list[0], false);
        }
        if (list[1] != null)
        {
            j = getWidth(list[1], false);
        }
        if (list[0] != null)
        {
            // Each row of a pair is padded by its partner's width minus its own. Negative values
            // are cleared in paintList, so only the narrower row grows. Example: widths 30 and 42
            // pad the first row by 12.
            x0 = paintList(0, clscreen, list[0], x0, 826, 36, 1, j - i);
        }
        if (list[1] != null)
        {
            x1 = paintList(1, clscreen, list[1], x1, 826, 20, 1, i - j);
        }
        i = 0;
        j = 0;
        if (list[2] != null)
        {
            i = getWidth(list[2], true);
        }
        if (list[3] != null)
        {
            j = getWidth(list[3], true);
        }
        if (list[2] != null)
        {
            x2 = paintList(2, clscreen, list[2], x2, 826, 40, -1, j - i);
        }
        if (list[3] != null)
        {
            x3 = paintList(3, clscreen, list[3], x3, 826, 24, -1, i - j);
        }
        // Both cursors of a side move to the farther one, so the next pair starts clear of the
        // wider row.
        if (x0 < x1)
        {
            x0 = x1;
        } else
        {
            x1 = x0;
        }
        if (x2 > x3)
        {
            x2 = x3;
        } else
        {
            x3 = x2;
        }
        x0 += 2;
        x1 += 2;
        x2 -= 2;
        x3 -= 2;
        i = 0;
        j = 0;
        if (list[4] != null)
        {
            i = getWidth(list[4], false);
        }
        if (list[5] != null)
        {
            j = getWidth(list[5], false);
        }
        if (list[4] != null)
        {
            x0 = paintList(4, clscreen, list[4], x0, 826, 36, 1, j - i);
        }
        if (list[5] != null)
        {
            x1 = paintList(5, clscreen, list[5], x1, 826, 20, 1, i - j);
        }
        i = 0;
        j = 0;
        if (list[6] != null)
        {
            i = getWidth(list[6], true);
        }
        if (list[7] != null)
        {
            j = getWidth(list[7], true);
        }
        if (list[6] != null)
        {
            x2 = paintList(6, clscreen, list[6], x2, 826, 40, -1, j - i);
        }
        if (list[7] != null)
        {
            x3 = paintList(7, clscreen, list[7], x3, 826, 24, -1, i - j);
        }
        if (x0 < x1)
        {
            x0 = x1;
        } else
        {
            x1 = x0;
        }
        if (x2 > x3)
        {
            x2 = x3;
        } else
        {
            x3 = x2;
        }
        // The 2-pixel gap is added only when rows 4-7 actually drew something on that side.
        if (list[4] != null || list[5] != null)
        {
            x0 += 2;
            x1 += 2;
        }
        if (list[6] != null || list[7] != null)
        {
            x2 -= 2;
            x3 -= 2;
        }
        i = 0;
        j = 0;
        if (list[16] != null)
        {
            i = getWidth(list[16], false);
        }
        if (list[17] != null)
        {
            j = getWidth(list[17], false);
        }
        if (list[16] != null)
        {
            paintList(16, clscreen, list[16], x0, 826, 36, 1, j - i);
        }
        if (list[17] != null)
        {
            paintList(17, clscreen, list[17], x1, 826, 20, 1, i - j);
        }
        i = 0;
        j = 0;
        if (list[18] != null)
        {
            i = getWidth(list[18], true);
        }
        if (list[19] != null)
        {
            j = getWidth(list[19], true);
        }
        if (list[18] != null)
        {
            paintList(18, clscreen, list[18], x2, 826, 40, -1, j - i);
        }
        if (list[19] != null)
        {
            paintList(19, clscreen, list[19], x3, 826, 24, -1, i - j);
        }
        int k;
        if (list[8] != null)
        {
            paintList(8, clscreen, list[8], 321, 826, 36, 1, 0);
        }
        if (list[9] != null)
        {
            paintList(9, clscreen, list[9], 321, 826, 20, 1, 0);
        }
        if (list[10] != null)
        {
            paintList(10, clscreen, list[10], 319, 826, 40, -1, 0);
        }
        if (list[11] != null)
        {
            paintList(11, clscreen, list[11], 319, 826, 24, -1, 0);
        }
        if (list[12] != null)
        {
            k = getWidth(list[12], false);
            // Centred on a 640-pixel line: a 100-pixel row starts at (640 - 100) >> 1 = 270. The
            // width is recomputed each paint, so blinking cells that give up their width shift the
            // centre.
            paintList(12, clscreen, list[12], 640 - k >> 1, 826, 36, 1, 0);
        }
        if (list[13] != null)
        {
            k = getWidth(list[13], false);
            paintList(13, clscreen, list[13], 640 - k >> 1, 826, 20, 1, 0);
        }
        if (list[14] != null)
        {
            k = getWidth(list[14], false);
            // Row 14 is painted right to left, so it starts at the right end of the centred span.
            paintList(14, clscreen, list[14], 640 + k >> 1, 826, 10, -1, 0);
        }
    }

    private int paintList(int i, CLScreen clscreen, Object aobj[], int j, int k, int l, int i1, 
            int j1)
    {
        // Paints one row starting at x = j, stepping in direction i1 (+1 or -1), and returns the x
        // after the last cell. j1 is the extra width by which this row is shorter than its partner
        // row.
        int k1 = 0;
        int l1 = 0;
        int i2 = 0;
        // With anchor bit 0x10 or 0x20, text is moved half a symbol height and drawn with that bit
        // swapped for 0x02. This lines it up with the symbol sprites in the same row.
        if ((l & 0x10) != 0)
        {
            l1 = Sprites.GFX_SYMBOLS.getHeight(0) / 2;
            i2 = 0x12;
        }
        if ((l & 0x20) != 0)
        {
            l1 = -(Sprites.GFX_SYMBOLS.getHeight(0) / 2);
            i2 = 0x22;
        }
        // A hidden row is not drawn, but its cells still advance x, so the rows after it keep
        // their places.
        boolean flag = (hidden >> i & 1) == 0;
        if (j1 < 0)
        {
            j1 = 0;
        }
        int j2 = 0;
        do
        {
            if (j2 >= 20 || aobj[j2] == null)
            {
                break;
            }
            if (aobj[j2] instanceof String)
            {
                // Blinking cells are drawn only in the half of the time / 300 cycle chosen by bit
                // 25.
                if ((k1 >> 24 & 1) == 0 || (time / 300 & 1) == (k1 >> 25 & 1))
                {
                    if (flag)
                    {
                        clscreen.drawSmallText(j, k + l1, (String)aobj[j2], k1 & 3, l ^ i2);
                    }
                }
                // Only with bits 24 and 26 both set does a cell give up its width while invisible.
                // This lets the two alternating texts in fillUnitMagic share one position.
                if ((k1 >> 24 & 5) != 5 || (time / 300 & 1) == (k1 >> 25 & 1))
                {
                    j += i1 * (CLScreen.smallStringWidth((String)aobj[j2]) + 1);
                }
            } else
            if (aobj[j2] instanceof Integer)
            {
                k1 = ((Integer)aobj[j2]).intValue();
            } else
            if (aobj[j2] instanceof Character)
            {
                if ((k1 >> 24 & 1) == 0 || (time / 300 & 1) == (k1 >> 25 & 1))
                {
                    if (flag)
                    {
                        clscreen.drawSmallText(j, k + l1, ((Character)aobj[j2]).toString(), k1 & 3, l ^ i2);
                    }
                }
                if ((k1 >> 24 & 5) != 5 || (time / 300 & 1) == (k1 >> 25 & 1))
                {
                    if (((Character)aobj[j2]).charValue() == ' ')
                    {
                        j += i1 * 2;
                    } else
                    {
                        j += i1 * (CLScreen.smallStringWidth(((Character)aobj[j2]).toString()) + 1);
                    }
                }
            } else
            if (aobj[j2] instanceof Boolean)
            {
                // A Boolean cell cancels the padding for this row.
                j1 = 0;
            } else
            {
                // Any cell that is not a String, Integer, Character or Boolean must be a Short
                // symbol index; anything else throws ClassCastException here and in getWidth.
                short word0 = ((Short)aobj[j2]).shortValue();
                if (i1 < 0)
                {
                    // The padding j1 is added once, at the first symbol: after it on left-to-right
                    // rows and before it on right-to-left rows. Both rows of a pair then come out
                    // equally wide.
                    j -= j1;
                }
                if (flag && word0 >= 0)
                {
                    clscreen.drawSprite(j, k, Sprites.GFX_SYMBOLS, word0, l);
                }
                j += i1 * (Sprites.GFX_SYMBOLS.getWidth(word0) + 1);
                if (i1 > 0)
                {
                    j += j1;
                }
                j1 = 0;
            }
            j2++;
        } while (true);
        return j;
    }

    /**
     * Measures a row as paintList would advance it, without padding. flag selects whether the cell
     * read first on screen is the first or the last array entry.
     */
    private int getWidth(Object aobj[], boolean flag)
    {
        int i = 0;
        int j = 0;
        Object obj = null;
        if (!flag)
        {
            obj = aobj[0];
        } else
        {
            for (int k = 0; k < 20 && aobj[k] != null; k++)
            {
                obj = aobj[k];
            }

        }
        // A row that visually starts with plain text reports width 0, so it asks no padding of its
        // partner. Rows 12-14 whose first cell is a String are then placed as if empty, starting
        // at x = 320.
        if (obj != null && (obj instanceof String))
        {
            return 0;
        }
        for (int l = 0; l < 20; l++)
        {
            if (aobj[l] == null)
            {
                break;
            }
            if (aobj[l] instanceof String)
            {
                if ((i >> 24 & 5) != 5 || (time / 300 & 1) == (i >> 25 & 1))
                {
                    j += CLScreen.smallStringWidth((String)aobj[l]) + 1;
                }
            } else
            if (aobj[l] instanceof Integer)
            {
                i = ((Integer)aobj[l]).intValue();
            } else
            if (aobj[l] instanceof Character)
            {
                if ((i >> 24 & 5) != 5 || (time / 300 & 1) == (i >> 25 & 1))
                {
                    if (((Character)aobj[l]).charValue() == ' ')
                    {
                        j += 2;
                    } else
                    {
                        j += CLScreen.smallStringWidth(((Character)aobj[l]).toString()) + 1;
                    }
                }
            } else
            if (!(aobj[l] instanceof Boolean))
            {
                j += Sprites.GFX_SYMBOLS.getWidth(((Short)aobj[l]).shortValue()) + 1;
            }
        }

        return j;
    }

    /**
     * Other instances also advance First, so its animation and countdown keep running. First
     * clears itself once its time is used up.
     */
    void update(int i)
    {
        time += i;
        if (this != First && First != null)
        {
            First.update(i);
        }
        if (this == First)
        {
            displayTime -= i;
            if (displayTime <= 0)
            {
                First = null;
            }
        }
    }
}
