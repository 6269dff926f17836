/*
 * Builds and draws an info panel in the lower part of the screen for a map game. The fill methods
 * read unit, map and table values from Game and write into this object up to 20 rows of text and
 * symbol cells, terrain tiles, unit pictures, experience bars and map markers, which paint then
 * draws. Fill methods clear rows with reset before appending, but some rows are only written while
 * still empty, so the order of fill calls decides what stays. Rows come in left-side and
 * right-side pairs: paint pads the shorter row of each pair, and each column continues after the
 * wider one. The static First, set by setFirst, takes over paint and update of every other
 * instance until its displayTime runs out, while update advances the time used for animation and
 * blinking.
 */
package org.velnora.dsa01;

public class InfoArea implements Constants, HeroSettings, Settings
{

    /**
     * 500000, the same value setFirst loads into displayTime.
     */
    public static final int DISPLAY_TIME = 0x7a120;
    /**
     * Equals the 300-unit blink period that paintList and getWidth compute inline as time / 300.
     */
    public static final int BLINK_TIME = 300;
    /**
     * SYMBOL_ values are frame indices into Sprites.GFX_SYMBOLS: appendSymbol stores them as Short
     * cells and paintList draws that frame.
     */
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
    /**
     * Colour cells keep the text colour in bits 0-1, passed to drawSmallText as colour & 3. Bit 24
     * makes the text blink, bit 25 picks the phase in which it is visible, and bit 26 also makes
     * it take no width while invisible.
     */
    static final int COLOR_RED = 1;
    private static final int COLOR_BLUE = 2;
    public static final int COLOR_BLACK = 0;
    /**
     * Phase bit 0 and no bit 26: red text drawn only while time / 300 is even, but always taking
     * its width, so the rest of the row doesn't shift.
     */
    private static final int COLOR_RED_BLINK = 0x1000001;
    public static final int COLOR_BLACK_BLINK = 0x1000000;
    /**
     * BLINK1 (phase 0) and BLINK2 (phase 1) both set bit 26, so two texts using them alternate in
     * the same place: for time 0-299 only the BLINK1 text is drawn and measured, for 300-599 only
     * the BLINK2 text.
     */
    private static final int COLOR_BLACK_BLINK1 = 0x5000000;
    private static final int COLOR_BLACK_BLINK2 = 0x7000000;
    private static final int DEPTH = 20;
    /**
     * While set, every other instance's paint and update go to this instance; update clears it
     * once its displayTime reaches zero.
     */
    public static InfoArea First;
    /**
     * Up to 20 rows of up to 20 cells. A cell is a Short symbol frame, a String or Character drawn
     * as small text, an Integer colour for the text cells that follow it in the array, or a
     * Boolean that cancels the row's padding.
     */
    Object list[][];
    private Game game;
    /**
     * Bit r set keeps row r from being drawn; its cells still advance x, so the layout stays the
     * same.
     */
    private int hidden;
    /**
     * Nine marker slots, -1 when free; an entry holds a field position in bits 0-11 and a cursor
     * frame offset from bit 12.
     */
    private short marker[];
    /**
     * Counted down by update only while this instance is First.
     */
    public int displayTime;
    private static final int WIDTH = 20;
    private static final int SPACE_WIDTH = 2;
    /**
     * Sum of update deltas; paint derives unit animation frames from time / 250 and blink phases
     * from time / 300.
     */
    private int time;
    /**
     * Ten ints: 0 and 1 are the left and right terrain tile as type | pos << 8, or -1 for none.
     * Entries 2/3 hold experience progress, 4/5 the bar maximum, 6/7 the level and 8/9 the support
     * value, left side first.
     */
    private int ground[];
    /**
     * Four picture slots, -1 for none: 0 left, 1 right, 2 left partner, 3 right partner. paint
     * draws the partners first, so slots 0 and 1 land on top.
     */
    private int unitType[];
    private int unitAnim[];

    public InfoArea(Game game)
    {
        this.game = game;
    }

    /**
     * Copies markers, ground and unit data into new arrays. For the text grid only the outer array
     * of 20 rows is new: rows that already exist are shared with source, so appending to one of
     * them shows in both. reset replaces only this instance's reference. hidden is not copied.
     */
    void copyFrom(InfoArea source)
    {
        displayTime = source.displayTime;
        time = source.time;
        // When source has no markers this instance keeps its own; the same holds for list below.
        if (source.marker != null)
        {
            marker = new short[source.marker.length];
            System.arraycopy(source.marker, 0, marker, 0, marker.length);
        }
        // unitAnim is copied together with unitType, as setUnit always creates both arrays at
        // once.
        unitType = source.unitType;
        unitAnim = source.unitAnim;
        ground = source.ground;
        if (ground != null)
        {
            ground = new int[source.ground.length];
            System.arraycopy(source.ground, 0, ground, 0, ground.length);
        }
        if (unitType != null)
        {
            unitType = new int[source.unitType.length];
            unitAnim = new int[source.unitAnim.length];
            System.arraycopy(source.unitType, 0, unitType, 0, unitType.length);
            System.arraycopy(source.unitAnim, 0, unitAnim, 0, unitAnim.length);
        }
        if (source.list != null)
        {
            list = new Object[20][];
            System.arraycopy(source.list, 0, list, 0, 20);
        }
    }

    /**
     * i is a row mask with bit r for row r, so show(0x30) lets rows 4 and 5 be drawn again.
     */
    void show(int i)
    {
        hidden = hidden & ~i;
    }

    /**
     * Sets the mask bits of i; a hidden row is still measured and spaced, only not drawn.
     */
    public void hide(int i)
    {
        hidden = hidden | i;
    }

