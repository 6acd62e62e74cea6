/*
 * Each test starts a local HueBridge, points a new Hue at it, then checks the light state the
 * bridge recorded from Hue's requests.
 */
package hue;

import static org.junit.Assert.*;

import bridge.HueBridge;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HueTest {
	private HueBridge bridge;
	private Hue hue;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back.
		bridge = new HueBridge(0);
		hue = new Hue("127.0.0.1:" + bridge.server.getAddress().getPort());
	}

	@After
	public void end() {
		bridge.server.stop(0);
	}

	@Test
	public void newHueTurnsLight3Off() {
		assertEquals("{3={on=false}}", bridge.lights.toString());
	}

	@Test
	public void setColorTurnsChosenLightOn() {
		hue.setID("1");
		hue.setColor("#ff0000");
		// lights is a TreeMap and each light's state a LinkedHashMap, so this string follows the
		// order in which fields were sent.
		assertEquals("{on=true, bri=255, hue=0, sat=255}", bridge.lights.get("1").toString());
	}

	@Test
	public void stopTurnsChosenLightOff() {
		hue.setID("2");
		hue.stop();
		assertEquals("{on=false}", bridge.lights.get("2").toString());
	}

	@Test
	public void colourRuleGivesHueAndSaturation() {
		hue.setID("1");
		// colour, hue, sat: red that wraps, green, blue, gray
		String[][] cases = { { "#ff00ff", "54400", "255" }, { "#00ff00", "21760", "255" },
				{ "#0000ff", "43520", "255" }, { "#808080", "0", "0" } };
		for (String[] c : cases) {
			hue.setColor(c[0]);
			Map<String, String> state = bridge.lights.get("1");
			// The colour is passed as the message so a failure names its case.
			assertEquals(c[0], c[1], state.get("hue"));
			assertEquals(c[0], c[2], state.get("sat"));
		}
	}

	@Test
	public void malformedColourThrowsBeforeAnyRequest() {
		hue.setID("1");
		assertThrows(StringIndexOutOfBoundsException.class, () -> hue.setColor("#12"));
		// No entry for light 1 shows no PUT reached the bridge.
		assertNull(bridge.lights.get("1"));
	}

	@Test
	public void unreachableBridgeIsPrintedNotThrown() {
		bridge.server.stop(0);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// System.err is swapped out so the printed error can be checked, and the finally restores
		// it for later tests.
		System.setErr(new PrintStream(err));
		try {
			hue.stop();
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString().contains("ConnectException"));
	}
}
