/*
 * Wraps each sound clip as a fixed CLSound instance built on javax.microedition.media.Sounds, one
 * per raw resource id from R. By their constant names, the clips are grouped into attack, hit,
 * magic, death and coma, experience and take, menu feedback, mission result, and ambient sounds.
 * All instances are built when the class is first initialized, and the private constructor allows
 * no others. Playback goes through the play override, which passes the call on to Sounds unless
 * the global NoSounds switch is set.
 */
package org.velnora.dsa01;

import javax.microedition.media.Sounds;

import org.velnora.dsa02.bigPLD.R;

public final class CLSound extends Sounds {

	/**
	 * Exposes the layout resource id from the same R class, so code in this package can use it
	 * without importing R.
	 */
	public static final int LAYOUT				= R.layout.main;
	
	//--------------------------------------------------------------------------

	static public boolean NoSounds				= false;
	
	//--------------------------------------------------------------------------
	static final CLSound SND_ATTACK00 			= new CLSound(R.raw.a1); 
	/**
	 * The ids come from the R class of org.velnora.dsa02.bigPLD, so these fields compile only
	 * while that package defines these raw resources.
	 */
	static final CLSound SND_ATTACK01 			= new CLSound(R.raw.a2); 	
	static final CLSound SND_ATTACK02 			= new CLSound(R.raw.a3); 
	static final CLSound SND_ATTACK1 			= new CLSound(R.raw.b1); 
	static final CLSound SND_ATTACK2 			= new CLSound(R.raw.c1); 
	static final CLSound SND_ATTACK3 			= new CLSound(R.raw.d1);
	static final CLSound SND_ATTACK4 			= new CLSound(R.raw.a4); 
	static final CLSound SND_ATTACK5 			= new CLSound(R.raw.a5); 
	static final CLSound SND_ATTACK6 			= new CLSound(R.raw.a6); 
	
	static final CLSound SND_HIT10 				= new CLSound(R.raw.b2);
	static final CLSound SND_HIT11 				= new CLSound(R.raw.b3);
	
	static final CLSound SND_HIT2 				= new CLSound(R.raw.c2);
	
	static final CLSound SND_MAGIC00 			= new CLSound(R.raw.m0); 
	static final CLSound SND_MAGIC01 			= new CLSound(R.raw.m1); 
	static final CLSound SND_MAGIC02 			= new CLSound(R.raw.m2); 
	static final CLSound SND_MAGIC03 			= new CLSound(R.raw.m3); 
	static final CLSound SND_MAGIC04 			= new CLSound(R.raw.m4); 
	static final CLSound SND_MAGIC05 			= new CLSound(R.raw.m5);
	static final CLSound SND_MAGIC06 			= new CLSound(R.raw.m6); 
	static final CLSound SND_MAGIC07 			= new CLSound(R.raw.m7); 
	static final CLSound SND_MAGIC08 			= new CLSound(R.raw.m8); 
	static final CLSound SND_MAGIC09 			= new CLSound(R.raw.m9); 
	static final CLSound SND_MAGIC10 			= new CLSound(R.raw.m10); 
	static final CLSound SND_MAGIC11 			= new CLSound(R.raw.m11); 
	static final CLSound SND_MAGIC12 			= new CLSound(R.raw.m12); 
	
	static final CLSound SND_DEAD0 				= new CLSound(R.raw.e1); 
	static final CLSound SND_DEAD1 				= new CLSound(R.raw.e2); 
	static final CLSound SND_DEAD2 				= new CLSound(R.raw.e3); 
	static final CLSound SND_DEAD3 				= new CLSound(R.raw.e4); 
	static final CLSound SND_DEAD4 				= new CLSound(R.raw.e5); 
	static final CLSound SND_DEAD5 				= new CLSound(R.raw.f1); 
	static final CLSound SND_DEAD6 				= new CLSound(R.raw.e8); 	
	static final CLSound SND_KOMA0 				= new CLSound(R.raw.e6);
	static final CLSound SND_KOMA1 				= new CLSound(R.raw.e7);

	static final CLSound SND_EXPERIENCE 		= new CLSound(R.raw.h1);
	static final CLSound SND_EXPERIENCE_ENEMY 	= new CLSound(R.raw.h4);
	static final CLSound SND_REPAIR 			= new CLSound(R.raw.h2);
	static final CLSound SND_TAKE 				= new CLSound(R.raw.h3);	
	
	//--------------------------------------------------------------------------
	static final CLSound SND_MENU 				= new CLSound(R.raw.i1);
	static final CLSound SND_ERROR 				= new CLSound(R.raw.i2);
	
	//--------------------------------------------------------------------------
	static final CLSound SND_MISSION_SUCCESS 	= new CLSound(R.raw.j1);
	static final CLSound SND_MISSION_FAILED 	= new CLSound(R.raw.j2);
		
	//--------------------------------------------------------------------------
	static final CLSound SND_AMBIENT_RIVER 		= new CLSound(R.raw.ambient_fluss);
	static final CLSound SND_AMBIENT_MOUNTAIN 	= new CLSound(R.raw.ambient_gebirge);
	static final CLSound SND_AMBIENT_DUNGEON 	= new CLSound(R.raw.ambient_hoehle);
	static final CLSound SND_AMBIENT_PLAINS 	= new CLSound(R.raw.ambient_steppe);
	static final CLSound SND_AMBIENT_FOREST 	= new CLSound(R.raw.ambient_wald);

	//--------------------------------------------------------------------------

	private CLSound(int id) {
		// Private, so only the constants above exist. The id is the raw resource id handed to
		// Sounds.
		super(id);
	}

	//--------------------------------------------------------------------------
	@Override
	public void play(int loops, boolean onTop) {
		// NoSounds is read on every call, so setting it silences later plays at once; otherwise
		// loops and onTop reach Sounds unchanged. This override does not stop sounds that are
		// already playing.
		if(!NoSounds) {
			super.play(loops, onTop);
		}
	}
	
	//--------------------------------------------------------------------------

}
