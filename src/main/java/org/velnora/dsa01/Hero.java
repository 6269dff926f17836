package org.velnora.dsa01;

/**
 * The four heroes: their records of 384 bytes (layout in HeroSettings) and the rules on them.
 */
public class Hero implements HeroSettings
{
    private static final String HEROES_FILE = "heroes";

    public static byte[] HeroValues = new byte[4 * HERO_SIZE];

    public static String HeroGetName(int hero) { return Texts.getIndexed("TXT_HERO_NAME_0", hero); }

    /** Reads the saved heroes. */
    public static void Load()
    {
        byte[] b = CLResourceManager.ReadFile(HEROES_FILE);
        if (b != null)
        {
            System.arraycopy(b, 0, HeroValues, 0, Math.min(b.length, HeroValues.length));
        }
    }

    public static void Save()
    {
        CLResourceManager.WriteFile(HEROES_FILE, HeroValues);
    }

    public static void Delete()
    {
        CLResourceManager.DeleteFile(HEROES_FILE);
    }

    /**
     * A fresh record for hero: record bytes 0..8 from Numerical[2822 + hero * 9], 9..31 from
     * Numerical[2890 + hero * 23], the start equipment from Data[45180 + hero * 4] (two weapons,
     * an armour, an extra), a new id and the AP of level. The hero is not present yet.
     */
    public static void HeroCreate(int hero, int level)
    {
        int base = hero * HERO_SIZE;
        java.util.Arrays.fill(HeroValues, base, base + HERO_SIZE, (byte) 0);
        for (int i = 0; i < 9; i++)
        {
            HeroValues[base + i] = Game.Numerical[2822 + i + hero * 9];
        }
        for (int i = 9; i < 32; i++)
        {
            HeroValues[base + i] = Game.Numerical[2890 + i - 9 + hero * 23];
        }
        HeroValues[base + HERO_WEAPONS] = Game.Data[45180 + hero * 4];
        HeroValues[base + HERO_WEAPONS + 1] = Game.Data[45181 + hero * 4];
        HeroValues[base + HERO_ARMOURS] = Game.Data[45182 + hero * 4];
        HeroValues[base + HERO_ARMOUR_RS] = Game.Data[45068 + Game.Data[45182 + hero * 4]];
        HeroValues[base + HERO_EXTRAS] = Game.Data[45183 + hero * 4];
        long id = System.currentTimeMillis() << 12 | CLResourceManager.Random(1024) << 2 | hero;
        for (int i = 0; i < 8; i++)
        {
            HeroValues[base + HERO_ID + i] = (byte) (id >> (56 - 8 * i));
        }
        HeroAddAP(hero, level * HERO_AP_PER_LEVEL);
        HeroUpdateATPA(hero);
    }

    public static long GetHeroID(int hero)
    {
        long id = 0;
        for (int i = 0; i < 8; i++)
        {
            id = id << 8 | (HeroValues[hero * HERO_SIZE + HERO_ID + i] & 0xff);
        }
        return id;
    }

    /** Adds ap to the point pool and to the AP earned in all. */
    public static void HeroAddAP(int hero, int ap)
    {
        int base = hero * HERO_SIZE;
        int pool = (HeroValues[base + 19] & 0xff | (HeroValues[base + 20] & 0xff) << 8) + ap;
        int all = (HeroValues[base + 37] & 0xff | (HeroValues[base + 38] & 0xff) << 8) + ap;
        HeroValues[base + 19] = (byte) pool;
        HeroValues[base + 20] = (byte) (pool >> 8);
        HeroValues[base + 37] = (byte) all;
        HeroValues[base + 38] = (byte) (all >> 8);
    }

    public static int HeroGetWeapon(int hero, int slot)
    {
        return HeroValues[hero * HERO_SIZE + HERO_WEAPONS + slot];
    }

    public static void HeroSetActWeapon(int hero, int slot)
    {
        HeroValues[hero * HERO_SIZE + HERO_ACT_WEAPON] = (byte) slot;
        HeroUpdateATPA(hero);
    }

    public static void HeroMoveWeapon(int from, int slot, int to)
    {
        HeroMoveItem(from, HERO_WEAPONS, slot, to);
    }

    /**
     * Moves the item in slot of from's slots starting at first (weapons, armours or extras) to
     * the first free slot of to; an armour takes its condition along. When from gave its active
     * weapon or armour, its first remaining one becomes active.
     */
    public static void HeroMoveItem(int from, int first, int slot, int to)
    {
        int src = from * HERO_SIZE + first;
        int dst = to * HERO_SIZE + first;
        int free = 0;
        while (free < HERO_SLOTS && HeroValues[dst + free] != 0)
        {
            free++;
        }
        if (free == HERO_SLOTS)
        {
            return;
        }
        HeroValues[dst + free] = HeroValues[src + slot];
        HeroValues[src + slot] = 0;
        if (first == HERO_ARMOURS)
        {
            HeroValues[dst + free + 32] = HeroValues[src + slot + 32];
            HeroValues[src + slot + 32] = 0;
        }
        int act = first == HERO_WEAPONS ? HERO_ACT_WEAPON : HERO_ACT_ARMOUR;
        if (first != HERO_EXTRAS && HeroValues[from * HERO_SIZE + act] == slot)
        {
            for (int i = 0; i < HERO_SLOTS; i++)
            {
                if (HeroValues[src + i] != 0)
                {
                    HeroValues[from * HERO_SIZE + act] = (byte) i;
                    break;
                }
            }
        }
        HeroUpdateATPA(from);
        HeroUpdateATPA(to);
    }

