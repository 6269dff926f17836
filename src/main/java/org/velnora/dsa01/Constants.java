/*
 * Holds the fixed pixel layout of a 640x960 screen, together with sprite frame and button indices.
 * As interface fields they are all implicitly public, static and final, and are read as
 * Constants.X or through implementing the interface. CLMenu uses the screen size, MENU_LINE2_Y,
 * MENU_BUTTON_X, FIELD_WIDTH and FIELD_HEIGHT, SIZE and the MENUGFX frames for its drawing and hit
 * tests.
 */
package org.velnora.dsa01;

public interface Constants {

    static final int MENU_FONT_HEIGHT_TEXT 		= 40;    
    static final int MENU_FONT_HEIGHT_INFO		= 48;    
    static final int MENU_FONT_HEIGHT_MENU 		= 96;    

	//--------------------------------------------------------------------------
	
    static final int MENU_FACE_X 				= 26;
    
    static final int MENU_LINE_Y 				= 84;
    static final int MENU_TITLE_Y 				= 48;        
    
    /**
     * Boundary between the map area above and the bottom button bar; CLMenu treats touches at or
     * below it as button touches.
     */
    static final int MENU_LINE2_Y 				= 868;
    
    static final int MESSAGE_X 					= 40;
    
    static final int MESSAGE_GROUND_X 			= 26;

    static final int MENU_SEL_TOP 				= -3;
    
    static final int MENU_HELP_X 				= 40;

    static final int MENU_HELP_Y 				= 912;

    static final int MENU_LINE_X				= 40;
    
    static final int LOAD_BAR_WIDTH				= 300;
    
    static final int LOAD_BAR_HEIGHT			= 5;
    
    static final int LOAD_BAR_X					= 138;
    
    static final int LOAD_BAR_Y					= 776;

    static final int MENU_BUTTON_Y				= 874;
    
    /**
     * Left x of the five bottom buttons. The 1000 entry lies past the screen edge and only bounds
     * the touch zone of the fifth button.
     */
    static final int MENU_BUTTON_X[]			= { 80, 180, 280, 380, 480, 1000 };

	/**
	 * Frame indices into Sprites.GFX_MENU_SET; CLMenu draws PARCHMENT and RINGMENU_SEPARATOR from
	 * it.
	 */
	static final int MENUGFX_COMBAT_SEPARATOR		= 8;
	static final int MENUGFX_COMBAT_TOP				= 0;
	static final int MENUGFX_COMBAT_TOP_LEFT		= 13;
	static final int MENUGFX_COMBAT_TOP_RIGHT		= 14;
	static final int MENUGFX_DIALOG_BOTTOM			= 6;
	static final int MENUGFX_DIALOG_BOTTOM_LEFT		= 17;
	static final int MENUGFX_DIALOG_BOTTOM_RIGHT	= 18;
	static final int MENUGFX_DIALOG_TOP				= 1;
	static final int MENUGFX_DIALOG_TOP_LEFT		= 15;
	static final int MENUGFX_DIALOG_TOP_RIGHT		= 16;
	static final int MENUGFX_LEFT					= 4;
	static final int MENUGFX_MENU_BOTTOM			= 7;
	static final int MENUGFX_MENU_BOTTOM_LEFT		= 11;
	static final int MENUGFX_MENU_BOTTOM_RIGHT		= 12;
	static final int MENUGFX_MENU_TOP				= 2;
	static final int MENUGFX_MENU_TOP_LEFT			= 9;
	static final int MENUGFX_MENU_TOP_RIGHT			= 10;
	static final int MENUGFX_PARCHMENT				= 3;
	static final int MENUGFX_RIGHT					= 5;
	static final int MENUGFX_RINGMENU_SEPARATOR		= 19;

    static final int MENU_NUM_ENTRIES			= 9;
	
	static final int MINIMAP_FIELD_WIDTH		= 21;
	static final int MINIMAP_FIELD_HEIGHT		= 21;

	//--------------------------------------------------------------------------
	
    static final int SCREEN_WIDTH 				= 640;
    static final int SCREEN_HEIGHT 				= 960;

    static final int BUTTON_STATE_ENABLED       = 0; 
    static final int BUTTON_STATE_SELECTED      = 1; 
    static final int BUTTON_STATE_DISABLED      = 2; 

    static final int BUTTON_MENU          = 9; 
    static final int BUTTON_CONTINUE      = 18; 
    static final int BUTTON_MOVEMENT_RANGE= 15;
    static final int BUTTON_HELP          = 6;
    static final int BUTTON_BACK          = 3; 
    static final int BUTTON_NEXT_UNIT     = 12;
    static final int BUTTON_END_OF_TURN   = 21;
    static final int BUTTON_ATTACK_RANGE  = 0; 

    /**
     * Map tile size in pixels. CLMenu divides map pixel positions by these values, and its map
     * touch area spans 7 x 10 tiles, which is 588 x 840 pixels.
     */
    static final int FIELD_WIDTH 				= 84;
    static final int FIELD_HEIGHT 				= 84;
    
	/**
	 * CLMenu multiplies it by 32 when building the argument it passes to draw unit previews.
	 */
	static final int SIZE						= 1;
    
}