    /**
     * The first entry creates the array and goes to slot 0. Later entries take the highest free
     * slot from 8 down to 1, and an entry arriving with all eight of those taken is dropped. An
     * entry whose short value is negative counts as a free slot.
     */
    void addMarker(int entry)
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
                marker[j] = (short)entry;
                break;
            }

        } else
        {
            marker = new short[9];
            for (int k = 8; k > 0; k--)
            {
                marker[k] = -1;
            }

            marker[0] = (short)entry;
        }
    }

    /**
     * Adds the first count entries, the last one first. On an empty area, entries a, b, c land
     * in slots 7, 8, 0, and c is painted last, on top.
     */
    InfoArea addMarkers(int entries[], int count)
    {
        for (int j = count - 1; j >= 0; j--)
        {
            addMarker(entries[j]);
        }

        return this;
    }

    /**
     * Creates the 20-row array and the given row's 20-cell array on demand; row must be 0-19.
     */
    private void initList(int row)
    {
        if (list == null)
        {
            list = new Object[20][];
        }
        if (list[row] == null)
        {
            list[row] = new Object[20];
        }
    }

    private void appendSingleObject(int row, Object cell)
    {
        // Rows with (row & 3) < 2 (0, 1, 4, 5, 8, 9, 12, 13, 16, 17) are painted left to right, so
        // new cells go into the first free slot and are dropped once all 20 are taken. The other
        // rows are painted right to left from their start x, so new cells are inserted at the
        // front. That keeps the on-screen reading order equal to the append order.
        if ((row & 3) < 2)
        {
            int j;
            for (j = 0; j < 20; j++)
            {
                if (list[row][j] == null)
                {
                    list[row][j] = cell;
                    break;
                }
            }

        } else
        {
            // Shifting stops at the first empty slot; when all 20 are taken, the last (oldest)
            // cell is pushed out and lost.
            int k = 0;
            do
            {
                if (k >= 20 || cell == null)
                {
                    break;
                }
                Object shifted = list[row][k];
                list[row][k] = cell;
                cell = shifted;
                k++;
            } while (true);
        }
    }

    /**
     * Stores a colour and its value as a pair. Left-to-right rows need two free slots, so the loop
     * stops at 18 and a pair is dropped when only slot 19 is free. Right-to-left rows shift every
     * cell two places toward the end, losing up to the two oldest.
     */
    private void appendTwoObjects(int row, Object first, Object second)
    {
        if ((row & 3) < 2)
        {
            int j;
            for (j = 0; j < 19; j++)
            {
                if (list[row][j] == null)
                {
                    list[row][j] = first;
                    list[row][j + 1] = second;
                    break;
                }
            }

        } else
        {
            int k = 0;
            do
            {
                if (k >= 20)
                {
                    break;
                }
                Object shifted = list[row][k];
                list[row][k] = first;
                first = second;
                second = shifted;
                k++;
            } while (true);
        }
    }

    /**
     * Inserts at the front of any row, whatever its direction: the cell is painted first, which is
     * leftmost on left-to-right rows and rightmost on right-to-left rows.
     */
    public void prepend(int row, Object cell)
    {
        initList(row);
        int j = 0;
        do
        {
            if (j >= 20 || cell == null)
            {
                break;
            }
            Object shifted = list[row][j];
            list[row][j] = cell;
            cell = shifted;
            j++;
        } while (true);
    }

    /**
     * Any cell type is accepted; fillUnit passes false, which autoboxes to a Boolean padding
     * marker.
     */
    public void appendObject(int row, Object cell)
    {
        initList(row);
        appendSingleObject(row, cell);
    }

    /**
     * Kept as a Character so paintList can give a space its fixed 2-pixel step.
     */
    public void appendChar(int row, char ch)
    {
        initList(row);
        appendSingleObject(row, new Character(ch));
    }

    /**
     * Stored as a String, so the digits take the row's current colour.
     */
    public void appendInt(int row, int value)
    {
        initList(row);
        appendSingleObject(row, Integer.toString(value));
    }

    /**
     * The symbol is narrowed to short; paintList and getWidth read it back as the sprite frame.
     */
    public void appendSymbol(int row, int symbol)
    {
        initList(row);
        appendSingleObject(row, new Short((short)symbol));
    }

    /**
     * The colour cell sits right before the number in the array on either side, so it applies to
     * the number and to every later text cell paintList meets in that row.
     */
    private void appendColoredInt(int row, int colour, int value)
    {
        initList(row);
        appendTwoObjects(row, new Integer(colour), Integer.toString(value));
    }

    /**
     * Only the first '~' on row 12 splits: "A~B~C" puts "A" on row 12 and "B~C" on row 13, both
     * with colour. Other rows keep the '~' as text.
     */
    public void appendColoredText(int row, int colour, String text)
    {
        if (row == 12)
        {
            int split = text.indexOf('~');
            if (split >= 0)
            {
                appendColoredText(12, colour, text.substring(0, split));
                appendColoredText(13, colour, text.substring(split + 1));
                return;
            }
        }
        initList(row);
        appendTwoObjects(row, new Integer(colour), text);
    }

    private void appendColoredChar(int row, int colour, char ch)
    {
        initList(row);
        appendTwoObjects(row, new Integer(colour), new Character(ch));
    }

    /**
     * E.g. SYMBOL_MR, colour 0 and value 7 give the MR symbol, a 2-pixel space and "7".
     */
    void appendValue(int row, int colour, int symbol, int value)
    {
        appendSymbol(row, symbol);
        appendChar(row, ' ');
        appendColoredInt(row, colour, value);
    }

    /**
     * Only the value takes colour; the '/' and max go back to colour 0, e.g. red "3" followed by
     * black "/10".
     */
    private void appendActMaxValue(int row, int colour, int symbol, int value, int max)
    {
        appendSymbol(row, symbol);
        appendChar(row, ' ');
        appendColoredInt(row, colour, value);
        appendColoredChar(row, 0, '/');
        appendColoredInt(row, 0, max);
    }

    /**
     * Drops the row array, so the next append starts a fresh one; an instance filled by copyFrom
     * keeps the old array.
     */
    public void reset(int row)
    {
        if (list != null)
        {
            list[row] = null;
        }
    }

    /**
     * On first use both tiles are set to -1 and every other entry stays 0.
     */
    private void setGround(int index, int value)
    {
        if (ground == null)
        {
            ground = new int[10];
            ground[0] = -1;
            ground[1] = -1;
        }
        ground[index] = value;
    }

    /**
     * type must fit in 8 bits, as paint reads it back with & 0xff and the position with >> 8; e.g.
     * type 1 at field 300 stores 1 | 76800 = 76801.
     */
    private void setGroundAndPos(boolean right, int type, int pos)
    {
        if (ground == null)
        {
            ground = new int[10];
            ground[0] = -1;
            ground[1] = -1;
        }
        ground[right ? 1 : 0] = type | pos << 8;
    }

    /**
     * side must be 0 or 1. When both sides are -1, the whole array is dropped, experience values
     * included.
     */
    void resetGround(int side)
    {
        if (ground != null)
        {
            ground[side] = -1;
            if (ground[1 - side] == -1)
            {
                ground = null;
            }
        }
    }

    /**
     * unitAnim packs the first frame in bits 0-15, the frame count in bits 16-23, water in bits 24
     * and up. paint divides by the count, so the table entry at the first frame must be
     * non-negative.
     */
    private void setUnit(int slot, int type, int frame, int water)
    {
        // The first call creates all four slots empty (-1).
        if (unitType == null)
        {
            unitType = (new int[] {
                -1, -1, -1, -1
            });
            unitAnim = new int[4];
        }
        unitType[slot] = type;
        unitAnim[slot] = frame;
        // Counts consecutive non-negative table entries from the first frame. E.g. if the entries
        // for frames 32, 33 and 34 are non-negative and the one for 35 is negative, the count is 3
        // and paint cycles through 32, 33 and 34.
        int frames = 0;
        do
        {
            if (Game.Data[231 + frame + frames + type * 256] < 0)
            {
                break;
            }
            frames++;
        } while (true);
        unitAnim[slot] |= frames << 16;
        // Every caller passes water as 0 or 100, and 100 << 24 still fits in a positive int.
        unitAnim[slot] |= water << 24;
    }

    /**
     * Empties the slot by type alone; unitAnim keeps its value until the next setUnit.
     */
    private void resetUnit(int slot)
    {
        if (unitType != null)
        {
            unitType[slot] = -1;
        }
    }

    /**
     * Fills the right side for a map field: ranges on rows 2 and 3, and gold on row 1 or row 7.
     */
    void fillGround(int field)
    {
        reset(2);
        reset(3);
        reset(7);
        // The field's own tile goes to the right side.
        setGroundAndPos(true, game.mapValues[0 + field], field);
        int terrain = game.mapValues[3072 + field] & 0xf;
        // Packs one minimum per byte lane, each starting at 127 (0x7F7F); maxRange holds the
        // matching maxima, starting at 0.
        int minRange = 32639;
        int maxRange = 0;
        // A type counts only if its flag at Data[40479] is set and Data[33513] equals the acting
        // party (actPlayer + 1). The lane is Data[33255] << 3, so a value of 0 uses bits 0-7 (row
        // 2) and 1 uses bits 8-15 (row 3).
        for (int type = 127; type >= 0; type--)
        {
            if (Game.Data[40479 + type] == 0 || Game.Data[33513 + type] != game.actPlayer + 1)
            {
                continue;
            }
            int lane = Game.Data[33255 + type] << 3;
            byte range = type >= 128 ? 0 : Game.Data[33771 + type * 8 + terrain];
            // A zero range for this terrain leaves the type out.
            if (range == 0)
            {
                continue;
            }
            // Example: ranges 3 and 5 in lane 0 give min 3 and max 5, so row 2 shows "3-5"; a
            // single type with 4 shows just "4".
            if ((minRange >> lane & 0xff) > range)
            {
                minRange = minRange & ~(255 << lane) | range << lane;
            }
            if ((maxRange >> lane & 0xff) < range)
            {
                maxRange = maxRange & ~(255 << lane) | range << lane;
            }
        }

        // A zero maximum means no type qualified in that lane, shown as a red X.
        if ((maxRange & 0xff) != 0)
        {
            appendSymbol(2, SYMBOL_BEW_NE);
            appendChar(2, ' ');
            appendInt(2, minRange & 0xff);
            if ((minRange & 0xff) != (maxRange & 0xff))
            {
                appendChar(2, '-');
                appendInt(2, maxRange & 0xff);
            }
        } else
        {
            appendSymbol(2, SYMBOL_BEW_NE);
            appendChar(2, ' ');
            appendColoredChar(2, COLOR_RED, 'X');
        }
        if ((maxRange & 0xff00) != 0)
        {
            appendSymbol(3, SYMBOL_BEW_SG);
            appendChar(3, ' ');
            appendInt(3, minRange >> 8 & 0xff);
            if ((minRange & 0xff00) != (maxRange & 0xff00))
            {
                appendChar(3, '-');
                appendInt(3, maxRange >> 8 & 0xff);
            }
        } else
        {
            appendSymbol(3, SYMBOL_BEW_SG);
            appendChar(3, ' ');
            appendColoredChar(3, COLOR_RED, 'X');
        }
        if ((game.mapValues[3072 + field] & 0xf) == 1)
        {
            // Gold goes to row 1, with the field also shown as the left tile, only when row 1 is
            // still empty and no unit stands on the field.
            if (list[1] == null && game.getUnit(field) < 0)
            {
                appendSymbol(1, SYMBOL_GOLD);
                appendChar(1, ' ');
                appendObject(1, "+0");
                setGroundAndPos(false, game.mapValues[0 + field], field);
            } else
            {
                appendSymbol(7, SYMBOL_GOLD);
                appendChar(7, ' ');
                appendObject(7, "+0");
            }
        }
    }

    /**
     * Shows the unit's terrain modifiers on the field. Positive values get a '+'; negative
     * ones carry their own '-'.
     */
    void fillGroundAndUnit(int field, int unit)
    {
        setGroundAndPos(true, game.mapValues[0 + field], field);
        reset(2);
        reset(3);
        byte type = game.unitValues[0 + unit];
        // Both modifiers come from tables indexed by terrain (low 4 bits of mapValues[3072 +
        // field]) plus type * 8.
        byte atModifier = Game.Data[34803 + (game.mapValues[3072 + field] & 0xf) + type * 8];
        // Attack kind 1 uses the AT_NK symbol and may add a PA line; other kinds get only the
        // AT_FK symbol. Either symbol is added only for a nonzero modifier.
        if (Game.Data[38931 + type] == 1)
        {
            if (atModifier != 0)
            {
                appendSymbol(2, SYMBOL_AT_NK);
            }
            byte paModifier = Game.Data[35835 + (game.mapValues[3072 + field] & 0xf) + type * 8];
            // The PA line needs a nonzero PA modifier and a nonzero unitValues[4928 + unit], the
            // value fillShowAttack shows as PA.
            if (paModifier != 0 && game.unitValues[4928 + unit] != 0)
            {
                appendSymbol(3, SYMBOL_PA);
                appendChar(3, ' ');
                if (paModifier > 0)
                {
                    appendChar(3, '+');
                }
                appendInt(3, paModifier);
            }
        } else
        if (atModifier != 0)
        {
            appendSymbol(2, SYMBOL_AT_FK);
        }
        if (atModifier != 0)
        {
            appendChar(2, ' ');
            if (atModifier > 0)
            {
                appendChar(2, '+');
            }
            appendInt(2, atModifier);
        }
    }

    /**
     * An unconscious unit's value is always red. brief shows a single value; otherwise it shows
     * value/max, with max read from unitValues[11200 + unit].
     */
    private void fillLE(int unit, int row, int colour, boolean brief)
    {
        reset(row);
        if (game.isUnconscious(unit))
        {
            colour = COLOR_RED;
        }
        int symbol = game.getSymbolLE(unit);
        int value = game.getAnimatedLE(unit);
        if (brief)
        {
            appendValue(row, colour, symbol, value);
        } else
        {
            appendActMaxValue(row, colour, symbol, value, game.unitValues[11200 + unit]);
        }
    }

    /**
     * Fills rows 2 and 3 from the item in the low byte of unitValues[672 + unit]. Values 0-63 are
     * weapons (text index item + 1), 64-127 armour (item - 63) and 128-255 extras (item - 127), so
     * each group's index starts at 1.
     */
    void fillExtra(int unit)
    {
        byte type = game.unitValues[0 + unit];
        reset(2);
        reset(3);
        int item = game.unitValues[672 + unit] & 0xff;
        if (item < 64)
        {
            item++;
            appendColoredText(2, 0, Texts.getIndexed("TXT_WEAPON_00", item));
            // Row 3 for a weapon: table values 1, 4 and 2 give "1W+4", the BF label and "2". A
            // zero first value omits "1W", a zero second value omits its part, and a negative last
            // value shows "-".
            if (Game.Data[44588 + item] != 0)
            {
                appendColoredInt(3, 0, Game.Data[44588 + item]);
                appendColoredChar(3, 0, 'W');
            }
            if (Game.Data[44540 + item] > 0)
            {
                appendColoredChar(3, 0, '+');
                appendColoredInt(3, 0, Game.Data[44540 + item]);
            } else
            if (Game.Data[44540 + item] < 0)
            {
                appendColoredInt(3, 0, Game.Data[44540 + item]);
            }
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_BF"));
            if (Game.Data[44732 + item] >= 0)
            {
                appendColoredInt(3, 0, Game.Data[44732 + item]);
            } else
            {
                appendColoredChar(3, 0, '-');
            }
        } else
        if (item < 128)
        {
            item -= 63;
            appendColoredText(2, 0, Texts.getIndexed("TXT_ARMOUR_00", item));
            // Armour shows the RS label with its value, then the BE label with its value.
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_RS"));
            appendColoredInt(3, 0, Game.Data[45068 + item]);
            appendColoredText(3, 0, Texts.get("TXT_INFOAREA_BE"));
            appendColoredInt(3, 0, Game.Data[45100 + item]);
        } else
        {
            item -= 127;
            appendColoredText(2, 0, Texts.getIndexed("TXT_EXTRAS_00", item));
        }
    }

    /**
     * Fills the right side for the unit. A partner other than the unit becomes a picture with its
     * own LE row, and the method returns early without the RS, MR or magic lines.
     */
    public void fillEnemy(int unit, boolean showRS, boolean showMR, boolean brief, int partner, boolean showMagic)
    {
        reset(2);
        reset(3);
        resetUnit(3);
        byte type = game.unitValues[0 + unit];
        // pos is the field index built from unitValues[224 + unit] and unitValues[448 + unit], as
        // in fillUnit.
        int pos = Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit]);
        setGroundAndPos(true, game.mapValues[0 + pos], pos);
        // Picture slot 1 with frame base 32; on terrain 5, 100 is passed on to paintUnitType.
        setUnit(1, type, 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        // The bar shows only below level 3, for non-hero types with a positive Data[39318] entry.
        // Progress is experience minus level * 50, capped at 50; e.g. level 1 with 80 experience
        // gives 30, a bar of 30 * 83 / 50 = 49 pixels.
        if (game.unitValues[9408 + unit] < 3 && Game.IsUnitTypeHero(type) < 0 && Game.Data[39318 + type] > 0)
        {
            int progress = game.getUnitExperience(unit) - game.unitValues[9408 + unit] * 50;
            setGround(3, progress >= 50 ? 50 : progress);
            setGround(5, 50);
        }
        // Level and support go to the right-side entries; paint draws the level badge as frame 4 +
        // level, capped at 7, and the support badge for any positive value.
        setGround(7, game.unitValues[9408 + unit]);
        setGround(9, game.isUnitSupported(unit));
        if (partner >= 0 && unit != partner)
        {
            setUnit(3, game.unitValues[0 + partner], 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
            // Each LE row is shown only when that unit's unitValues[11200] value, which fillLE
            // uses as the max, is positive.
            if (game.unitValues[11200 + partner] > 0)
            {
                fillLE(partner, 3, 0, brief);
            }
            if (game.unitValues[11200 + unit] > 0)
            {
                fillLE(unit, 2, 0, brief);
            }
            return;
        }
        if (game.unitValues[11200 + unit] > 0)
        {
            fillLE(unit, 2, 0, brief);
        }
        // A hero gets the broken symbol in red when its HeroValues entry at offset 160 + s is
        // below Data[45068 + item]. s is the hero's value at offset 63 and item its value at
        // offset 128 + s; fillExtra shows the same Data[45068 + item] after the RS label.
        if (showRS)
        {
            int hero = Game.IsUnitTypeHero(game.unitValues[0 + unit]);
            int colour = 0;
            int symbol;
            if (hero >= 0 && Hero.HeroValues[hero * 384 + 160 + Hero.HeroValues[hero * 384 + 63]] < Game.Data[45068 + Hero.HeroValues[hero * 384 + 128 + Hero.HeroValues[hero * 384 + 63]]])
            {
                symbol = SYMBOL_RS_BROKEN;
                colour = COLOR_RED;
            } else
            {
                symbol = SYMBOL_RS;
            }
            appendValue(3, colour, symbol, game.unitValues[5600 + unit]);
        }
        // MR follows RS on the same row 3, so with both shown the row reads the RS value, then the
        // MR value.
        if (showMR)
        {
            appendValue(3, 0, SYMBOL_MR, game.unitValues[8512 + unit]);
        }
        if (showMagic)
        {
            fillUnitMagic(unit);
        }
    }

    /**
     * Fills the left side for the unit. The partner is paired in only when of the same party.
     */
    public void fillUnit(int unit, boolean brief, int partner, boolean showMagic)
    {
        byte type = game.unitValues[0 + unit];
        reset(0);
        reset(1);
        resetUnit(2);
        int pos = Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit]);
        setGroundAndPos(false, game.mapValues[0 + pos], pos);
        // The battle attacker uses frame base 48; other units use 32 plus bits 3-4 of
        // unitValues[10752 + unit].
        setUnit(0, type, unit != game.battleAttacker ? 32 | game.unitValues[10752 + unit] & 0x18 : 48, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        // Same bar rule as in fillEnemy, written to the left-side entries 2 and 4.
        if (game.unitValues[9408 + unit] < 3 && Game.IsUnitTypeHero(type) < 0 && Game.Data[39318 + type] > 0)
        {
            int progress = game.getUnitExperience(unit) - game.unitValues[9408 + unit] * 50;
            setGround(2, progress >= 50 ? 50 : progress);
            setGround(4, 50);
        }
        setGround(6, game.unitValues[9408 + unit]);
        setGround(8, game.isUnitSupported(unit));
        // Pairing needs the partner to be another unit of the same party; then slots 0 and 2 get
        // pictures and rows 0 and 1 the two LE values.
        if (partner >= 0 && partner != unit && game.getUnitParty(unit) == game.getUnitParty(partner))
        {
            setUnit(2, game.unitValues[0 + partner], 32, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
            fillLE(unit, 0, 0, brief);
            fillLE(partner, 1, 0, brief);
            // Unless Game.KI or Game.KI_ALL is set, a worker on terrain 1 replaces the partner's
            // LE on row 1 with the gold it would gain there. Workers and producers show the
            // party's gold (gold[party - 1]) on row 2 only when row 2 is empty, so anything
            // fillEnemy put there stays.
            if (!Game.KI && !Game.KI_ALL)
            {
                if (Game.IsUnitTypeWorker(type))
                {
                    if ((game.mapValues[3072 + Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit])] & 0xf) == 1)
                    {
                        reset(1);
                        appendSymbol(1, SYMBOL_GOLD);
                        appendChar(1, ' ');
                        appendChar(1, '+');
                        appendInt(1, game.getGoldForField(unit, -1, -1));
                    }
                    if (list[2] == null)
                    {
                        appendSymbol(2, SYMBOL_GOLD);
                        appendChar(2, ' ');
                        appendInt(2, game.gold[game.getUnitParty(unit) - 1]);
                    }
                } else
                if (game.isUnitTypeProducer(type) && list[2] == null)
                {
                    appendSymbol(2, SYMBOL_GOLD);
                    appendChar(2, ' ');
                    appendInt(2, game.gold[game.getUnitParty(unit) - 1]);
                }
            }
        } else
        {
            fillLE(unit, 0, 0, brief);
            if (!Game.KI && !Game.KI_ALL)
            {
                // AE shows as the current value or, unless brief, current/max from
                // unitValues[3136] and [11424]. A worker's field gold is appended after it on row
                // 1.
                if (Game.Data[42027 + type] != 0)
                {
                    appendSymbol(1, SYMBOL_AE);
                    appendChar(1, ' ');
                    appendInt(1, game.unitValues[3136 + unit]);
                    if (!brief)
                    {
                        appendChar(1, '/');
                        appendInt(1, game.unitValues[11424 + unit]);
                    }
                }
                if (Game.IsUnitTypeWorker(type))
                {
                    if ((game.mapValues[3072 + Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit])] & 0xf) == 1)
                    {
                        appendSymbol(1, SYMBOL_GOLD);
                        appendChar(1, ' ');
                        appendChar(1, '+');
                        appendInt(1, game.getGoldForField(unit, -1, -1));
                    }
                    if (list[2] == null)
                    {
                        appendSymbol(2, SYMBOL_GOLD);
                        appendChar(2, ' ');
                        appendInt(2, game.gold[game.getUnitParty(unit) - 1]);
                    }
                } else
                if (game.isUnitTypeProducer(type) && list[2] == null)
                {
                    appendSymbol(2, SYMBOL_GOLD);
                    appendChar(2, ' ');
                    appendInt(2, game.gold[game.getUnitParty(unit) - 1]);
                }
            }
            // RS and wounds fill row 1 only when neither AE nor gold did. The Boolean added when
            // not brief cancels padding, so row 1 isn't stretched to the width of row 0.
            if (list[1] == null)
            {
                if (!brief)
                {
                    appendObject(1, false);
                }
                int hero = Game.IsUnitTypeHero(game.unitValues[0 + unit]);
                int colour = 0;
                int symbol;
                if (hero >= 0 && Hero.HeroValues[hero * 384 + 160 + Hero.HeroValues[hero * 384 + 63]] < Game.Data[45068 + Hero.HeroValues[hero * 384 + 128 + Hero.HeroValues[hero * 384 + 63]]])
                {
                    symbol = SYMBOL_RS_BROKEN;
                    colour = COLOR_RED;
                } else
                {
                    symbol = SYMBOL_RS;
                }
                appendValue(1, colour, symbol, game.unitValues[5600 + unit]);
                if (!brief)
                {
                    int wounds;
                    // Wounds are halved, rounding up: 1 shows 1, 3 shows 2, 0 shows nothing.
                    if ((wounds = game.getWounds(unit) + 1 >> 1) > 0)
                    {
                        appendChar(1, ' ');
                        appendChar(1, ' ');
                        appendValue(1, COLOR_RED, SYMBOL_WOUNDS, wounds);
                    }
                }
            }
        }
        // The coma line shows turns as unitValues[3360] halved, e.g. 7 gives 3. Magic lines are
        // added only for a conscious unit or in brief mode.
        if (!brief && game.isUnconscious(unit))
        {
            if (game.isKoma(unit))
            {
                appendObject(4, Texts.get("TXT_INFOAREA_KOMA"));
                appendChar(4, ' ');
                appendSymbol(4, SYMBOL_TURNS);
                appendChar(4, ' ');
                appendInt(4, game.unitValues[3360 + unit] >> 1);
            } else
            {
                appendObject(4, Texts.get("TXT_INFOAREA_UNCONSCIOUS"));
            }
        } else
        if (showMagic)
        {
            fillUnitMagic(unit);
        }
    }

    /**
     * damage and cost show as blue negatives on rows 4 and 3, e.g. 3 gives "-3". Success or failure
     * appears only for types flagged at Data[42027].
     */
    void fillUnitAE(int unit, int cost, boolean failed, int damage)
    {
        byte type = game.unitValues[0 + unit];
        reset(0);
        reset(1);
        int pos = Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit]);
        setGroundAndPos(false, game.mapValues[0 + pos], pos);
        setUnit(0, type, unit != game.battleAttacker ? 32 | game.unitValues[10752 + unit] & 0x18 : 48, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
        if (game.unitValues[9408 + unit] < 3 && Game.IsUnitTypeHero(type) < 0 && Game.Data[39318 + type] > 0)
        {
            int progress = game.getUnitExperience(unit) - game.unitValues[9408 + unit] * 50;
            setGround(2, progress >= 50 ? 50 : progress);
            setGround(4, 50);
        }
        // The LE symbol is chosen by the same Data[33255] value fillGround uses as its lane, and
        // unitValues[5376] is shown alone, not as value/max.
        appendSymbol(0, Game.Data[33255 + type] != 0 ? SYMBOL_LE_SG : SYMBOL_LE_NE);
        appendChar(0, ' ');
        appendColoredInt(0, game.isUnconscious(unit) ? COLOR_RED : COLOR_BLACK, game.unitValues[5376 + unit]);
        if (damage != 0)
        {
            appendColoredInt(4, COLOR_BLUE, -damage);
        }
        // With neither Game.KI nor Game.KI_ALL set, a flagged type shows its current AE on row 1,
        // the cost on row 3 and the outcome on row 2.
        if (!Game.KI && !Game.KI_ALL && Game.Data[42027 + type] != 0)
        {
            appendSymbol(1, SYMBOL_AE);
            appendChar(1, ' ');
            appendColoredInt(1, 0, game.unitValues[3136 + unit]);
            if (cost != 0)
            {
                appendSymbol(3, SYMBOL_AE);
                appendChar(3, ' ');
                appendColoredInt(3, COLOR_BLUE, -cost);
            }
            if (failed)
            {
                appendColoredText(2, COLOR_RED, Texts.get("TXT_INFOAREA_FAILED"));
            } else
            {
                appendColoredText(2, 0, Texts.get("TXT_INFOAREA_SUCCESS"));
            }
        } else
        if (Game.Data[42027 + type] != 0 && failed)
        {
            appendColoredText(2, COLOR_RED, Texts.get("TXT_INFOAREA_FAILED"));
        }
    }

    /**
     * Builds on fillUnit without a partner, then replaces row 1 with a red blinking act/max when
     * the current value is below cost. Row 3 shows cost, or "cost-maxCost" when they differ.
     */
    public void fillUnitAstral(int unit, int cost, int maxCost, int spell)
    {
        fillUnit(unit, false, -1, false);
        // Row 1 is rebuilt with all three parts in COLOR_RED_BLINK, so current/max flashes but
        // keeps its width.
        if (game.unitValues[3136 + unit] < cost)
        {
            reset(1);
            appendSymbol(1, SYMBOL_AE);
            appendChar(1, ' ');
            appendColoredInt(1, COLOR_RED_BLINK, game.unitValues[3136 + unit]);
            appendColoredChar(1, COLOR_RED_BLINK, '/');
            appendColoredInt(1, COLOR_RED_BLINK, game.unitValues[11424 + unit]);
        }
        // Rows 2 and 3 are not reset here, so the ZfP line and cost come after whatever fillUnit
        // left there, such as the party gold on row 2.
        appendObject(2, Texts.get("TXT_INFOAREA_ZFP"));
        appendChar(2, ' ');
        appendInt(2, game.getUnitZfP(unit, spell));
        appendSymbol(3, SYMBOL_AE);
        appendChar(3, ' ');
        appendInt(3, cost);
        if (cost != maxCost)
        {
            appendChar(3, '-');
            appendInt(3, maxCost);
        }
    }

    /**
     * Writes the centred rows 12 and 13 only when the unit has a magic value, poison or support;
     * with none of these both rows are left as they are. The first text goes to row 12 with a
     * blinking star on row 13. When a second condition also holds, row 12 is rebuilt so that the
     * two texts alternate in the same place every 300 time units.
     */
    private void fillUnitMagic(int unit)
    {
        int supported = game.isUnitSupported(unit);
        // A nonzero value in any of these five entries counts as magic; unitValues[10080] selects
        // the POISONED text and a positive isUnitSupported the SUPPORTED text.
        if (game.unitValues[7392 + unit] != 0 || game.unitValues[12320 + unit] != 0 || game.unitValues[8736 + unit] != 0 || game.unitValues[7840 + unit] != 0 || game.unitValues[7616 + unit] != 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_MAGIC"));
            appendColoredText(13, COLOR_BLACK_BLINK, Texts.get("TXT_INFOAREA_STAR"));
            if (game.unitValues[10080 + unit] != 0)
            {
                reset(12);
                appendColoredText(12, COLOR_BLACK_BLINK1, Texts.get("TXT_INFOAREA_MAGIC"));
                appendColoredText(12, COLOR_BLACK_BLINK2, Texts.get("TXT_INFOAREA_POISONED"));
            } else
            if (supported > 0)
            {
                reset(12);
                appendColoredText(12, COLOR_BLACK_BLINK1, Texts.get("TXT_INFOAREA_MAGIC"));
                appendColoredText(12, COLOR_BLACK_BLINK2, Texts.get("TXT_INFOAREA_SUPPORTED"));
            }
        } else
        if (game.unitValues[10080 + unit] != 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_POISONED"));
            appendColoredText(13, COLOR_BLACK_BLINK, Texts.get("TXT_INFOAREA_STAR"));
            if (supported > 0)
            {
                reset(12);
                appendColoredText(12, COLOR_BLACK_BLINK1, Texts.get("TXT_INFOAREA_POISONED"));
                appendColoredText(12, COLOR_BLACK_BLINK2, Texts.get("TXT_INFOAREA_SUPPORTED"));
            }
        } else
        if (supported > 0)
        {
            reset(12);
            reset(13);
            appendColoredText(12, 0, Texts.get("TXT_INFOAREA_SUPPORTED"));
            appendColoredText(13, COLOR_BLACK_BLINK, Texts.get("TXT_INFOAREA_STAR"));
        }
    }

    /**
     * Writes right rows 2 and 3 when the unit belongs to the acting party, left rows 0 and 1
     * otherwise. A negative field only clears the two rows, and a unit whose attack kind
     * Data[38931] is 0 or less gets nothing.
     */
    public void fillShowAttack(int unit, int field)
    {
        int row = 0;
        if (game.getUnitParty(unit) == game.actPlayer + 1)
        {
            row = 2;
        }
        reset(row);
        reset(row + 1);
        if (field >= 0)
        {
            byte type = game.unitValues[0 + unit];
            byte attackKind;
            if ((attackKind = Game.Data[38931 + type]) > 0)
            {
                byte atModifier = Game.Data[34803 + (game.mapValues[3072 + field] & 0xf) + type * 8];
                byte paModifier = Game.Data[35835 + (game.mapValues[3072 + field] & 0xf) + type * 8];
                if (attackKind == 1)
                {
                    // Heroes with unitValues[11648] of 12 or more get the broken AT symbol, the
                    // same test fillAttacker makes.
                    if (Game.IsUnitTypeHero(type) < 0 || game.unitValues[11648 + unit] < 12)
                    {
                        appendSymbol(row, SYMBOL_AT_NK);
                    } else
                    {
                        appendSymbol(row, SYMBOL_AT_BROKEN);
                    }
                    if (game.unitValues[5152 + unit] != 0)
                    {
                        appendSymbol(row + 1, SYMBOL_PA);
                        appendChar(row + 1, ' ');
                        appendInt(row + 1, game.unitValues[4928 + unit]);
                        // The modifier shows as a sign and its magnitude, e.g. PA 10 with modifier
                        // -2 gives "10-2"; zero adds nothing.
                        if (paModifier != 0)
                        {
                            appendChar(row + 1, paModifier <= 0 ? '-' : '+');
                            appendInt(row + 1, paModifier >= 0 ? paModifier : -paModifier);
                        }
                    }
                } else
                {
                    appendSymbol(row, SYMBOL_AT_FK);
                    // Types with bit 0x10 in Data[40995] show a dodge value instead of PA:
                    // unitValues[4928] minus unitValues[5600], e.g. 12 - 5 = 7. It is shown only
                    // when unitValues[6944] is positive and the result is positive; otherwise the
                    // NO_PA symbol appears.
                    if ((Game.Data[40995 + type] & 0x10) != 0)
                    {
                        int dodge = game.unitValues[4928 + unit] - game.unitValues[5600 + unit];
                        if (game.unitValues[6944 + unit] > 0 && dodge > 0)
                        {
                            appendValue(row + 1, 0, SYMBOL_AUSWEICHEN, dodge);
                        } else
                        {
                            appendSymbol(row + 1, SYMBOL_NO_PA);
                        }
                    } else
                    if (game.unitValues[5152 + unit] != 0)
                    {
                        appendSymbol(row + 1, SYMBOL_PA);
                        appendChar(row + 1, ' ');
                        appendInt(row + 1, game.unitValues[4928 + unit]);
                        if (paModifier != 0)
                        {
                            appendChar(row + 1, paModifier <= 0 ? '-' : '+');
                            appendInt(row + 1, paModifier >= 0 ? paModifier : -paModifier);
                        }
                    }
                }
                // The AT value follows the symbol added above, so the row reads symbol, space, AT
                // and modifier, e.g. "12+3".
                appendChar(row, ' ');
                appendInt(row, game.unitValues[3584 + unit]);
                if (atModifier != 0)
                {
                    appendChar(row, atModifier <= 0 ? '-' : '+');
                    appendInt(row, atModifier >= 0 ? atModifier : -atModifier);
                }
            }
        }
    }

    /**
     * Shows the attacker's AT on row 4 and, when the defender strikes back, the attacker's PA
     * against that counter on row 5; rows 16 and 17 are cleared too. The second fillAttackValues
     * call swaps the roles, so counterValues.defenderPA is the attacker's parry.
     */
    public void fillAttacker(int attacker, int defender)
    {
        int attackerPos = game.getUnitPos(attacker);
        int defenderPos = game.getUnitPos(defender);
        AttackValues attackValues = game.fillAttackValues(attacker, defender, attackerPos, defenderPos);
        AttackValues counterValues = game.fillAttackValues(defender, attacker, defenderPos, attackerPos);
        reset(4);
        reset(5);
        reset(16);
        reset(17);
        byte attackerType = game.unitValues[0 + attacker];
        if (Game.IsUnitTypeHero(attackerType) < 0 || game.unitValues[11648 + attacker] < 12)
        {
            appendSymbol(4, Game.Data[38931 + attackerType] != 1 ? SYMBOL_AT_FK : SYMBOL_AT_NK);
        } else
        {
            appendSymbol(4, SYMBOL_AT_BROKEN);
        }
        appendChar(4, ' ');
        // Clamped to at least 1, e.g. an AT of -2 shows as 1.
        appendInt(4, Math.max(1, attackValues.attackerAT));
        // The PA needs a counter, a conscious defender and a nonzero unitValues[5152] for the
        // attacker.
        if (attackValues.defenderReattack && !game.isUnconscious(defender) && game.unitValues[5152 + attacker] != 0)
        {
            appendSymbol(5, SYMBOL_PA);
            appendChar(5, ' ');
            appendInt(5, Math.max(1, counterValues.defenderPA));
        }
    }

    /**
     * Shows the defender's answer on right rows 6 and 7 and clears 18 and 19. Nothing is shown for
     * an unconscious defender, or when the attacker's kind is above 1 and checkParadeVersusArcher
     * returns false.
     */
    public void fillDefender(int attacker, int defender)
    {
        int attackerPos = game.getUnitPos(attacker);
        int defenderPos = game.getUnitPos(defender);
        AttackValues attackValues = game.fillAttackValues(attacker, defender, attackerPos, defenderPos);
        AttackValues counterValues = game.fillAttackValues(defender, attacker, defenderPos, attackerPos);
        reset(6);
        reset(7);
        reset(18);
        reset(19);
        byte attackerType = game.unitValues[0 + attacker];
        byte defenderType = game.unitValues[0 + defender];
        // With Data[33255 + attackerType] = 1, the AT read below moves from unitValues[3584 +
        // defender] to the next 224-entry block, unitValues[3808 + defender].
        int column = Game.Data[33255 + attackerType] * 224;
        if (game.isUnconscious(defender) || Game.Data[38931 + attackerType] > 1 && !game.checkParadeVersusArcher(attacker, defender, attackerPos, defenderPos))
        {
            return;
        }
        // For defender kinds above 1, bit 0x10 gives a dodge value or NO_PA on row 7, and bit 0x20
        // gives an AT_FK counter value or NO_PA on row 6; both can apply.
        if (Game.Data[38931 + defenderType] > 1)
        {
            if ((Game.Data[40995 + defenderType] & 0x10) != 0)
            {
                if (attackValues.defenderReattack && attackValues.defenderPA > 0)
                {
                    appendValue(7, 0, SYMBOL_AUSWEICHEN, attackValues.defenderPA);
                } else
                {
                    appendSymbol(7, SYMBOL_NO_PA);
                }
            }
            if ((Game.Data[40995 + defenderType] & 0x20) != 0)
            {
                if (!attackValues.defenderReattack)
                {
                    appendSymbol(6, SYMBOL_NO_PA);
                } else
                {
                    appendValue(6, 0, SYMBOL_AT_FK, game.unitValues[3584 + defender + column]);
                }
            }
            return;
        }
        // Kinds 0 and 1 react only with bit 0x20: without a counter, row 7 shows NO_PA; with one,
        // row 6 shows the counter AT (at least 1) and row 7 the PA when the defender's
        // unitValues[5152] is nonzero.
        if ((Game.Data[40995 + defenderType] & 0x20) != 0)
        {
            if (!attackValues.defenderReattack)
            {
                appendSymbol(7, SYMBOL_NO_PA);
            } else
            {
                appendSymbol(6, SYMBOL_AT_NK);
                appendChar(6, ' ');
                appendInt(6, Math.max(1, counterValues.attackerAT));
                if (game.unitValues[5152 + defender] != 0)
                {
                    appendSymbol(7, SYMBOL_PA);
                    appendChar(7, ' ');
                    appendInt(7, Math.max(1, attackValues.defenderPA));
                    return;
                }
            }
        }
    }

    /**
     * Shows the cost of type as cost/gold on row 2 and its picture in right slot 1, after dropping
     * the right tile.
     */
    public void fillProduction(int unit, int type)
    {
        resetGround(1);
        reset(2);
        reset(3);
        appendSymbol(2, SYMBOL_GOLD);
        appendChar(2, ' ');
        int frame = 0;
        // When the cost exceeds the party's gold it blinks red and the picture gets frame base 0,
        // otherwise frame base 32; e.g. cost 30 with 20 gold gives a blinking "30" and "/20".
        if (Game.Data[40737 + type] > game.gold[game.actPlayer])
        {
            appendColoredInt(2, COLOR_RED_BLINK, Game.Data[40737 + type]);
        } else
        {
            appendColoredInt(2, 0, Game.Data[40737 + type]);
            frame = 32;
        }
        appendColoredChar(2, 0, '/');
        appendColoredInt(2, 0, game.gold[game.actPlayer]);
        int pos = Game.GetIndexOf(game.unitValues[224 + unit], game.unitValues[448 + unit]);
        // computeActionTypeProduce leaves its result in game.actions; zero shows NOPLACE on row 3.
        game.computeActionTypeProduce(pos, type);
        if (game.actions == 0)
        {
            appendObject(3, Texts.get("TXT_INFOAREA_NOPLACE"));
            frame = 0;
        } else
        if (!game.partyCanProduce(unit))
        {
            // When the party can't produce, rows 0-3 are cleared and the NOUNITS text goes red to
            // row 12, split at its first '~' onto row 13.
            reset(0);
            reset(1);
            reset(2);
            reset(3);
            String text = Texts.get("TXT_INFOAREA_NOUNITS");
            int split = text.indexOf('~');
            if (split >= 0)
            {
                appendColoredText(12, COLOR_RED, text.substring(0, split));
                appendColoredText(13, COLOR_RED, text.substring(split + 1));
            } else
            {
                appendColoredText(12, COLOR_RED, text);
            }
            frame = 0;
        }
        setUnit(1, type, frame, (game.mapValues[3072 + pos] & 0xf) != 5 ? 0 : 100);
    }

    /**
     * Pins this instance: for the next 500000 time units of update, every other instance paints
     * and updates through it.
     */
    public void setFirst()
    {
        First = this;
        displayTime = 500000;
    }

    /**
     * Draws the markers clipped to the map area, then the panel frame, terrain tiles, unit
     * pictures, bars and badges, and last the text rows. Text starts at x 40 on the left and 600
     * on the right, moved to 112 and 528 when a tile or picture takes that side.
     */
    void paint(CLScreen screen)
    {
        // While another instance is First, that one is painted instead.
        if (First != null && this != First)
        {
            First.paint(screen);
            return;
        }
        screen.setClip(26, 26, 614, 866);
        if (marker != null)
        {
            for (int i = 8; i >= 0; i--)
            {
                short entry = marker[i];
                if (entry >= 0)
                {
                    // The cursor frame is the entry's upper bits plus 4, with frame 6 drawn as 19;
                    // e.g. entry (1 << 12) | 300 draws frame 5 at field 300.
                    int j = (entry >> 12) + 4;
                    int pos = entry & 0xfff;
                    // Fields are 84 pixels apart and shifted by the screen offset; a marker whose
                    // cell lies wholly outside 26-614 by 26-866 is skipped.
                    int k = Game.GetXOf(pos) * 84 - game.screenDeltaX + 26;
                    if (k + 84 >= 26 && k < 614)
                    {
                        int l = Game.GetYOf(pos) * 84 - game.screenDeltaY + 26;
                        if (l + 84 >= 26 && l < 866)
                        {
                            screen.drawSprite(k, l, Sprites.GFX_CURSOR, j != 6 ? j : 19, 20);
                        }
                    }
                }
            }

        }
        screen.setClip(Sprites.GFX_MENU_SET.getWidth(4), Sprites.GFX_MENU_SET.getHeight(8), 640 - Sprites.GFX_MENU_SET.getWidth(4), 960 - Sprites.GFX_MENU_SET.getHeight(7));
        screen.drawSprite(0, 960 - Sprites.GFX_MENU_SET.getHeight(7), Sprites.GFX_MENU_SET, 3, 36);
        int x0 = 40;
        int x1 = 40;
        int x2 = 600;
        int x3 = 600;
        if (ground != null)
        {
            if (ground[0] >= 0)
            {
                screen.drawSprite(26, 826, Sprites.GFX_GROUND, ground[0] & 0xff, 6);
                // Terrain type 1 also gets a tree sprite chosen from the field position.
                if ((ground[0] & 0xff) == 1)
                {
                    screen.drawSprite(26, 826, Sprites.GFX_TREES, game.computeTreeIndexPos(ground[0] >> 8), 6);
                }
                x0 = 112;
                x1 = 112;
            }
            if (ground[1] >= 0)
            {
                screen.drawSprite(614, 826, Sprites.GFX_GROUND, ground[1] & 0xff, 10);
                if ((ground[1] & 0xff) == 1)
                {
                    screen.drawSprite(614, 826, Sprites.GFX_TREES, game.computeTreeIndexPos(ground[1] >> 8), 10);
                }
                x2 = 528;
                x3 = 528;
            }
        }
        if (unitType != null)
        {
            if (unitType[2] >= 0)
            {
                // Frame is the first frame plus (time / 250) mod count; e.g. first frame 32, count
                // 3 and time 1000 give 32 + 4 % 3 = 33.
                int frame = (unitAnim[2] & 0xffff) + time / 250 % (unitAnim[2] >> 16 & 0xff);
                game.paintUnitType(screen, 26, 784, unitType[2], frame, unitAnim[2] >> 24);
                x0 = 112;
                x1 = 112;
            }
            if (unitType[3] >= 0)
            {
                int frame = (unitAnim[3] & 0xffff) + time / 250 % (unitAnim[3] >> 16 & 0xff);
                game.paintUnitType(screen, 530, 784, unitType[3], frame, unitAnim[3] >> 24);
                x2 = 528;
                x3 = 528;
            }
            if (unitType[0] >= 0)
            {
                int frame = (unitAnim[0] & 0xffff) + time / 250 % (unitAnim[0] >> 16 & 0xff);
                game.paintUnitType(screen, 26, 784, unitType[0], frame, unitAnim[0] >> 24);
                x0 = 112;
                x1 = 112;
            }
            if (unitType[1] >= 0)
            {
                int frame = (unitAnim[1] & 0xffff) + time / 250 % (unitAnim[1] >> 16 & 0xff);
                game.paintUnitType(screen, 530, 784, unitType[1], frame, unitAnim[1] >> 24);
                x2 = 528;
                x3 = 528;
            }
            // Bars and badges are drawn only inside this unitType block, so ground values alone
            // don't show them.
            if (ground != null)
            {
                // experience bars
                if (ground[4] > 0)
                {
                    screen.drawFilledRect(26, 784, 110, 790, 0xff000000);
                    if (ground[2] > 0)
                    {
                        // Scales progress to 83 pixels, e.g. 25 of 50 gives 41.
                        int barWidth = ground[2] * 83 / ground[4];
                        screen.drawFilledRect(26, 784, 26 + barWidth, 785, 0xffe760ff);
                        screen.drawFilledRect(26, 786, 26 + barWidth, 788, 0xffb11ac9);
                        screen.drawFilledRect(26, 789, 26 + barWidth, 790, 0xff830083);
                    }
                }
                if (ground[5] > 0)
                {
                    screen.drawFilledRect(530, 784, 614, 790, 0xff000000);
                    if (ground[3] > 0)
                    {
                        int barWidth = ground[3] * 83 / ground[5];
                        screen.drawFilledRect(530, 784, 530 + barWidth, 785, 0xffe760ff);
                        screen.drawFilledRect(530, 786, 530 + barWidth, 788, 0xffb11ac9);
                        screen.drawFilledRect(530, 789, 530 + barWidth, 790, 0xff830083);
                    }
                }
                if (ground[6] > 0)
                {
                    screen.drawSprite(26, 784, Game.GfxMagic, 4 + (ground[6] <= 3 ? ground[6] : 3), 20);
                }
                if (ground[7] > 0)
                {
                    screen.drawSprite(614, 784, Game.GfxMagic, 4 + (ground[7] <= 3 ? ground[7] : 3), 24);
                }
                if (ground[8] > 0)
                {
                    screen.drawSprite(26, 784, Game.GfxMagic, 8, 20);
                }
                if (ground[9] > 0)
                {
                    screen.drawSprite(614, 784, Game.GfxMagic, 8, 24);
                }
            }
        }
        if (list == null)
        {
            return;
        }
        // Both rows of a pair are measured first, so each gets padding up to the other's width and
        // both end at the same x.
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
            x0 = paintList(0, screen, list[0], x0, 826, 36, 1, j - i);
        }
        if (list[1] != null)
        {
            x1 = paintList(1, screen, list[1], x1, 826, 20, 1, i - j);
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
            x2 = paintList(2, screen, list[2], x2, 826, 40, -1, j - i);
        }
        if (list[3] != null)
        {
            x3 = paintList(3, screen, list[3], x3, 826, 24, -1, i - j);
        }
        // The left rows continue from whichever of the two reached farther right, the right rows
        // from whichever reached farther left, each plus a 2-pixel gap. Rows 0-3 always get the
        // gap, rows 4-7 only when present.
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
            x0 = paintList(4, screen, list[4], x0, 826, 36, 1, j - i);
        }
        if (list[5] != null)
        {
            x1 = paintList(5, screen, list[5], x1, 826, 20, 1, i - j);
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
            x2 = paintList(6, screen, list[6], x2, 826, 40, -1, j - i);
        }
        if (list[7] != null)
        {
            x3 = paintList(7, screen, list[7], x3, 826, 24, -1, i - j);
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
        // Rows 16-19 continue after rows 4-7 the same way; their end x isn't used.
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
            paintList(16, screen, list[16], x0, 826, 36, 1, j - i);
        }
        if (list[17] != null)
        {
            paintList(17, screen, list[17], x1, 826, 20, 1, i - j);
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
            paintList(18, screen, list[18], x2, 826, 40, -1, j - i);
        }
        if (list[19] != null)
        {
            paintList(19, screen, list[19], x3, 826, 24, -1, i - j);
        }
        int k;
        // Rows 8-11 start at fixed x around the middle: 8 and 9 run right from 321, 10 and 11 left
        // from 319.
        if (list[8] != null)
        {
            paintList(8, screen, list[8], 321, 826, 36, 1, 0);
        }
        if (list[9] != null)
        {
            paintList(9, screen, list[9], 321, 826, 20, 1, 0);
        }
        if (list[10] != null)
        {
            paintList(10, screen, list[10], 319, 826, 40, -1, 0);
        }
        if (list[11] != null)
        {
            paintList(11, screen, list[11], 319, 826, 24, -1, 0);
        }
        // Rows 12 and 13 are centred: a row 100 wide starts at (640 - 100) >> 1 = 270. Row 14 runs
        // right to left from (640 + k) >> 1 and so also ends centred.
        if (list[12] != null)
        {
            k = getWidth(list[12], false);
            paintList(12, screen, list[12], 640 - k >> 1, 826, 36, 1, 0);
        }
        if (list[13] != null)
        {
            k = getWidth(list[13], false);
            paintList(13, screen, list[13], 640 - k >> 1, 826, 20, 1, 0);
        }
        if (list[14] != null)
        {
            k = getWidth(list[14], false);
            paintList(14, screen, list[14], 640 + k >> 1, 826, 10, -1, 0);
        }
    }

    private int paintList(int row, CLScreen screen, Object cells[], int x, int y, int anchor, int direction, 
            int padding)
    {
        // Paints one row starting at x, stepping in direction (+1 or -1), and returns the x
        // after the last cell. padding is the width by which this row is shorter than its partner
        // row.
        int colour = 0;
        int dy = 0;
        int anchorSwap = 0;
        // Text is moved by half a symbol height, down for anchor bit 0x10 and up for 0x20, and
        // drawn with anchor ^ anchorSwap; symbols keep y and anchor as given.
        if ((anchor & 0x10) != 0)
        {
            dy = Sprites.GFX_SYMBOLS.getHeight(0) / 2;
            anchorSwap = 0x12;
        }
        if ((anchor & 0x20) != 0)
        {
            dy = -(Sprites.GFX_SYMBOLS.getHeight(0) / 2);
            anchorSwap = 0x22;
        }
        boolean visible = (hidden >> row & 1) == 0;
        // A negative padding means this row is the wider one, so it gets none.
        if (padding < 0)
        {
            padding = 0;
        }
        int index = 0;
        do
        {
            if (index >= 20 || cells[index] == null)
            {
                break;
            }
            if (cells[index] instanceof String)
            {
                if ((colour >> 24 & 1) == 0 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    if (visible)
                    {
                        screen.drawSmallText(x, y + dy, (String)cells[index], colour & 3, anchor ^ anchorSwap);
                    }
                }
                if ((colour >> 24 & 5) != 5 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    x += direction * (CLScreen.smallStringWidth((String)cells[index]) + 1);
                }
            } else
            if (cells[index] instanceof Integer)
            {
                colour = ((Integer)cells[index]).intValue();
            } else
            if (cells[index] instanceof Character)
            {
                if ((colour >> 24 & 1) == 0 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    if (visible)
                    {
                        screen.drawSmallText(x, y + dy, ((Character)cells[index]).toString(), colour & 3, anchor ^ anchorSwap);
                    }
                }
                if ((colour >> 24 & 5) != 5 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    // A space advances a fixed 2 pixels instead of its text width.
                    if (((Character)cells[index]).charValue() == ' ')
                    {
                        x += direction * 2;
                    } else
                    {
                        x += direction * (CLScreen.smallStringWidth(((Character)cells[index]).toString()) + 1);
                    }
                }
            } else
            if (cells[index] instanceof Boolean)
            {
                // A Boolean cancels any padding not yet applied to this row.
                padding = 0;
            } else
            {
                short symbol = ((Short)cells[index]).shortValue();
                if (direction < 0)
                {
                    // The padding is added once, at the first symbol: after it on left-to-right
                    // rows and before it on right-to-left rows. Both rows of a pair then come out
                    // equally wide.
                    x -= padding;
                }
                // A negative symbol is not drawn but still advances x by getWidth(symbol) + 1.
                if (visible && symbol >= 0)
                {
                    screen.drawSprite(x, y, Sprites.GFX_SYMBOLS, symbol, anchor);
                }
                x += direction * (Sprites.GFX_SYMBOLS.getWidth(symbol) + 1);
                if (direction > 0)
                {
                    x += padding;
                }
                padding = 0;
            }
            index++;
        } while (true);
        return x;
    }

    /**
     * Measures a row as paintList would advance it, without padding. rightToLeft picks if the cell
     * read first on screen is the first or the last array entry.
     */
    private int getWidth(Object cells[], boolean rightToLeft)
    {
        int colour = 0;
        int total = 0;
        Object leading = null;
        if (!rightToLeft)
        {
            leading = cells[0];
        } else
        {
            for (int k = 0; k < 20 && cells[k] != null; k++)
            {
                leading = cells[k];
            }

        }
        // A row that starts on screen with a plain String measures 0, so its partner gets no
        // padding from it.
        if (leading != null && (leading instanceof String))
        {
            return 0;
        }
        // Walks the row in array order, following paintList's advance including the blink rule for
        // bit 26.
        for (int l = 0; l < 20; l++)
        {
            if (cells[l] == null)
            {
                break;
            }
            if (cells[l] instanceof String)
            {
                if ((colour >> 24 & 5) != 5 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    total += CLScreen.smallStringWidth((String)cells[l]) + 1;
                }
            } else
            if (cells[l] instanceof Integer)
            {
                colour = ((Integer)cells[l]).intValue();
            } else
            if (cells[l] instanceof Character)
            {
                if ((colour >> 24 & 5) != 5 || (time / 300 & 1) == (colour >> 25 & 1))
                {
                    if (((Character)cells[l]).charValue() == ' ')
                    {
                        total += 2;
                    } else
                    {
                        total += CLScreen.smallStringWidth(((Character)cells[l]).toString()) + 1;
                    }
                }
            } else
            if (!(cells[l] instanceof Boolean))
            {
                total += Sprites.GFX_SYMBOLS.getWidth(((Short)cells[l]).shortValue()) + 1;
            }
        }

        return total;
    }

    /**
     * Advances time on this instance and, while another instance is First, on First too. Only
     * First counts down displayTime, and it clears itself at zero or below, e.g. after 500000
     * units of delta since setFirst.
     */
    void update(int delta)
    {
        time += delta;
        if (this != First && First != null)
        {
            First.update(delta);
        }
        if (this == First)
        {
            displayTime -= delta;
            if (displayTime <= 0)
            {
                First = null;
            }
        }
    }
}
