/*
 * Builds a room from corner points and turns it into a column-per-ray pseudo-3D view.
 * reCalcRotation moves and rotates the corners into the viewer's frame, assigns each of 21 view
 * rays to the wall it hits, and interpolates a depth for each ray. It then publishes the results
 * in drawWalls and distances. main computes once, then loops every 10 ms asking Renderer to draw,
 * while Renderer's key handler changes heading or position and recomputes. All state is static and
 * shared with Renderer, and recalculation and drawing both hold the Line3D class lock.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JFrame;

public class Line3D extends JFrame {
	/**
	 * Width in x and height in y, used for the frame, the canvas and the offscreen image.
	 */
	public static Point size = new Point(850, 768);
	
	/**
	 * The single Renderer: main calls its trialDraw, and its key handler calls back into
	 * reCalcRotation.
	 */
	public static Renderer ren = new Renderer();
	
	public static int[] lines = new int[20];
	public static int[] deltas = new int[6];
	
	/**
	 * Room corners in world coordinates; corner i and corner i+1 form wall i, and the last corner
	 * wraps to corner 0.
	 */
	public static double cordX[] = new double[4];
	public static double cordY[] = new double[4];
	public static double rotateX[] = new double[4];
	public static double rotateY[] = new double[4];
	
	/**
	 * Indexed by wall or corner number, so it needs at least as many entries as there are corners.
	 */
	public static Color colors[] = {Color.RED,Color.green,Color.DARK_GRAY, Color.green, Color.BLUE, Color.yellow};
	
	/**
	 * Depth per ray; this single entry is a placeholder until the first reCalcRotation replaces
	 * it.
	 */
	public static double[] distances = {0.2};
	
	/**
	 * Wall index per ray, replaced along with distances on each recalculation.
	 */
	public static int[] drawWalls = new int[1];
	public static int[] segmentArray;
	
	public static void main(String[] args)
	{
		Line3D frame = new Line3D();
		frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		// Six corners give six walls, matching the six colors.
		cordX = new double[]{-23,13,13,13,13,-23};
		cordY = new double[]{13,13,1,-6,-13,-13};
		
		rotateX = new double[cordX.length];
		rotateY = new double[cordY.length];
		
		lines = new int[]{6,5,4,3,2,1};
		
		int[] targetLines = new int[]{5,4,4,4,1,0};
		for (int i=0;i<targetLines.length;i++)
		{
			deltas[i] = (targetLines[i]-lines[i]);
		}
		// Runs before the draw loop so that distances and drawWalls already hold one entry per
		// ray.
		reCalcRotation();
		
		while (true)
		{
			try{Thread.sleep(10);}
			catch (Exception e){}
			doPhysicsUpdate();
			// Keys recalculate on the event thread, so a frame is drawn only between recalculations.
			synchronized (Line3D.class) {ren.trialDraw();}
		}
	}
	/**
	 * Heading in steps of pi/20, or 9 degrees, changed by the a and d keys.
	 */
	public static int thetaCount = 0;
	/**
	 * Viewer offset: added to every x and subtracted from every y before rotating.
	 */
	public static double moveX = 0;
	public static double moveY = 0;
	/**
	 * Where the first and last visible walls meet the left and right edge rays, drawn on the map.
	 */
	public static double[] intersectX = new double[2];
	public static double[] intersectY = new double[2];
	
	public static double duckX = 2;
	public static double duckY = 4;
	
	public static double duckRotateX = 0;
	public static double duckRotateY = 0;
	/**
	 * Ray index the duck is drawn at, or -1 when it is not drawn.
	 */
	public static int duckPosition = -1;
	
	public static synchronized void reCalcRotation()
	{
		// Example: thetaCount 10 gives pi/2, a quarter turn.
		double theta = Math.PI*thetaCount/20.0;
		for (int i=0;i<cordX.length;i++)
		{
			rotateX[i] = (cordX[i]+moveX)*Math.cos(theta)-(cordY[i]-moveY)*Math.sin(theta);
			rotateY[i] = (cordX[i]+moveX)*Math.sin(theta)+(cordY[i]-moveY)*Math.cos(theta);
		}
		{
			duckRotateX = (duckX+moveX)*Math.cos(theta)-(duckY-moveY)*Math.sin(theta);
			duckRotateY = (duckX+moveX)*Math.sin(theta)+(duckY-moveY)*Math.cos(theta);
		}
		// Starting at 500 means that if every corner lies at x 500 or more, the walk starts from
		// corner 0.
		double minX = 500;
		int posOfMinX = 0;
		for (int i=0;i<rotateX.length;i++)
		{
			if (rotateX[i] < minX)
			{
				posOfMinX = i;
				minX = rotateX[i];
			}
		}
		
		// Ray index times pi/40 spans -45 to +45 degrees; for example, index 2 gives tan(pi/20),
		// about 0.158, as the x/y slope.
		segmentArray = new int[]{-10,-9,-8,-7,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10};
		
		int[] resultArray = new int[segmentArray.length];
		double[] distanceArray = new double[segmentArray.length];
		double[] angleArray = new double[segmentArray.length];
		double segmentAngle = Math.PI/40;
		// gradient of the view ray through each screen segment
		for (int i = 0; i< segmentArray.length; i++)
		{
			angleArray[i] = Math.tan(segmentAngle*segmentArray[i]);
		}
		for (int i=0;i<angleArray.length;i++)
		{
			System.out.print(angleArray[i]+"\t");
		}
		System.out.println();
		
		double[] gradients = new double[rotateX.length];
		for (int i=0;i<cordX.length;i++)
		{
			// A y near zero is forced to -0.1 to avoid a huge quotient. Negating for y below zero
			// flips the sign, so x 2, y -4 gives 0.5, not -0.5.
			if (Math.abs(rotateY[i]) < 0.1) rotateY[i] = -0.1;
			gradients[i] = rotateX[i]/rotateY[i];
			if (rotateY[i] < 0) gradients[i] = -gradients[i];
			
			System.out.println("GRAD "+i+" "+gradients[i]);
		}
		
		// The duck is placed only when it is in front and within the plus or minus 45 degree
		// field.
		if (duckRotateY > 0)
		{
			double duckGrad = duckRotateX/duckRotateY;
			if (duckGrad > -1 && duckGrad < 1)
			{
				for (int i=0;i<segmentArray.length;i++)
				{
					if (duckGrad < angleArray[i])
					{
						// duckPosition is the first segment whose ray gradient exceeds the duck's.
						duckPosition = i;
						break;
					}
				}
			}
			else duckPosition = -1;
		}
		else duckPosition = -1;
		
		// First pass: claims rays left to right for each wall in corner order, beginning at the
		// leftmost corner.
		int offset = posOfMinX;
		int positionInSegmentArray = 0;
		int point2;
		
		// walk the wall corners starting from the leftmost one, assigning segments to walls
		for (int i=0;i<rotateX.length;i++)//"point1" iteration
		{
			{
				int point = offset;
				point2 = point+1;
				if (point2 >= rotateX.length) point2 = 0;
	
				double deltaX = rotateX[point2]-rotateX[point];
				// A wall that runs right to left is not faced here, so every remaining segment
				// takes the wall of the segment before it, or this wall when none is filled yet.
				if (deltaX < 0)
				{
					for (;positionInSegmentArray<resultArray.length;positionInSegmentArray++)
					{
						if (positionInSegmentArray == 0)
						{
							resultArray[positionInSegmentArray] = offset;
							distanceArray[positionInSegmentArray] = 3.0;
						}
						else
						{
							resultArray[positionInSegmentArray] = resultArray[positionInSegmentArray-1];
							distanceArray[positionInSegmentArray] = distanceArray[positionInSegmentArray-1];
						}
					}
					continue;
				}
				
				// The if covers only the print. The while re-checks the bound itself and gives
				// rays to this wall while the wall's end corner lies to their right.
				if (positionInSegmentArray < resultArray.length)
					System.out.println(gradients[point2]+"\t"+angleArray[positionInSegmentArray]);
					while (positionInSegmentArray < resultArray.length && gradients[point2] > angleArray[positionInSegmentArray]) 
					{
						resultArray[positionInSegmentArray] = offset;
						// The 3.0 is overwritten by the second pass.
						distanceArray[positionInSegmentArray] = 3.0;
						positionInSegmentArray++;
					}
				// Not reached after the right-to-left branch, whose continue leaves offset where
				// it was.
				offset++;
				if (offset >= rotateX.length) offset = 0;
			}
		}
		
		// counts holds rays per wall, and pointsInArray holds the walls in the order they were
		// first seen.
		int[] counts = new int[rotateX.length];
		for (int i = 0; i< segmentArray.length;i++)
		{
			counts[resultArray[i]]++;
		}
		ArrayList<Integer> pointsInArray = new ArrayList<Integer>();
		for (int i = 0; i< segmentArray.length;i++)
		{
			int k = resultArray[i];
			if (!pointsInArray.contains(k)) pointsInArray.add(k);
		}
		System.out.println(pointsInArray);
		
		// One running index suffices because the first pass gives each wall a single contiguous
		// run of rays in that same order.
		positionInSegmentArray = 0;
		for (int i =0;i < pointsInArray.size();i++)
		{
			int point = pointsInArray.get(i);
			point2 = point+1;
			if (point2 == cordX.length) point2 = 0;
			
			double minDistance = 0;
			double maxDistance = 0;
			double x3 = rotateX[point];
			double y3 = rotateY[point]; 
			double x4 = rotateX[point2];
			double y4 = rotateY[point2]; 
			// By default the depth runs from the start corner's y to the end corner's y.
			minDistance = rotateY[point];
			maxDistance = rotateY[point2];
			
			// The first wall is clipped at the left edge ray x = -y. With y = m*x + c and c = y4 -
			// m*x4, -x = m*x + c gives x = -c/(1+m), whose depth y is -x.
			if (i ==0) {
				double m = (y4-y3)/(x4-x3);
				double x = -(y4-m*x4)/(1+m);
				// A wall of constant x has no finite slope and meets the edge at that x.
				if (x4 == x3) x = x4;
				intersectX[0] = x;
				minDistance = -x;
				intersectY[0] = -x;
			}
			// The last wall is clipped at the right edge ray y = x, so x = c/(1-m), and the depth
			// equals x.
			if (i ==(pointsInArray.size()-1)) {
				double m = (y4-y3)/(x4-x3);
				double x = (y4-m*x4)/(1-m);
				if (x4 == x3) x = x4;
				maxDistance = x;
				intersectX[1] = x;
				intersectY[1] = x;
			}
			
			// Example: min 10, max 14 over 4 rays gives 10, 11, 12, 13; max itself is not reached.
			double range = (maxDistance-minDistance);
			double divisions = counts[point];
			double increment = range/divisions;
			System.out.println(point+"\t"+point2+"\t"+minDistance+"\t"+maxDistance+"\t"+range+"\t"+divisions);
			double currentDistance = minDistance;
			// interpolate distances linearly across the segments of this wall
			for (int j=0;j<counts[point];j++)
			{
				distanceArray[positionInSegmentArray] = currentDistance;
				currentDistance += increment;
				positionInSegmentArray++;
			}
		}
		
		// Publishes by swapping in new arrays, under the class lock that the draw also takes.
		distances = distanceArray;
		drawWalls = resultArray;
	}
	public static void doPhysicsUpdate()
	{
	}
	
	/**
	 * setVisible runs before ren.init because createBufferStrategy needs a displayable canvas.
	 */
	public Line3D()
	{
		this.setPreferredSize(new Dimension(size.x,size.y));
		
		ren.setSize(size.x, size.y);
		add(ren);
		addKeyListener(ren);
		
		setVisible(true);
		ren.init();
		this.pack();
	}
	/**
	 * Euclidean distance between two integer points.
	 */
	public double distance(int x, int y, int x2, int y2) {
		return Math.sqrt(Math.pow(x-x2,2)+Math.pow(y-y2, 2));
	}
}
