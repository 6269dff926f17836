/*
 * Gathers the program's sprite resources as static constants, created once when the Sprites class
 * is first initialized. Most are built from an image file name plus two small integers, or from
 * the shared units image plus a data file. One is cut from a single menu image by a table of
 * rectangles. Static initializers run in textual order, so each constant that another one uses is
 * declared above it; moving a declaration below its user would hand that user null. Fields without
 * public are reachable only inside the org.velnora.dsa01 package.
 */
package org.velnora.dsa01;

public class Sprites 
{
  /* Pixels */
  public static final int CANVAS_WIDTH = 640;
  public static final int CANVAS_HEIGHT = 960;

  // each entry: source x, y, width, height, then target left, top, right, bottom
  private final static short[] GFX_MENU_SET_SPRITES = {
    0,   0,   640, 26,   0,   0,   640, 26,
    0,   222, 640, 26,   0,   614, 640, 640,
    0,   26,  640, 84,   0,   0,   640, 84,
    26,  138, 588, 84,   26,  0,   640, 84,
    0,   138, 26,  84,   0,   0,   26,  84,
    614, 138, 26,  84,   614, 0,   640, 84,
    0,   342, 640, 30,   0,   0,   640, 26,
    0,   248, 640, 92,   0,   0,   640, 92,
    26,  246, 588, 2,    26,  782, 640, 784,
    0,   110, 26,  28,   0,   84,  26,  112,
    614, 110, 26,  28,   614, 84,  640, 112,
    0,   138, 26,  84,   0,   0,   26,  176,
    614, 138, 26,  84,   614, 0,   640, 176,
    0,   136, 26,  86,   0,   26,  26,  112,
    614, 136, 26,  86,   614, 26,  640, 112,
    0,   138, 26,  84,   0,   640, 26,  724,
    614, 138, 26,  84,   614, 640, 640, 724,
    0,   138, 26,  42,   0,   0,   26,  68,
    614, 138, 26,  42,   614, 0,   640, 68,
    26,  248, 588, 2,    26,  108, 640, 110
  };
    
    
	/**
	 * Source image for the menu set, declared after the rectangle table and before GFX_MENU_SET,
	 * which needs both when it is constructed.
	 */
	static final CLSprite GFX_MENU_SET_SOURCE = new CLSprite(1, 1, "menu_set.png");
	/**
	 * Shared image handed to every CLDeflatedSprite below; it must stay above them all so none of
	 * them receives null.
	 */
	static final CLSprite GFX_UNITS = new CLSprite(1, 1, "units.png");
  /**
   * Pairs the menu-set image with the rectangle table above, one rectangle pair per eight-short
   * entry.
   */
  public static final ISprite GFX_MENU_SET = new CLArraySprite(GFX_MENU_SET_SOURCE, GFX_MENU_SET_SPRITES);

  /**
   * Unlike the plain image sprites, this kind takes GFX_UNITS and a .dat file name instead of two
   * integers.
   */
  static final ISprite GFX_CURSOR =         new CLDeflatedSprite(GFX_UNITS, "cursor.dat");
  
  static final ISprite GFX_GROUND =         new CLSprite(8, 12, "ground.png");
  static final ISprite GFX_GROUND2 =        new CLSprite(8, 16, "ground2.png");
  static final ISprite GFX_TREES =          new CLSprite(4, 2, "trees.png");
  
  /**
   * Menu graphics are exposed publicly, unlike the ground and tree sprites above, which stay
   * package-private.
   */
  public static final ISprite GFX_MENU =            new CLSprite(4, 6, "menu.png");
  public static final ISprite GFX_BUTTONS =         new CLSprite(3, 8, "buttons.png");
  public static final ISprite GFX_RINGMENU =        new CLSprite(5, 8, "ringmenu.png");
            

  /**
   * The item sheets are public so code outside this package can draw them.
   */
  public static final ISprite GFX_ARMORS =          new CLSprite(19, 1, "items_armor.png");
  public static final ISprite GFX_EXTRAS =          new CLSprite(9, 1, "items_extra.png");
  public static final ISprite GFX_WEAPONS =         new CLSprite(8, 5, "items_weapon.png");
    
  public static final ISprite GFX_MAGIC =        new CLDeflatedSprite(GFX_UNITS, "magic.dat");
  public static final ISprite GFX_SYMBOLS =        new CLDeflatedSprite(GFX_UNITS, "info_symbole.dat");
    
