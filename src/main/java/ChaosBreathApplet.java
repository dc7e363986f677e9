/*
 * Builds the breathing-exercise screen: a ChaosBreathPanel in the centre, with control groups for
 * speed, breath range and arithmetic below it. Each control writes its setting straight into the
 * panel's fields. init must run before start, because start and stop only forward to the panel
 * created in init. main hosts the same applet inside a window, so it can run without a browser.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tame.slider.MThumbSlider;

public class ChaosBreathApplet extends JApplet {
	/**
	 * Set in init to the running instance.
	 */
	public static JApplet applet;
	
	ChaosBreathPanel panel;
	JLabel minValLabel;
	JLabel maxValLabel;
	/**
	 * Acts only once dragging ends, and orders the two thumbs so either one may be the lower;
	 * thumbs at 9 and 2 give delta_min 2 and delta_max 9.
	 */
	ChangeListener slMM = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			MThumbSlider source = (MThumbSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				int thumb0 = source.getValueAt(0);
				int thumb1 = source.getValueAt(1);
				int min = Math.min(thumb0, thumb1);
				int max = Math.max(thumb0, thumb1);
				panel.delta_min = min;
				panel.delta_max = max;
				minValLabel.setText(String.valueOf(min));
				maxValLabel.setText(String.valueOf(max));
			}
		}
	};
	
	JSpinner minSpinner;
	JSpinner maxSpinner;
	SpinnerNumberModel minSpinnerModel;
	SpinnerNumberModel maxSpinnerModel;
	
	public void init() {
	    applet = this;
	    panel = new ChaosBreathPanel();
	    getContentPane().add(panel, BorderLayout.CENTER);
	    
		int thumbCount = 2;
		MThumbSlider mSlider = new MThumbSlider(thumbCount);
		mSlider.setMinimum(1);
		mSlider.setMaximum(20);
		// Starts the thumbs at the panel's default range of 2 to 9.
		mSlider.setValueAt(2, 0);
		mSlider.setValueAt(9, 1);
		mSlider.setFillColorAt(Color.green, 0);
		mSlider.setFillColorAt(Color.yellow, 1);
		mSlider.setTrackFillColor(Color.red);
		mSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		mSlider.addChangeListener(slMM);
		
		minValLabel = new JLabel(String.valueOf(mSlider.getValueAt(0)));
		maxValLabel = new JLabel(String.valueOf(mSlider.getValueAt(1)));
		
	    JPanel pDD = new JPanel();
	    pDD.setBorder(new TitledBorder("Диапазон дыхания:"));
	    
	    // Defaults 2 and 9 match the panel's initial delta_min and delta_max. Typing is turned
	    // off, so values change only through the arrows and stay within the model's bounds.
	    minSpinnerModel = new SpinnerNumberModel(2, 1, 20, 1);
	    minSpinner = new JSpinner(minSpinnerModel);
	    JSpinner.DefaultEditor minEditor = (JSpinner.DefaultEditor)minSpinner.getEditor();
	    minEditor.getTextField().setEditable(false);
	    pDD.add(new JLabel("Мин."));
	    pDD.add(minSpinner);
	    
	    maxSpinnerModel = new SpinnerNumberModel(9, 1, 20, 1);
	    maxSpinner = new JSpinner(maxSpinnerModel);
	    JSpinner.DefaultEditor maxEditor = (JSpinner.DefaultEditor)maxSpinner.getEditor();
	    maxEditor.getTextField().setEditable(false);
	    // Each change caps the min spinner at the max value and floors the max spinner at the min
	    // value, so min cannot pass max; the panel's random phase length needs delta_max >=
	    // delta_min.
	    ChangeListener spinnersListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Integer maxValue = (Integer)maxSpinnerModel.getValue();
				Integer minValue = (Integer)minSpinnerModel.getValue();
			    minSpinnerModel.setMaximum(maxValue);
			    maxSpinnerModel.setMinimum(minValue);
			    panel.delta_min = minValue;
			    panel.delta_max = maxValue;
			}
		};
	    maxSpinner.addChangeListener(spinnersListener);
	    minSpinner.addChangeListener(spinnersListener);
	    pDD.add(new JLabel("Макс."));
	    pDD.add(maxSpinner);
	    
	    JPanel pSpeed = new JPanel();
	    pSpeed.setBorder(new TitledBorder("Скорость:"));
	    final JLabel lSpeed = new JLabel();
	    // A slider value v sets the panel's sleep to v*10 ms per displayed unit, and the label
	    // shows v/100 seconds; the default 50 gives 500 ms and 0.5, which matches the panel's
	    // initial sleep.
	    JSlider slSpeed = new JSlider(JSlider.HORIZONTAL, 0, 300, 50);
	    slSpeed.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider)e.getSource();
				if (!source.getValueIsAdjusting()) {
			        int value = source.getValue();
			        panel.setSleep(value * 10);
			        lSpeed.setText(String.valueOf(value/100.d));
				}
			}
	    });
	    // Set here by hand, because the listener fires only on a change.
	    lSpeed.setText(String.valueOf(0.5));
	    pSpeed.add(lSpeed);
	    pSpeed.add(slSpeed);
	    
	    JPanel pMath = new JPanel();
	    pMath.setBorder(new TitledBorder("Математика:"));
	    JCheckBox cb1 = new JCheckBox("Вкл.", false);
	    JCheckBox cb2 = new JCheckBox("Мульт.", false);
	    JCheckBox cb3 = new JCheckBox("Отр.", false);
	    // Each checkbox copies its selected state into one panel flag, which the panel reads on
	    // later ticks.
	    cb1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.useEqu = false;
				} else {
					panel.useEqu = true;
				}
			}
		});
	    cb2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.useMult = false;
				} else {
					panel.useMult = true;
				}
			}
		});
	    cb3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					panel.useNeg = false;
				} else {
					panel.useNeg = true;
				}
			}
		});
	    pMath.add(cb1);
	    pMath.add(cb2);
	    pMath.add(cb3);
	    
	    JPanel p = new JPanel();
	    p.add(pSpeed);
	    p.add(pDD);
	    p.add(pMath);
	    getContentPane().add(p, BorderLayout.SOUTH);
	}

	/**
	 * Starts the panel's repaint thread; stop lets that thread end after its current sleep.
	 */
	public void start() {
		panel.start();
	}

	public void stop() {
		panel.stop();
	}

	/**
	 * init and start are called by hand before the frame is shown; an applet host would otherwise
	 * make these calls.
	 */
	public static void main(String[] argv) {
	    JApplet applet = new ChaosBreathApplet();
	    JFrame f = new JFrame("Хаотичное дыхание");
	    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    f.getContentPane().add(applet);
	    f.setSize(800, 500);
	    applet.init();
	    applet.start();
	    f.setVisible(true);
	}
}
