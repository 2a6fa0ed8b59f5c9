package ds.framework.screen;

/**
 * A ScreenGroup shown in a frame of a FramedScreen.
 */
public class SubScreenGroup extends ScreenGroup {
	public SubScreenGroup(FramedScreen container, int containerFrameId) {
		super(container, containerFrameId);
	}
}
