package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceCourse
{
    private static final String TAG = "RaceCourse";
    
    private Playfield mPlayfield;
    private JSONObject data;
    private int mBackgroundResId;
    private ArrayList<ArrayList<Point>> mBounds;
    private ArrayList<ArrayList<Integer>> mCheckpoints;
    private Bitmap mBouyImg;
    private ArrayList<ArrayList<Integer>> mStartingPoints;
    
    public RaceCourse(Playfield pf)
    {
    	mPlayfield = pf;
    	// Registers this course with the playfield, so constructing it replaces any course the
    	// playfield held before.
    	mPlayfield.setRaceCourse(this);
    }
    
    public void loadJson(int jsonRes)
    {
    	InputStream inp = GameSurface.singleton().getResources().openRawResource(jsonRes);
    	// The "\\A" delimiter (start of input) makes next() return the whole stream as one token.
    	Scanner s = new Scanner(inp).useDelimiter("\\A");
    	String jsonText = s.next();
    	s.close();
    	
    	try {
			data = new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	//populate variables
    	String bgImage = data.optString("background");
    	
    	HashMap<String, Integer> mapping = new HashMap<String, Integer>();
    	mapping.put("smash", R.drawable.smash);
    	mapping.put("sea", R.drawable.sea);
    	mapping.put("lake", R.drawable.lake);
    	if(mapping.containsKey(bgImage))
    	{
    		mBackgroundResId = mapping.get(bgImage);
    		mPlayfield.setBackground(mBackgroundResId);
    	}
    	else
    	{
    		Log.e(TAG, "Could not load background image!");
    		// Returning here leaves mBounds, mCheckpoints and mStartingPoints null, so draw,
    		// collide and positionBoat would throw.
    		return;
    	}
    	
    	mBouyImg = GameSurface.getImgResource(R.drawable.bouy);

    	try {
			JSONArray jBounds = data.optJSONArray("bounds");
			Log.e(TAG, "Bounds length = " + jBounds.length());
			// optJSONArray returns null if the key is missing, so a course file without "bounds",
			// "checkpoints" or "starting_positions" fails with a null pointer here, not a
			// JSONException.
			mBounds = new ArrayList<ArrayList<Point>>(jBounds.length());
			for(int i = 0; i < jBounds.length(); i++)
			{
				JSONArray jBarrier = jBounds.getJSONArray(i);
				Log.e(TAG, "Barrier #" + i + ", length = " + jBarrier.length());
				ArrayList<Point> al = new ArrayList<Point>(jBarrier.length());
				mBounds.add(al);
				for(int j = 0; j < jBarrier.length(); j++)
				{
					JSONArray jCurrentPoint = jBarrier.getJSONArray(j);
					Log.e(TAG, "Barrier #" + i + " point "+j+": ("+jCurrentPoint.getInt(0)+", "+jCurrentPoint.getInt(1)+")");
					al.add(new Point(jCurrentPoint.getInt(0), jCurrentPoint.getInt(1)));
				}
			}

			JSONArray jCheckpoints = data.optJSONArray("checkpoints");
			mCheckpoints = new ArrayList<ArrayList<Integer>>(jCheckpoints.length());
			for(int i = 0; i < jCheckpoints.length(); i++)
			{
				JSONArray jCurrentCheckpoint = jCheckpoints.getJSONArray(i);
				// Each checkpoint is a line segment of four ints: x1, y1, x2, y2.
				Log.e(TAG, "Checkpoint #" + i + " - ("+jCurrentCheckpoint.getInt(0)+", "+jCurrentCheckpoint.getInt(1)+", "+jCurrentCheckpoint.getInt(2)+", "+jCurrentCheckpoint.getInt(3)+")" );
				
				ArrayList<Integer> al = new ArrayList<Integer>();
				al.add( jCurrentCheckpoint.getInt(0) );
				al.add( jCurrentCheckpoint.getInt(1) );
				al.add( jCurrentCheckpoint.getInt(2) );
				al.add( jCurrentCheckpoint.getInt(3) );
				mCheckpoints.add(al);
			}
			
			JSONArray jStartPos = data.optJSONArray("starting_positions");
			mStartingPoints = new ArrayList<ArrayList<Integer>>(jStartPos.length());
			for(int i = 0; i < jStartPos.length(); i++)
			{
				// Each starting entry holds x, y and heading in degrees.
				JSONArray jCurrentSPoint = jStartPos.getJSONArray(i);
				
				ArrayList<Integer> al = new ArrayList<Integer>();
				al.add(jCurrentSPoint.getInt(0));
				al.add(jCurrentSPoint.getInt(1));
				al.add(jCurrentSPoint.getInt(2));
				mStartingPoints.add(al);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void draw(Canvas canvas)
    {
    	for(int i = 0; i < mBounds.size(); i++)
    	{
    		for(int j = 0; j < mBounds.get(i).size(); j++)
    		{
    			Point p = mBounds.get(i).get(j);
    			// Buoys bob vertically by the water sample at their own position. Their x is not
    			// displaced.
    			canvas.drawBitmap(mBouyImg, p.x, (int)(p.y + mPlayfield.sampleWater(p.x, p.y)), null);
    		}
    	}
    	
    	//draw the first checkpoint as a line
    	Paint p = new Paint();
    	p.setColor(Color.BLUE);
    	p.setStrokeWidth(20.0f);
    	// Only checkpoint 0 is drawn. An empty checkpoint list throws here.
    	ArrayList<Integer> points = mCheckpoints.get(0);
    	canvas.drawLine(points.get(0), points.get(1), points.get(2), points.get(3), p);
    }
    
    //returns true if boat has collided with any of the bounds in mBounds
    public boolean collide(BoatCraft bc, double dt)
    {
    	for(int i = 0; i < mBounds.size(); i++)
    	{
    		// Each barrier is an open polyline: only consecutive point pairs form segments, so the
    		// last point is never joined back to the first. A barrier with one point adds no
    		// segments.
    		for(int j = 0; j < (mBounds.get(i).size() - 1); j++)
    		{
    			//boat movement during this step
    			double moveX = bc.fvx*dt;
    			double moveY = bc.fvy*dt;
    			
    			Point boundA = mBounds.get(i).get(j);
    			Point boundB = mBounds.get(i).get(j+1);
    			
    			double u,t;
    			//line-line intersection bleh
    			double denominator = moveX*(boundB.y - boundA.y) - moveY*(boundB.x - boundA.x);
    			if( denominator == 0 )
    				continue;

    			// Parametric segment intersection: t is the fraction of this step's movement
    			// (0..1) and u the position along the bound. Example: boat at (0,5) moving (10,0),
    			// bound from (5,0) to (5,10) gives denominator 10*10-0*0=100, numerator
    			// (5-0)*0-(0-5)*10=50, so t=0.5.
    			t = ( (bc.fy - boundA.y)*(boundB.x-boundA.x) - (bc.fx - boundA.x)*(boundB.y-boundA.y) ) / denominator;
    			// u shares t's denominator, so upright bounds work as well as any other.
    			u = ( (bc.fy - boundA.y)*moveX - (bc.fx - boundA.x)*moveY ) / denominator;
    			
    			//t is the fraction of this step's movement at which the crossing happens,
    			//u is the position of the crossing along the bound segment
    			if(t < 0 || t > 1 || u < 0 || u > 1)
					continue;
    			
    			//if dot product of boat velocity and bounds vector is positive we are going one way
    			//otherwise, we are going the other direction
    			//this is how we set angle after collision: the boat keeps its speed
    			//but is turned to run along the bound
    			double velocity = Math.sqrt((bc.fvx*bc.fvx) + (bc.fvy*bc.fvy));
    			double theta = Math.atan2(boundB.y - boundA.y, boundB.x - boundA.x);
    			// A positive dot product means the boat already heads from A toward B, so it keeps
    			// that direction along the bound. Otherwise it is turned to run from B toward A,
    			// and the heading gets 180 degrees added.
    			if((bc.fvx * (boundB.x-boundA.x)) + (bc.fvy * (boundB.y-boundA.y)) > 0)
    			{
    				bc.fvx = velocity * Math.cos(theta);
    				bc.fvy = velocity * Math.sin(theta);
    				// fHeading is in degrees, converted from the atan2 radians. The range is
    				// -180..180, or 0..360 in the flipped case.
    				bc.fHeading = (theta * 180.0) / Math.PI;
    			}
    			else
    			{
    				bc.fvx = (-velocity) * Math.cos(theta);
    				bc.fvy = (-velocity) * Math.sin(theta);
    				bc.fHeading = ((theta * 180.0) / Math.PI) + 180.0;
    			}
    			
    			// Only the first bound hit in list order is resolved per call. Later segments are
    			// not checked against the changed velocity.
    			return true;
    		}
    	}
    	return false;
    }
    
    public void intersectCheckpoints(BoatCraft bc, double dt)
    {
    	for(int i = 0; i < mCheckpoints.size(); i++)
    	{
    		ArrayList<Integer> checkpoint = mCheckpoints.get(i);
    		
			//boat movement during this step
			double moveX = bc.fvx*dt;
			double moveY = bc.fvy*dt;
			
			Point cpA = new Point(checkpoint.get(0), checkpoint.get(1));
			Point cpB = new Point(checkpoint.get(2), checkpoint.get(3));
			
			double u,t;

			//line-line intersection bleh
			double denominator = moveX*(cpB.y - cpA.y) - moveY*(cpB.x - cpA.x);
			if( denominator == 0 )
				continue;

			// This uses the same intersection math as collide(), with the checkpoint line in place
			// of the bound segment.
			t = ((bc.fy - cpA.y)*(cpB.x-cpA.x) - (bc.fx - cpA.x)*(cpB.y-cpA.y)) / denominator;
			u = ((bc.fy - cpA.y)*moveX - (bc.fx - cpA.x)*moveY) / denominator;
			
			//t is the fraction of this step's movement at which the crossing happens,
			//u is the position of the crossing along the checkpoint line
			if(t < 0 || t > 1 || u < 0 || u > 1)
				continue;

	    	// Only the first checkpoint crossed this step is reported, even if the movement
	    	// crosses several.
	    	bc.completeCheckpoint(i, mCheckpoints.size());
	    	Log.e(TAG, "Checkpoint cleared!");
	    	break;
    	}
    }
    
    public void positionBoat(BoatCraft bc, int position)
    {
    	Log.e(TAG, "mStartingPoints.size() = " + mStartingPoints.size());
    	// Out-of-range positions leave the boat where it is.
    	if(position < mStartingPoints.size())
    	{
    		ArrayList<Integer> spo = mStartingPoints.get(position);
    		
    		bc.fx = spo.get(0);
    		bc.fy = spo.get(1);
    		bc.fHeading = spo.get(2);
    		// The boat starts at rest, with the heading taken from the third value of the starting
    		// entry.
    		bc.fvx = 0.0f;
    		bc.fvy = 0.0f;
    	}
    }
}
