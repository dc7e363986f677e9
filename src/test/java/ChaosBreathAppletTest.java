/*
 * Tests drive ChaosBreathApplet through its Swing controls and check the effect on the public
 * fields of its panel. find collects components of a type anywhere in a container tree, and
 * initApplet builds the controls without starting the animation. Private state such as the timer
 * thread is read with ChaosBreathPanelTest.field. Each test that starts the animation calls stop
 * before it ends, so no timer thread outlives it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

import tame.slider.MThumbSlider;

/** Runs under a display (xvfb-run): JApplet cannot be made headless. */
public class ChaosBreathAppletTest {
	/**
	 * Depth-first and parent before children, so the list follows the on-screen nesting order that
	 * the title list and get(0) below depend on.
	 */
	static <T> List<T> find(Container c, Class<T> type, List<T> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) out.add(type.cast(k));
			if (k instanceof Container) find((Container)k, type, out);
		}
		return out;
	}

	/**
	 * Calls init but not start, so no timer thread runs unless a test starts one.
	 */
	static ChaosBreathApplet initApplet() {
		ChaosBreathApplet a = new ChaosBreathApplet();
		a.init();
		return a;
	}

	@Test
	public void mainOpensWindowWithPanelControlsAndRunningAnimation() throws Exception {
		ChaosBreathApplet.main(new String[0]);
		// main leaves the applet it built in the static applet field, and the window is read back
		// from it.
		ChaosBreathApplet a = (ChaosBreathApplet)ChaosBreathApplet.applet;
		Frame f = (Frame)SwingUtilities.getWindowAncestor(a);
		try {
			assertEquals("Хаотичное дыхание", f.getTitle());
			assertTrue(f.isVisible());
			assertEquals(800, f.getWidth());
			assertEquals(500, f.getHeight());
			assertTrue(SwingUtilities.isDescendingFrom(a.panel, a));
			List<String> titles = new ArrayList<>();
			for (JComponent c : find(a.getContentPane(), JComponent.class, new ArrayList<>())) {
				if (c.getBorder() instanceof TitledBorder) titles.add(((TitledBorder)c.getBorder()).getTitle());
			}
			assertEquals(List.of("Скорость:", "Диапазон дыхания:", "Математика:"), titles);
			// A snapshot of delta and dir; if the animation runs, at least one of them has moved
			// after half a second.
			int delta = a.panel.delta, dir = a.panel.dir;
			Thread.sleep(500);
			assertTrue(delta != a.panel.delta || dir != a.panel.dir);
		} finally {
			// Stopping before dispose ends the timer thread so it does not keep ticking into later
			// tests.
			a.stop();
			f.dispose();
		}
	}

	@Test
	public void stopEndsTimerAndRestartRunsOneThread() throws Exception {
		ChaosBreathApplet a = initApplet();
		a.start();
		Thread first = (Thread)ChaosBreathPanelTest.field(a.panel, "timer");
		a.stop();
		a.start();
		Thread second = (Thread)ChaosBreathPanelTest.field(a.panel, "timer");
		// The join timeouts keep a failure from hanging the run; a dead first thread with a live
		// second shows that start made a fresh thread rather than reusing the stopped one.
		first.join(2000);
		assertFalse(first.isAlive());
		assertTrue(second.isAlive());
		a.stop();
		second.join(2000);
		assertFalse(second.isAlive());
	}

	@Test
	public void spinnersSetRangeAndPinEachOther() {
		ChaosBreathApplet a = initApplet();
		assertEquals(a.minSpinner.getValue(), a.panel.delta_min);
		assertEquals(a.maxSpinner.getValue(), a.panel.delta_max);
		// Each spinner bounds the other's model: a maximum of 5 caps the minimum spinner at 5, and
		// a minimum of 5 raises the maximum spinner's floor to 5.
		a.maxSpinner.setValue(5);
		assertEquals(5, a.panel.delta_max);
		assertEquals(5, a.minSpinnerModel.getMaximum());
		a.minSpinner.setValue(5);
		assertEquals(5, a.panel.delta_min);
		assertEquals(5, a.maxSpinnerModel.getMinimum());
	}

	@Test
	public void speedSliderSetsSleepAndLabel() {
		ChaosBreathApplet a = initApplet();
		JSlider slider = find(a.getContentPane(), JSlider.class, new ArrayList<>()).get(0);
		// A slider value of 120 gives a sleep of 1200 ms, and the label, the first child of the
		// slider's parent, shows it as 1.2.
		slider.setValue(120);
		assertEquals(1200, a.panel.getSleep());
		assertEquals("1.2", ((JLabel)slider.getParent().getComponent(0)).getText());
	}

	@Test
	public void checkBoxesSwitchPanelFlags() {
		ChaosBreathApplet a = initApplet();
		List<JCheckBox> boxes = find(a.getContentPane(), JCheckBox.class, new ArrayList<>());
		// One click on each box turns all three flags on and a second click turns them off again.
		boxes.forEach(JCheckBox::doClick);
		assertTrue(a.panel.useEqu && a.panel.useMult && a.panel.useNeg);
		boxes.forEach(JCheckBox::doClick);
		assertFalse(a.panel.useEqu || a.panel.useMult || a.panel.useNeg);
	}

	@Test
	public void twoThumbSliderGivesRangeWhenAdjustingEnds() {
		ChaosBreathApplet a = initApplet();
		// A separate two-thumb slider is wired to the applet's listener slMM, so only that
		// listener's handling is exercised.
		MThumbSlider s = new MThumbSlider(2);
		s.setMinimum(1);
		s.setMaximum(20);
		s.addChangeListener(a.slMM);
		// While the value is adjusting, neither the panel nor the minimum label changes; on
		// release the smaller thumb (4) becomes the minimum and the larger (12) the maximum,
		// although thumb 0 holds the larger value.
		s.setValueIsAdjusting(true);
		s.setValueAt(12, 0);
		s.setValueAt(4, 1);
		assertNotEquals(4, a.panel.delta_min);
		assertEquals("2", a.minValLabel.getText());
		s.setValueIsAdjusting(false);
		assertEquals(4, a.panel.delta_min);
		assertEquals(12, a.panel.delta_max);
		assertEquals("4", a.minValLabel.getText());
		assertEquals("12", a.maxValLabel.getText());
	}
}
