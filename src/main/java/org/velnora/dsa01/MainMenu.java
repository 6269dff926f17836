package org.velnora.dsa01;

/**
 * Base of every menu: the fields the menus fill, text wrapping, the options and the shared
 * attack and parade rows.
 */
public abstract class MainMenu extends CLState implements Constants, HeroSettings, Settings
{
    private static final String OPTIONS_FILE = "options";

    /** The hero the menus work on, and the one that takes a given item (-1 none). */
    public static int ActHero, SecondHero = -1, SecondUnit = -1;

    /** The hero values before the current changes, null when nothing can be taken back. */
    public static byte[] OldHeroValues;

    public static byte[] Options = new byte[64];

    public static StringBuilder sb = new StringBuilder();

    /** Errors caught where the menus can't show them. */
    public static final java.util.ArrayList<Throwable> Exceptions = new java.util.ArrayList<Throwable>();

    public int type;
    public String title, leftText, rightText;
    public int[] buttons = { -1, -1, -1, -1, -1 };
    /** The running mission's game, taken when the menu is made. */
    public Game game;
    public int displayCounter;
    public String[] entries;
    public int[] values;
    public String[] options = new String[80];
    public int maxEntry, actEntry;
    public int face = -1;
    /** Bit i set: line i is drawn in the small font. */
    public long smallFont;
    /** Width text is wrapped at. */
    public int maxl = 560;

    public MainMenu(int type)
    {
        this.type = type;
        game = CLMIDlet.game;
    }

    /** Sets the title from its text key (none for null) and the buttons; the continue button stays. */
    protected void initMenu(String titleKey, boolean backButton)
    {
        title = titleKey == null ? null : Texts.get(titleKey);
        for (int i = 0; i < buttons.length - 1; i++)
        {
            buttons[i] = -1;
        }
        if (backButton)
        {
            buttons[0] = BUTTON_BACK;
        }
    }

    /**
     * Wraps text into entries from firstLine on at maxl; '~' forces a break. Returns the next
     * free line.
     */
    protected int initText(String text, int firstLine)
    {
        return wrap(text, firstLine, 0, 0);
    }

    /**
     * As initText, in pages of lines lines; the first two lines of each page are narrower, beside
     * the face.
     */
    protected int initTextRepeated(String text, int firstLine, int lines)
    {
        int line = wrap(text, firstLine, lines, Sprites.GFX_FACES.getWidth(0));
        while ((line - firstLine) % lines != 0)
        {
            entries[line++] = "";
        }
        return line;
    }

    private int wrap(String text, int line, int lines, int wider)
    {
        int first = line;
        for (String para : text.split("~", -1))
        {
            StringBuilder row = new StringBuilder();
            for (String word : para.split(" "))
            {
                String next = row.length() == 0 ? word : row + " " + word;
                int width = maxl + ((lines > 0 && (line - first) % lines >= 2) ? wider : 0);
                boolean small = lines > 0 || (smallFont >> line & 1) != 0;
                int w = small ? CLScreen.smallStringWidth(next) : CLScreen.stringWidth(next);
                if (w > width && row.length() > 0)
                {
                    entries[line++] = row.toString();
                    row.setLength(0);
                    row.append(word);
                }
                else
                {
                    row.setLength(0);
                    row.append(next);
                }
            }
            entries[line++] = row.toString();
        }
        return line;
    }

    @Override
    public void update(int delta)
    {
        updateDefault(delta);
    }

    protected void updateDefault(int delta)
    {
    }

    /** Sets option index to value and saves the options. */
    public static void ChangeOptions(int index, int value)
    {
        Options[index] = (byte) value;
        CLResourceManager.WriteFile(OPTIONS_FILE, Options);
    }

    /** Reads the saved options. */
    public static void LoadOptions()
    {
        byte[] b = CLResourceManager.ReadFile(OPTIONS_FILE);
        if (b != null)
        {
            System.arraycopy(b, 0, Options, 0, Math.min(b.length, Options.length));
        }
    }

