/*
 * Stand-in for the outside multi-thumb slider tame.slider.MThumbSlider, which no package
 * registry serves. Written from its one caller, ChaosBreathApplet: it keeps one value and one
 * fill colour per thumb and tells the slider's change listeners when a value is set. It draws
 * nothing of its own; the window never shows it.
 */
package tame.slider;

import java.awt.Color;

import javax.swing.JSlider;

public class MThumbSlider extends JSlider {
	private final int[] values;
	private final Color[] fillColors;
	private Color trackFillColor;

	public MThumbSlider(int thumbCount) {
		values = new int[thumbCount];
		fillColors = new Color[thumbCount];
	}

	public void setValueAt(int value, int index) {
		values[index] = value;
		fireStateChanged();
	}

	public int getValueAt(int index) {
		return values[index];
	}

	public void setFillColorAt(Color color, int index) {
		fillColors[index] = color;
	}

	public void setTrackFillColor(Color color) {
		trackFillColor = color;
	}
}