  /**
   * Eight times sixteen gives the 128 elements noted at the line end; the second minimap set uses
   * the same pair of integers.
   */
  static final ISprite GFX_MINIMAP_UNITS =        new CLSprite(8, 16, "minimap_units.png");  // 128 Elemente
  static final ISprite GFX_MINIMAP_UNITS2 =       new CLSprite(8, 16, "minimap_units2.png"); // 128 Elemente
  
  /**
   * Unit sprites all share GFX_UNITS and differ only in data file. The field number follows the
   * leading number of the file name, except GFX_UNIT96, whose file name starts with 71.
   */
  static final ISprite GFX_UNIT01 =        new CLDeflatedSprite(GFX_UNITS, "01+88_arbeiter1.dat");
  /**
   * The only public unit sprite; every other unit field here is reachable only within this
   * package.
   */
  public static final ISprite GFX_UNIT02 =        new CLDeflatedSprite(GFX_UNITS, "02+89_krieger1.dat"); 
  static final ISprite GFX_UNIT03 =        new CLDeflatedSprite(GFX_UNITS, "03_bogen1.dat");
  static final ISprite GFX_UNIT04 =        new CLDeflatedSprite(GFX_UNITS, "04_rammbock1.dat");
  static final ISprite GFX_UNIT05 =        new CLDeflatedSprite(GFX_UNITS, "05_katapult1.dat");
  static final ISprite GFX_UNIT06 =        new CLDeflatedSprite(GFX_UNITS, "06+94_magier1.dat");
  static final ISprite GFX_UNIT07 =        new CLDeflatedSprite(GFX_UNITS, "07_skelett1.dat");
  static final ISprite GFX_UNIT08 =        new CLDeflatedSprite(GFX_UNITS, "08+90_haus1.dat");
  static final ISprite GFX_UNIT09 =        new CLDeflatedSprite(GFX_UNITS, "09_heldkrieger1.dat");
  static final ISprite GFX_UNIT10 =        new CLDeflatedSprite(GFX_UNITS, "10_wachturm1.dat");
  static final ISprite GFX_UNIT11 =        new CLDeflatedSprite(GFX_UNITS, "11_bergfried1.dat");
  static final ISprite GFX_UNIT12 =        new CLDeflatedSprite(GFX_UNITS, "12_61_mauer2.dat");
  static final ISprite GFX_UNIT28 =        new CLDeflatedSprite(GFX_UNITS, "28+85_heldmagierin1.dat");
  static final ISprite GFX_UNIT29 =        new CLDeflatedSprite(GFX_UNITS, "29+87_heldelfin1.dat");
  static final ISprite GFX_UNIT30 =        new CLDeflatedSprite(GFX_UNITS, "30_oger2.dat");
  static final ISprite GFX_UNIT31 =        new CLDeflatedSprite(GFX_UNITS, "31_wolf2.dat");
  static final ISprite GFX_UNIT32 =        new CLDeflatedSprite(GFX_UNITS, "32+95_lehrmeister1.dat");
  static final ISprite GFX_UNIT33 =        new CLDeflatedSprite(GFX_UNITS, "33_tempel1.dat");
  static final ISprite GFX_UNIT34 =        new CLDeflatedSprite(GFX_UNITS, "34+81+92_sonstiges.dat");
  static final ISprite GFX_UNIT35 =        new CLDeflatedSprite(GFX_UNITS, "35_arbeiter2.dat");
  static final ISprite GFX_UNIT36 =        new CLDeflatedSprite(GFX_UNITS, "36_krieger2.dat");
  static final ISprite GFX_UNIT37 =        new CLDeflatedSprite(GFX_UNITS, "37_bogen2.dat");
  static final ISprite GFX_UNIT38 =        new CLDeflatedSprite(GFX_UNITS, "38_rammbock2.dat");
  static final ISprite GFX_UNIT39 =        new CLDeflatedSprite(GFX_UNITS, "39_katapult2.dat");
  static final ISprite GFX_UNIT40 =        new CLDeflatedSprite(GFX_UNITS, "40+93_magier2.dat");
  static final ISprite GFX_UNIT41 =        new CLDeflatedSprite(GFX_UNITS, "41_skelett2.dat");
  static final ISprite GFX_UNIT42 =        new CLDeflatedSprite(GFX_UNITS, "42_haus2.dat");
  static final ISprite GFX_UNIT43 =        new CLDeflatedSprite(GFX_UNITS, "43+86_heldzwerg1.dat");
  static final ISprite GFX_UNIT44 =        new CLDeflatedSprite(GFX_UNITS, "44_wachturm2.dat");
  static final ISprite GFX_UNIT45 =        new CLDeflatedSprite(GFX_UNITS, "45_bergfried2.dat");
  static final ISprite GFX_UNIT62 =        new CLDeflatedSprite(GFX_UNITS, "62_wolf2.dat");
  static final ISprite GFX_UNIT63 =        new CLDeflatedSprite(GFX_UNITS, "63_zwerg2.dat");
  static final ISprite GFX_UNIT64 =        new CLDeflatedSprite(GFX_UNITS, "64_spinne2.dat");
  static final ISprite GFX_UNIT66 =        new CLDeflatedSprite(GFX_UNITS, "66_magierakademie2.dat");
  static final ISprite GFX_UNIT67 =        new CLDeflatedSprite(GFX_UNITS, "67_tempel2.dat");
  static final ISprite GFX_UNIT68 =        new CLDeflatedSprite(GFX_UNITS, "68_kriegerakademie1.dat");
  static final ISprite GFX_UNIT69 =        new CLDeflatedSprite(GFX_UNITS, "69_kriegerakademie2.dat");
  static final ISprite GFX_UNIT79 =        new CLDeflatedSprite(GFX_UNITS, "79_kutsche1.dat");
  static final ISprite GFX_UNIT91 =        new CLDeflatedSprite(GFX_UNITS, "91_BrennendesHaus1.dat");
  static final ISprite GFX_UNIT96 =        new CLDeflatedSprite(GFX_UNITS, "71_78_96tore.dat");
  
