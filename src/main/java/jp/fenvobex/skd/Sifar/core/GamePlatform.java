/*
 * GameActivity builds this from an AndroidPlatform and the shared file access and installs it
 * through Services.install. Scenes then reach the flag methods, such as isVersionSaved,
 * markVersion, saveFlags and hasFlag, through Services.platform.
 */
package jp.fenvobex.skd.Sifar.core;

import jp.fenvobex.skd.Game.file.FileAccess;
import jp.fenvobex.skd.Game.platform.PlatformBridge;
import jp.fenvobex.skd.Game.platform.VersionFlags;

/**
 * Adds no behaviour of its own and passes platform and files straight to VersionFlags.
 */
public final class GamePlatform extends VersionFlags {
	
	// --------------------------------------------------------- //
	// public
	// --------------------------------------------------------- //
	public GamePlatform(PlatformBridge platform,
					 FileAccess           files)
	{
		super(platform, files);
	}
}