    /** The weapon is made for this hero (Data[44924 + w]) and the hero has its KK. */
    public static boolean HeroCanUseWeapon(int hero, int weapon)
    {
        return Game.Data[44924 + weapon] == hero && HeroValues[hero * HERO_SIZE + 7] >= Game.Data[44972 + weapon];
    }

    private static int count(int hero, int first)
    {
        int n = 0;
        for (int i = 0; i < HERO_SLOTS; i++)
        {
            if (HeroValues[hero * HERO_SIZE + first + i] != 0)
            {
                n++;
            }
        }
        return n;
    }

    /**
     * The colour of the weapons line: 0 when there is a weapon to show, or with second set one to
     * give (a hero keeps his last weapon), else 1.
     */
    public static int HeroHasWeaponsFor(int hero, int second)
    {
        return count(hero, HERO_WEAPONS) > (second >= 0 ? 1 : 0) ? 0 : 1;
    }

    public static int HeroHasArmoursFor(int hero, int second)
    {
        return count(hero, HERO_ARMOURS) > 0 ? 0 : 1;
    }

    public static int HeroHasExtrasFor(int hero, int second)
    {
        return count(hero, HERO_EXTRAS) > 0 ? 0 : 1;
    }

    /** Weapons (Data[44780 + w]), armours (Data[45132 + a]) and extras (Data[45164 + e]). */
    public static int HeroGetWeight(int hero)
    {
        int base = hero * HERO_SIZE;
        int weight = 0;
        for (int i = 0; i < HERO_SLOTS; i++)
        {
            weight += Game.Data[44780 + HeroValues[base + HERO_WEAPONS + i]];
            weight += Game.Data[45132 + HeroValues[base + HERO_ARMOURS + i]];
            weight += Game.Data[45164 + HeroValues[base + HERO_EXTRAS + i]];
        }
        return weight;
    }

    public static int HeroMaxWeight(int hero)
    {
        return HeroValues[hero * HERO_SIZE + 7] * HERO_WEIGHT_PER_KK;
    }

    /** One point of BE for each HERO_WEIGHT_PER_BE begun above the maximum weight. */
    public static int HeroGetBEWeight(int hero)
    {
        int over = HeroGetWeight(hero) - HeroMaxWeight(hero);
        return over > 0 ? (over + HERO_WEIGHT_PER_BE - 1) / HERO_WEIGHT_PER_BE : 0;
    }

    /**
     * The worn armour's BE (Data[45100 + a]), halved by armour training (advance 4), and with
     * weight set the BE of the load.
     */
    public static int HeroGetEffectiveBE(int hero, boolean weight)
    {
        int base = hero * HERO_SIZE;
        int be = Game.Data[45100 + HeroValues[base + HERO_ARMOURS + HeroValues[base + HERO_ACT_ARMOUR]]];
        if ((HeroValues[base + 15] & 0x10) != 0)
        {
            be >>= 1;
        }
        return weight ? be + HeroGetBEWeight(hero) : be;
    }

    /** The attributes' part of AT (the elf's ranged AT: IN FF KK) or PA. */
    public static int HeroGetBase(int hero, boolean at)
    {
        int base = hero * HERO_SIZE;
        if (!at)
        {
            return (HeroValues[base + 2] + HeroValues[base + 5] + HeroValues[base + 7] + 2) / 5;
        }
        if (hero == 3)
        {
            return (HeroValues[base + 2] + HeroValues[base + 4] + HeroValues[base + 7] + 2) / 5;
        }
        return (HeroValues[base + 0] + HeroValues[base + 5] + HeroValues[base + 7] + 2) / 5;
    }

    /** The combat skill's part: half (rounded up) to AT, half to PA; the elf's all to AT. */
    public static int HeroGetSkillPart(int hero, boolean at)
    {
        int skill = HeroValues[hero * HERO_SIZE + 21];
        if (hero == 3)
        {
            return at ? skill : 0;
        }
        return at ? (skill + 1) >> 1 : skill >> 1;
    }

    /** The weapon's modifier: Data[44636 + w] on AT, Data[44684 + w] on PA. */
    public static int HeroGetWeaponPart(int hero, boolean at)
    {
        int w = HeroGetWeapon(hero, HeroValues[hero * HERO_SIZE + HERO_ACT_WEAPON]);
        return Game.Data[(at ? 44636 : 44684) + w];
    }

    /** The BE taken off: half to AT, the rest to PA; the elf's all to PA. */
    public static int HeroGetBEPart(int hero, boolean at)
    {
        int be = HeroGetEffectiveBE(hero, true);
        if (hero == 3)
        {
            return at ? 0 : be;
        }
        return at ? be >> 1 : (be + 1) >> 1;
    }

    /** Sets AT (12) and PA (13) from their parts, announcements left out. */
    public static void HeroUpdateATPA(int hero)
    {
        for (int i = 0; i < 2; i++)
        {
            boolean at = i == 0;
            HeroValues[hero * HERO_SIZE + 12 + i] = (byte) (HeroGetBase(hero, at) + HeroGetSkillPart(hero, at)
                    + HeroGetWeaponPart(hero, at) - HeroGetBEPart(hero, at));
        }
    }
}
