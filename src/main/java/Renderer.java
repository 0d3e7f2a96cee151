/*
 * Draws each frame into an offscreen image, then copies it to a double-buffered canvas, reading
 * the rays, walls, corners and duck that Line3D publishes. Typed keys become heading and position
 * changes followed by a recalculation. The upper left holds the pseudo-3D view, one 40-pixel
 * column per ray, and below it sits a top-down map around the viewer. init must run after the
 * canvas is shown and before trialDraw, which draws through the strategy that init creates.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;


public class Renderer extends Canvas implements KeyListener {
	/**
	 * Sized once from Line3D.size; the final copy stretches it to the canvas's current size.
	 */
	BufferedImage fullRender = new BufferedImage(Line3D.size.x,Line3D.size.y,BufferedImage.TYPE_INT_RGB);
	BufferStrategy strategy;
	public Renderer()
	{
		this.setBackground(Color.gray);
		addKeyListener(this);
	}

	public void init() {
		createBufferStrategy(2);
		strategy = this.getBufferStrategy();
	}

	public void trialDraw() {
		Graphics2D g = (Graphics2D) fullRender.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.fillRect(-1, -1, Line3D.size.x+1, Line3D.size.y+1);
        
		g.setColor(Color.GRAY);
		// Backdrop for the view: 40 pixels per ray, 400 tall.
		g.fillRect(0, 0, Line3D.distances.length*40, 400);
		
		for (int i =0;i<Line3D.distances.length;i++)
		{
			g.setColor(Line3D.colors[Line3D.drawWalls[i]]);
			// The depth is truncated after the multiply, so 2.75 becomes 27.
			int distance = (int) (Line3D.distances[i]*10);
			if (distance<0) distance = 0;
			// The top sits at 1.3 times the depth and the height is 400 minus twice the depth, so
			// nearer walls stand taller. For example, 27 gives a top of 35 and a height of 346.
			g.fillRect(i*40, (int) (distance*1.3), 40, 400-distance-distance);
		}
		
		if (Line3D.duckPosition > -1)
		{
			double duckY = Line3D.duckRotateY;
			int duckPos = Line3D.duckPosition;
			// Placed at the left edge of its ray's column, with size 300 by 400 divided by its
			// distance; a distance of 5 gives 60 by 80.
			double duckCX = duckPos*40;
			double wallDistance = Line3D.distances[duckPos]*10;
			// The duck's raise above the bottom is its share of duck depth plus wall depth, scaled
			// by the wall's pixel depth.
			double proportion = duckY/(Line3D.distances[duckPos]+duckY);
			double newBottom = proportion*wallDistance;
			double distance = Math.abs(duckY);
			int duckWidth = (int) (300/distance);
			int duckHeight = (int) (400/distance);
			g.setColor(Color.CYAN);
			g.fillRect((int) (duckCX)-duckWidth/2, (int) (400-newBottom-duckHeight/2), duckWidth, duckHeight);
		}
		
		// top-down map view, viewer at (offsetX, offsetY)
		int offsetX = 450;
		// 10 pixels per world unit with y flipped, so what lies ahead is up.
		int offsetY = 600;
		
		g.setColor(Color.black);
		g.fillOval(offsetX-3, offsetY-3, 6, 6);
		
		
		g.setColor(Color.gray);
		for (int i=0;i<Line3D.rotateX.length;i++)
		{
			int secondPoint = i+1;
			if (secondPoint == Line3D.rotateX.length) secondPoint = 0;
			g.setColor(Line3D.colors[i]);
			int x1 = (int) (offsetX+Line3D.rotateX[i]*10);
			int x2 = (int) (offsetX+Line3D.rotateX[secondPoint ]*10);
			int y1 = (int) (offsetY-Line3D.rotateY[i]*10);
			int y2 = (int) (offsetY-Line3D.rotateY[secondPoint ]*10);
			g.fillOval(x1-3, y1-3, 6, 6);
			g.drawLine(x1, y1, x2, y2);
		}
		for (int i=0;i<Line3D.intersectX.length;i++)
		{
			// The two edge intersections take the first two colors.
			g.setColor(Line3D.colors[i]);
			int x1 = (int) (offsetX+Line3D.intersectX[i]*10);
			int y1 = (int) (offsetY-Line3D.intersectY[i]*10);
			g.fillOval(x1-3, y1-3, 6, 6);
		}
		{
			g.setColor(Color.RED);
			int x1 = (int) (offsetX+Line3D.duckRotateX*10);
			int y1 = (int) (offsetY-Line3D.duckRotateY*10);
			g.fillOval(x1-4, y1-4, 8, 8);
		}
		
		g.dispose();
		
			// Copies the finished image scaled to the canvas, then show presents the back buffer.
			g = (Graphics2D) strategy.getDrawGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawImage(fullRender, 0 , 0, this.getWidth(), this.getHeight(), this);
			g.dispose();
			strategy.show();
	}
	@Override
	public void keyPressed(KeyEvent e) {
		
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void keyTyped(KeyEvent e) {
		// Every typed key ends in a recalculation, even one that changes nothing.
		if ("d".equals(e.getKeyChar()+"")) Line3D.thetaCount++;
		else if ("a".equals(e.getKeyChar()+"")) Line3D.thetaCount--;
		else if ("w".equals(e.getKeyChar()+""))
		{
			double theta = Math.PI*Line3D.thetaCount/20.0;
			// One unit along (-sin, cos). After rotation, each corner moves exactly one unit
			// nearer in y, so w steps forward and s steps back.
			double modX = -Math.sin(theta);
			double modY = Math.cos(theta);
			Line3D.moveX += modX;
			Line3D.moveY += modY;
		}
		else if ("s".equals(e.getKeyChar()+""))
		{
			double theta = Math.PI*Line3D.thetaCount/20.0;
			double modX = -Math.sin(theta);
			double modY = Math.cos(theta);
			Line3D.moveX -= modX;
			Line3D.moveY -= modY;
		}
			
		Line3D.reCalcRotation();
	}
}
