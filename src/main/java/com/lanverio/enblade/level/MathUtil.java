package com.lanverio.enblade.level;

public class MathUtil {
	
	
	  int num=0;
	  Point p[];

	  /**
	   * Returns where segments p1-p2 and p3-p4 cross, or null if they are parallel or the point
	   * lies outside either segment.
	   */
	  public static Point findIntersection(Point p1,Point p2, Point p3, Point p4)
	  {
	    float ua, ub, x1, y1, x2, y2, x3, y3, x4, y4, xi, yi;
	    x1 = p1.x; y1 = p1.y;
	    x2 = p2.x; y2 = p2.y;
	    x3 = p3.x; y3 = p3.y;
	    x4 = p4.x; y4 = p4.y;
	    float len1 = (float) Math.sqrt((x2-x1)*(x2-x1) +  (y2-y1)*(y2-y1));
	    float len2 = (float) Math.sqrt((x4-x3)*(x4-x3) +  (y4-y3)*(y4-y3));
	    float u = (x2-x1)*(x4-x3) + (y2-y1)*(y4-y3);
	    // Parallel lines, or a segment of zero length, have no single intersection point
	    if (Math.abs(u/(len1*len2)) == 1 || (y4-y3)*(x2-x1) == (x4-x3)*(y2-y1)){
	        return null;
	    }else{
	    	
	    ua = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3))/((y4-y3)*(x2-x1) -(x4-x3)*(y2-y1));
        ub = ((x2-x1)*(y1-y3) - (y2-y1)*(x1-x3))/((y4-y3)*(x2-x1)-(x4-x3)*(y2-y1));
        
	    xi = x1 + ua*(x2-x1);
	    yi = y1 + ua*(y2-y1);

	    // The point lies on a segment when its distances to both ends add up to the segment length
	    float segmentLen1 = (float) Math.sqrt((xi-x1)*(xi-x1)+(yi-y1)*(yi-y1)) + (float) Math.sqrt((xi-x2)*(xi-x2)+(yi-y2)*(yi-y2));
	    float segmentLen2 = (float) Math.sqrt((xi-x3)*(xi-x3)+(yi-y3)*(yi-y3)) + (float) Math.sqrt((xi-x4)*(xi-x4)+(yi-y4)*(yi-y4));

    	// Allows 0.01 pixels of float rounding in the on-segment test.
    	double tolerance = 0.01;

	    if(Math.abs(len1 - segmentLen1) > tolerance) return null;
	    if(Math.abs(len2 - segmentLen2) > tolerance) return null;
	    
	    return new Point(xi, yi);
	    }
	  }
	 
}
