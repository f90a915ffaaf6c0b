// Stand-in for the ad SDK (not served by any registry): see the class comment.
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's exit wrapper, which is not served by any registry. It shows no ad and
 * ends the MIDlet.
 */
public class WRAPPER {
	public static void exit(MIDlet midlet) {
		midlet.notifyDestroyed();
	}
}