    public static void AddException(Throwable e)
    {
        Exceptions.add(e);
    }

    /** The attack value of ActHero as rows. */
    protected void initShowATMenu()
    {
        initShowATPAMenu(true);
    }

    /** The parade value of ActHero as rows. */
    protected void initShowPAMenu()
    {
        initShowATPAMenu(false);
    }

    /**
     * Rows of AT or PA: label in entries, signed value in options[20 + i], what a tap opens in
     * values (16 an info with the keys in options[60 + i] and options[40 + i], 123|w<<8 the
     * weapon, 120 the weapons, 132|v<<8 advance v, 111 the equipment); the total in options[19].
     */
    private void initShowATPAMenu(boolean at)
    {
        final int[] ANNOUNCED = { 12, 14, 18, 20 };
        final String[] ANNOUNCED_NAMES = { "TXT_MENU_HERO_AP_ADVANCES_10", "TXT_MENU_HERO_AP_ADVANCES_12",
                "TXT_MENU_HERO_AP_ADVANCES_03", "TXT_MENU_HERO_AP_ADVANCES_13" };
        int base = ActHero * HERO_SIZE;
        Hero.HeroUpdateATPA(ActHero);
        entries = new String[8];
        values = new int[8];
        initMenu(at ? (ActHero == 3 ? "TXT_MENU_HERO_AP_ATTRIBUTES_TEXT3" : "TXT_MENU_HERO_AP_ATTRIBUTES_TEXT1")
                : "TXT_MENU_HERO_AP_ATTRIBUTES_TEXT2", true);
        int[] v = new int[8];
        v[0] = Hero.HeroGetBase(ActHero, at);
        entries[0] = Texts.get("TXT_MENU_HERO_ATPA_BASE");
        values[0] = 16;
        options[60] = "TXT_MENU_HERO_ATPA_BASE";
        options[40] = at ? (ActHero == 3 ? "TXT_MENU_HERO_ATPA_BASE_FK" : "TXT_MENU_HERO_ATPA_BASE_AT") : "TXT_MENU_HERO_ATPA_BASE_PA";
        v[1] = Hero.HeroGetSkillPart(ActHero, at);
        entries[1] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_00", ActHero);
        values[1] = 16 | 1 << 8;
        options[61] = "TXT_MENU_HERO_AP_ATTRIBUTES_0" + ActHero;
        options[41] = "TXT_MENU_HERO_INFO_INFO_AT" + ActHero;
        int weapon = Hero.HeroGetWeapon(ActHero, Hero.HeroValues[base + HERO_ACT_WEAPON]);
        v[2] = Hero.HeroGetWeaponPart(ActHero, at);
        entries[2] = Texts.getIndexed("TXT_WEAPON_00", weapon);
        values[2] = weapon != 0 ? 123 | weapon << 8 : 120;
        maxEntry = 3;
        for (int i = 0; i < ANNOUNCED.length; i++)
        {
            int a = ANNOUNCED[i];
            // Advance 14 moves its announced points from AT to PA; the others only take from AT.
            if ((at || a == 14) && (Hero.HeroValues[base + 15 + (a >> 3)] & 1 << (a & 7)) != 0)
            {
                v[maxEntry] = at ? -Hero.HeroValues[base + 380 + i] : Hero.HeroValues[base + 380 + i];
                entries[maxEntry] = Texts.get(ANNOUNCED_NAMES[i]);
                values[maxEntry++] = 132 | a << 8;
            }
        }
        v[maxEntry] = -Hero.HeroGetBEPart(ActHero, at);
        entries[maxEntry] = Texts.get("TXT_MENU_HERO_ATPA_BE");
        values[maxEntry++] = 111;
        int total = 0;
        for (int i = 0; i < maxEntry; i++)
        {
            total += v[i];
            options[20 + i] = (i > 0 && v[i] > 0 ? "+" : "") + v[i];
        }
        options[19] = String.valueOf(total);
    }
}
