// Stand-in for the ad SDK (not served by any registry): see the class comment.
import java.util.Hashtable;

/**
 * Stand-in for the ad SDK's start component, which is not served by any registry. It shows no ad:
 * showAtStart calls back the MIDlet's two start methods in order, as the SDK does once its ad is
 * done.
 */
public class VSERV_BCI_CLASS_000 {
	private AlienSafari_N240_320 midlet;

	public VSERV_BCI_CLASS_000(AlienSafari_N240_320 midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		this.midlet.VSERV_BCI_orgApp_Start_000();
		this.midlet.VSERV_BCI_orgApp_Start_001();
	}
}
