// Example: sets a light to each colour in turn, then turns it off.
// Arguments: bridge address (host:port), light id, one or more "#rrggbb" colours.
import hue.Hue;

public class HueExample {
	public static void main(String[] args) throws InterruptedException {
		Hue hue = new Hue(args[0]);
		hue.setID(args[1]);
		for (int i = 2; i < args.length; i++) {
			hue.setColor(args[i]);
			// pause so a real light is seen to change
			Thread.sleep(1000);
		}
		hue.stop();
	}
}
