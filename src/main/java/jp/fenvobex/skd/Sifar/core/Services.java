/*
 * Holds the shared platform, resource loader, sound manager, clear data and favourites as static
 * fields that other classes read directly, such as Services.sounds in scenes.
 */
package jp.fenvobex.skd.Sifar.core;

import jp.fenvobex.skd.Game.resource.ResourceLoader;
import jp.fenvobex.skd.Game.sound.SoundManager;

/**
 * サービスコンテナ<br>
 * 各種サービスを提供します。<br>
 * <br>
 */
public final class Services {
	
	// -------------------------------------------------------------- //
	// property
	// -------------------------------------------------------------- //
	public static GamePlatform  platform;
	public static ResourceLoader resources;
	public static SoundManager  sounds;
	public static ClearData    clearData;
	public static FavoriteStore favorites;
	
	
	static {
		platform  = null;
		resources = null;
		sounds    = null;
		clearData = null;
		favorites = null;
	}
	
	/**
	 * Every field stays null until this runs, so it must be called before any scene plays a sound
	 * or recycles a resource.
	 */
	public static void install (
		GamePlatform  aPlatform,
		ResourceLoader aResources,
		SoundManager  aSounds,
		ClearData     aClearData,
		FavoriteStore aFavorites)
	{
		platform  = aPlatform;
		resources = aResources;
		sounds    = aSounds;
		clearData = aClearData;
		favorites = aFavorites;
	}
}
