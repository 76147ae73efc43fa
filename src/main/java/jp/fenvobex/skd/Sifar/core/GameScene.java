package jp.fenvobex.skd.Sifar.core;

import jp.fenvobex.skd.Game.file.FileAccess;
import jp.fenvobex.skd.Game.platform.PlatformBridge;
import jp.fenvobex.skd.Game.platform.VersionFlags;

/**
 * Adds no behaviour of its own and passes platform and files straight to VersionFlags.
 */
public final class GameScene extends VersionFlags {
	
	// --------------------------------------------------------- //
	// public
	// --------------------------------------------------------- //
	public GameScene(PlatformBridge platform,
					 FileAccess           files)
	{
		super(platform, files);
	}
}