  /**
   * Projectile and burning effects also read from GFX_UNITS, so they too depend on its earlier
   * declaration.
   */
  static final ISprite GFX_PROJECTILE0 =   new CLDeflatedSprite(GFX_UNITS, "projectile0.dat");
  static final ISprite GFX_PROJECTILE_MAGIC =   new CLDeflatedSprite(GFX_UNITS, "projectile_magic.dat");
  static final ISprite GFX_PROJECTILE11 =  new CLDeflatedSprite(GFX_UNITS, "projectile11.dat");
  static final ISprite GFX_BURNING =  new CLDeflatedSprite(GFX_UNITS, "Burning_Animation.dat");
  
  /**
   * Faces are a plain image sprite with the integers 7 and 2, while the wall below reads from the
   * shared units image.
   */
  public static final ISprite GFX_FACES =        new CLSprite(7, 2, "faces.png");
  static final ISprite GFX_WALL =        new CLDeflatedSprite(GFX_UNITS, "wall.dat");
    
  /**
   * The three number fonts share the arguments 14 and 1 and differ only in file name.
   */
  public static final ISprite GFX_FONT_NUMBERS_RED = new CLSprite(14, 1, "font_numbers_8p_red_DSA.png");
  public static final ISprite GFX_FONT_NUMBERS_BLUE = new CLSprite(14, 1, "font_numbers_8p_blue_DSA.png");
  public static final ISprite GFX_FONT_NUMBERS_BLACK = new CLSprite(14, 1, "font_numbers_8p_black_DSA.png");

  /**
   * SplashScreen.Init runs during Sprites initialization, after every field above has been
   * assigned. An exception thrown there fails the initialization of the whole class, so none of
   * these constants becomes usable.
   */
  public static final ISprite[] GFX_SPLASH_SCREEN = SplashScreen.Init();

  /**
   * Seven language variants in the order de, en, fr, es, it, nl, pt; index 0 is the German file
   * and index 6 the Portuguese one.
   */
  public static final ISprite[] GFX_ADVERTISE =
  {
      new CLSprite(1, 1, "advertise00.de.png"),
      new CLSprite(1, 1, "advertise00.en.png"),
      new CLSprite(1, 1, "advertise00.fr.png"),
      new CLSprite(1, 1, "advertise00.es.png"),
      new CLSprite(1, 1, "advertise00.it.png"),
      new CLSprite(1, 1, "advertise00.nl.png"),
      new CLSprite(1, 1, "advertise00.pt.png")
  };
  
  /**
   * Uses the same language order as GFX_ADVERTISE, so one index selects the same language in both
   * arrays, for example 2 for fr.
   */
  public static final ISprite[] GFX_APPSTORE =
  {
      new CLSprite(1, 1, "appstore.de.png"),
      new CLSprite(1, 1, "appstore.en.png"),
      new CLSprite(1, 1, "appstore.fr.png"),
      new CLSprite(1, 1, "appstore.es.png"),
      new CLSprite(1, 1, "appstore.it.png"),
      new CLSprite(1, 1, "appstore.nl.png"),
      new CLSprite(1, 1, "appstore.pt.png")
  };

  /**
   * A single button image with no language variant, unlike the two arrays above.
   */
  public static final ISprite GFX_APPSTORE_BUTTON  = new CLSprite(1, 1, "appstorebutton.png" );


}
