/*
 * Animates a four-phase breathing cycle as a point tracing a square, with a countdown in the
 * centre and, optionally, an arithmetic example. A background thread only requests repaints at a
 * fixed tick. Each paint draws the state offscreen and then calls next, which counts the phase
 * down and, at zero, picks a random length and moves to the next phase.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.JPanel;

public class ChaosBreathPanel extends JPanel implements Runnable {
	Random rnd = new Random();
	
	/**
	 * delta holds the ticks left in the current phase and all_delta its total; factor ticks make
	 * one displayed unit.
	 */
	int all_delta = 1;
	int delta = 0;
	int delta_min = 2;
	int delta_max = 9;
	static final int DELTA_END = 0;
	int dir;
	static final int DIR_UP = 0, DIR_UPPAUSE = 1;
	static final int DIR_DOWN = 2, DIR_DOWNPAUSE = 3;
	/**
	 * Corner offsets on screen axes, where y grows downward: phase i runs from corner i to corner
	 * i+1, so inhale goes from bottom-left up to top-left.
	 */
	static final int[] DIRX = {-1, -1, 1, 1};
	static final int[] DIRY = {1, -1, -1, 1};
	static final String[] titleStep = {"Вдох", "Пауза", "Выдох", "Пауза"};
	
	static final BasicStroke stroke = new BasicStroke(1.0f);
	static final BasicStroke wideStroke = new BasicStroke(8.0f);

	private Thread timer;
	
	private int factor = 10;
	private int sleep = 500;

	BufferedImage offscreen = null;
	Dimension offscreensize;
	Color symbolColor = Color.blue;
	Color actColor = Color.darkGray;
	
	private Font fontBig;
	private Font fontSmall;

	static final String ACT_NAME[] = {"+", "-", "*", "/"};
	static final int PLUS = 0, SUBS = 1, MULT = 2, DIVS = 3;
	private int range = 100;
	boolean useEqu = false;
	boolean useNeg = false;
	boolean useMult = false;
	private String equ = "1+1";
	
	public ChaosBreathPanel() {
		all_delta = delta = 0;
	    // With the last phase and delta 0, the first next picks a length and switches to inhale.
	    dir = DIR_DOWNPAUSE;
		fontBig = new Font("Serif", Font.PLAIN, 64);
		fontSmall = new Font("Serif", Font.PLAIN, 24);
		setFont(fontSmall);
		next();
	}
	
	public void setSleep(int s) {
		sleep = (s>0)?s:0;
	}
	
	public int getSleep() {
		return sleep;
	}
	
	public void setRange(int r) {
		range = (r>0)?r:0;
	}
	
	public int getRange() {
		return range;
	}
	
	void next() {
		if (delta <= DELTA_END) {
			// A new example is generated as the exhale ends.
			if (dir == DIR_DOWN && useEqu) {
				generateEq();
			}
			// A pick of 4 becomes 4*10+9 = 49 ticks, so the centre counts 4 down to 0, with each
			// number lasting 10 ticks.
			delta = delta_min + rnd.nextInt(delta_max - delta_min + 1);
			delta = delta*factor + factor - 1;
			all_delta = delta;
			dir = (dir+1) % 4;
		} else {
			--delta;
		}
	}

	void generateEq() {
		int actNum = 2;
		if (useMult) {
			actNum += 2;
		}
		int product;
		int act = rnd.nextInt(actNum);
		int first, second;
		switch (act) {
			case PLUS:
				first = rnd.nextInt(getRange()); // плюс
				// Keeps the sum within range: with range 100 and first 30, second falls in 1..70.
				second = rnd.nextInt(getRange() - first) + 1;
				equ = first + ACT_NAME[PLUS] + second;
				break;
			case SUBS:
				first = rnd.nextInt(getRange() - 1) + 2; // минус
				// Without useNeg, second is below first, so the difference stays positive.
				second = (useNeg)?rnd.nextInt(getRange())+1:rnd.nextInt(first - 1) + 1;
				equ = first + ACT_NAME[SUBS] + second;
				break;
			case MULT:
				// With range 100, first falls in 2..10, and first 7 gives second in 2..15.
				first = rnd.nextInt((int)Math.sqrt(getRange()) - 1) + 2; // умножение
				second = rnd.nextInt(getRange() / first) + 2;
				equ = first + ACT_NAME[MULT] + second;
				break;
			case DIVS:
				first = rnd.nextInt((int)Math.sqrt(getRange()) - 1) + 2; // деление
				second = rnd.nextInt(getRange() / first) + 2;
				product = first * second;
				// Shown as product / first, so the quotient is the whole number second.
				equ = product + ACT_NAME[DIVS] + first;
				break;
			default:
				equ = "1+1";
				break;
		}
	}

	void draw(Graphics2D g, Color cd, Color cl, int cx, int cy, int dl) {
		g.setFont(fontBig);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(cd);
		String sDelta = String.valueOf(delta/factor);
		int x = cx - fm.stringWidth(sDelta)/2;
		int dy = (int)((fm.getAscent()-fm.getDescent())*1.1);
		int y = cy + (fm.getAscent()-fm.getDescent())/2;
		if (useEqu) {
			y -= dy;
		}
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		setFont(fontBig);
		g.drawString(sDelta, x, y);
		if (useEqu) {
			x = cx - fm.stringWidth(equ)/2;
			y = cy + dy;
			g.drawString(equ, x, y);
		}
		g.setColor(cl);
		for(int i=0; i<4; i++) {
			g.drawOval(cx + DIRX[i]*dl - dl/20, cy + DIRY[i]*dl - dl/20, dl/10, dl/10);
		}
		
		if (all_delta >= DELTA_END) {
			// Moves the point from corner dir toward corner dir+1 by the elapsed share; with
			// all_delta 49 and delta 24 it sits 25/49 of the way along.
			x = cx + DIRX[dir]*dl + (DIRX[(dir+1)%4]-DIRX[dir])*dl*(all_delta-delta)/all_delta;
			y = cy + DIRY[dir]*dl + (DIRY[(dir+1)%4]-DIRY[dir])*dl*(all_delta-delta)/all_delta;
		}

		g.setStroke(wideStroke);
		g.draw(new Line2D.Double(cx + DIRX[dir]*dl, cy + DIRY[dir]*dl, x, y));
		g.setColor(cd);
		g.setFont(fontSmall);
		fm = g.getFontMetrics();
		g.drawString(titleStep[dir], x - fm.stringWidth(titleStep[dir])/2, y - dl/10);
	}

	public void run() {
		// Exits once stop or a new start replaces timer.
		while (timer == Thread.currentThread()) {
			try {
				Thread.sleep(sleep/factor);
			} catch (InterruptedException e) { return; }

			repaint();

		}

	}

	public void start() {

		timer = new Thread(this);
		timer.start();

	}

	public void stop() {
		timer = null;
	}

	public synchronized void update(Graphics g) {
		Dimension d = getSize();
		Graphics2D offgraphics = null;

		if ((offscreen == null) || (d.width != offscreensize.width)
				|| (d.height != offscreensize.height)) {
			offscreen = (BufferedImage)createImage(d.width, d.height);
			offscreensize = d;
		}

		offgraphics = offscreen.createGraphics();
		offgraphics.setFont(getFont());
		offgraphics.setColor(Color.white);
		offgraphics.fillRect(0, 0, d.width, d.height);
		// dl, a third of the smaller side, is half the square's side.
		draw(offgraphics, symbolColor, actColor, d.width/2, d.height/2, Math.min(d.width/3, d.height/3));
		offgraphics.dispose();

		g.drawImage(offscreen, 0, 0, null);

		// Every paint advances one tick, including paints not caused by the timer.
		next(); // move the thing to another point

	}

	public void paint(Graphics g) {
		update(g);
	}
}
