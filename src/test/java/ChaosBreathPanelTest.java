/*
 * Tests ChaosBreathPanel by calling next and generateEq directly, with no timer thread involved.
 * One test covers the order and length of the four breathing phases. Another covers when a new
 * task appears, and the last covers what the generated task strings look like. field reads private
 * state by reflection and is shared with the applet tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ChaosBreathPanelTest {
	/**
	 * getDeclaredField looks only at the runtime class itself, so the named field must be declared
	 * there and not inherited.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void phasesRunInOrderWithLengthsFromRange() {
		ChaosBreathPanel p = new ChaosBreathPanel();
		p.delta_min = p.delta_max = 3;
		while (p.dir != ChaosBreathPanel.DIR_UPPAUSE) p.next();
		int[] order = {ChaosBreathPanel.DIR_DOWN, ChaosBreathPanel.DIR_DOWNPAUSE,
				ChaosBreathPanel.DIR_UP, ChaosBreathPanel.DIR_UPPAUSE};
		for (int dir : order) {
			assertEquals(3, p.delta / 10);
			int ticks = 0;
			int from = p.dir;
			// With range 3 each phase lasts 40 calls, (3 + 1) * 10.
			do { p.next(); ticks++; } while (p.dir == from);
			assertEquals(40, ticks);
			assertEquals(dir, p.dir);
		}
		p.delta_min = 2;
		p.delta_max = 4;
		for (int i = 0; i < 5000; i++) {
			p.next();
			// Inverts that length: all_delta of 39 gives 40 / 10 - 1 = 3, which must stay within
			// 2..4.
			int n = (p.all_delta + 1) / 10 - 1;
			assertTrue(n >= 2 && n <= 4);
		}
	}

	@Test
	public void newTaskOnlyWhenExhaleEndsAndTasksOn() throws Exception {
		ChaosBreathPanel p = new ChaosBreathPanel();
		// A seeded generator makes the run repeat the same way every time.
		p.rnd = new Random(1);
		for (boolean on : new boolean[] {false, true}) {
			p.useEqu = on;
			for (int i = 0; i < 2000; i++) {
				int dir = p.dir;
				Object equ = field(p, "equ");
				p.next();
				boolean exhaleEnded = dir == ChaosBreathPanel.DIR_DOWN && p.dir != dir;
				// The task changes exactly when tasks are on and the exhale phase DIR_DOWN has
				// just ended.
				assertEquals(on && exhaleEnded, !equ.equals(field(p, "equ")));
			}
		}
	}

	@Test
	public void tasksFollowTheirRules() throws Exception {
		ChaosBreathPanel p = new ChaosBreathPanel();
		p.setRange(20);
		Pattern task = Pattern.compile("(\\d+)([-+*/])(\\d+)");
		for (boolean mult : new boolean[] {false, true}) {
			for (boolean neg : new boolean[] {false, true}) {
				p.useMult = mult;
				p.useNeg = neg;
				Set<String> acts = new HashSet<>();
				boolean negative = false;
				for (int i = 0; i < 2000; i++) {
					p.generateEq();
					Matcher m = task.matcher((String)field(p, "equ"));
					assertTrue(m.matches());
					int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(3));
					acts.add(m.group(2));
					if (m.group(2).equals("+")) assertTrue(a + b <= 20);
					// A subtraction with a smaller first operand counts as a negative result; over
					// 2000 draws one must appear if and only if useNeg is set.
					if (m.group(2).equals("-")) negative |= a < b;
					// Division tasks must divide evenly.
					if (m.group(2).equals("/")) assertEquals(0, a % b);
				}
				assertEquals(mult ? Set.of("+", "-", "*", "/") : Set.of("+", "-"), acts);
				assertEquals(neg, negative);
			}
		}
	}
}
