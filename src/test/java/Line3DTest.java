import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the one program that all tests share, so each test leaves it facing and standing as it
 * found it.
 */
public class Line3DTest {
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Thread main = new Thread(() -> Line3D.main(new String[0]));
		main.setDaemon(true);
		main.start();
		for (int i=0;i<500 && Line3D.drawWalls.length != 21;i++) Thread.sleep(10);
	}
	
	private static void type(String keys)
	{
		for (char c : keys.toCharArray())
		{
			Line3D.ren.keyTyped(new KeyEvent(Line3D.ren, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}
	
	/**
	 * The main loop redraws the picture every few milliseconds, so a pixel counts once three
	 * reads in a row, 10 ms apart, show the expected colour: a colour seen only halfway through a
	 * redraw does not. After two seconds the last read is compared.
	 */
	private static void assertDrawn(Color expected, int x, int y) throws InterruptedException
	{
		int rgb = 0;
		for (int i=0, seen=0;i<200 && seen<3;i++)
		{
			rgb = Line3D.ren.fullRender.getRGB(x, y) & 0xFFFFFF;
			seen = rgb == (expected.getRGB() & 0xFFFFFF) ? seen+1 : 0;
			Thread.sleep(10);
		}
		assertEquals("pixel at "+x+", "+y, new Color(expected.getRGB() & 0xFFFFFF), new Color(rgb));
	}
	
	private static void assertStrips(int wall, double depth, int from, int to)
	{
		for (int i=from;i<=to;i++)
		{
			assertEquals("wall of strip "+i, wall, Line3D.drawWalls[i]);
			assertEquals("depth of strip "+i, depth, Line3D.distances[i], 1e-9);
		}
	}
	
	@Test
	public void startDrawsTheViewAndTheMap() throws InterruptedException
	{
		assertEquals(21, Line3D.drawWalls.length);
		assertStrips(0, 13.0, 0, 20);
		assertDrawn(Color.RED, 300, 250);
		assertDrawn(Color.RED, 300, 169);
		assertDrawn(Color.GRAY, 300, 168);
		// the viewer's dot and wall 0 on the map
		assertDrawn(Color.BLACK, 450, 600);
		assertDrawn(Color.RED, 400, 470);
	}
	
	@Test
	public void turn() throws InterruptedException
	{
		type("d");
		for (int i=0;i<21;i++)
		{
			assertEquals("wall of strip "+i, i < 18 ? 0 : 1, Line3D.drawWalls[i]);
		}
		// strip 0 at depth 11.36 is 113 pixels deep, so its top is at 1.3*113
		assertDrawn(Color.RED, 20, 146);
		assertDrawn(Color.GRAY, 20, 145);
		type("a");
		assertStrips(0, 13.0, 0, 20);
	}
	
	@Test
	public void move()
	{
		type("w");
		assertStrips(0, 12.0, 0, 20);
		type("s");
		assertStrips(0, 13.0, 0, 20);
		// a wall of constant x, last in view and then, turned round, first
		type("sss");
		assertEquals(14.5, Line3D.distances[20], 1e-9);
		type("www"+"d".repeat(20)+"ss");
		assertEquals(13.0, Line3D.distances[0], 1e-9);
		type("ww"+"a".repeat(20));
		assertStrips(0, 13.0, 0, 20);
	}
	
	@Test
	public void duckIsShownAtItsBearing() throws InterruptedException
	{
		assertEquals(16, Line3D.duckPosition);
		assertDrawn(Color.CYAN, 640, 370);
		// past ray 19, the last segment
		type("aa");
		assertEquals(20, Line3D.duckPosition);
		type("dd");
		// walked past the duck
		type("dddwwwww");
		assertEquals(-1, Line3D.duckPosition);
		type("sssssaaa");
		assertEquals(16, Line3D.duckPosition);
	}
	
	@Test
	public void closingTheWindowQuits()
	{
		Line3D line3D = null;
		for (Frame frame : Frame.getFrames())
		{
			if (frame instanceof Line3D) line3D = (Line3D) frame;
		}
		assertEquals(JFrame.EXIT_ON_CLOSE, line3D.getDefaultCloseOperation());
	}
}
