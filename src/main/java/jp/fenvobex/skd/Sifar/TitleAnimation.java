/*
 * Builds a frame animation chosen by a type number from 1 to 5. Type 1 is a four-frame title loop
 * and type 2 an eight-frame loading loop. Types 3 to 5 are two-frame loops whose frame names point
 * right, left or down. Every listed type replaces the CENTER anchor with LEFTTOP and turns looping
 * on.
 */
package jp.fenvobex.skd.Sifar;

import java.util.ArrayList;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.AnimationFrame;
import jp.fenvobex.skd.Game.FrameAnimation;

public final class TitleAnimation extends FrameAnimation {
	public TitleAnimation(int animationType, double x, double y) {
		super(Anchor.CENTER, x, y);
		ArrayList aflist = new ArrayList();
		// Any other type falls through with an empty frame list, the CENTER anchor from the
		// constructor, and loop left as the superclass set it.
		switch (animationType) {
			case 1:
				// Within each case every frame gets the same third argument: 2 here, 1 for
				// loading, and 8 for the two-frame loops.
				aflist.add(new AnimationFrame(this, "title_usa_0", 2));
				aflist.add(new AnimationFrame(this, "title_usa_1", 2));
				aflist.add(new AnimationFrame(this, "title_usa_2", 2));
				aflist.add(new AnimationFrame(this, "title_usa_3", 2));
				this.anchor = Anchor.LEFTTOP;
				this.loop = true;
				break;
			case 2:
				aflist.add(new AnimationFrame(this, "loading_0", 1));
				aflist.add(new AnimationFrame(this, "loading_1", 1));
				aflist.add(new AnimationFrame(this, "loading_2", 1));
				aflist.add(new AnimationFrame(this, "loading_3", 1));
				aflist.add(new AnimationFrame(this, "loading_4", 1));
				aflist.add(new AnimationFrame(this, "loading_5", 1));
				aflist.add(new AnimationFrame(this, "loading_6", 1));
				aflist.add(new AnimationFrame(this, "loading_7", 1));
				this.anchor = Anchor.LEFTTOP;
				this.loop = true;
				break;
			case 3:
				aflist.add(new AnimationFrame(this, "new_right_0", 8));
				aflist.add(new AnimationFrame(this, "new_right_1", 8));
				this.anchor = Anchor.LEFTTOP;
				this.loop = true;
				break;
			case 4:
				aflist.add(new AnimationFrame(this, "new_left_0", 8));
				aflist.add(new AnimationFrame(this, "new_left_1", 8));
				this.anchor = Anchor.LEFTTOP;
				this.loop = true;
				break; 
			case 5:
				aflist.add(new AnimationFrame(this, "new_down_0", 8));
				aflist.add(new AnimationFrame(this, "new_down_1", 8));
				this.anchor = Anchor.LEFTTOP;
				this.loop = true;
				break; 
		}
		this.setFrames(aflist);
	}
	
}
