/*
 * Draws a bitmap fetched by ID from the native bitmap server, scaled to fit inside a nine-patch
 * border, or a placeholder image when no usable bitmap is available. setImageId chooses the
 * bitmap, and every draw fetches it again by that ID. The bitmap is locked while its size is read
 * and it is drawn, so code holding the same lock cannot interleave.
 */
package com.zalmetix.assistant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.cpp.Native;

public class CarefulImageView extends View
{
	/**
	 * Key passed to Native.BitmapServer.getBitmap on each draw.
	 */
	String mID;
	NinePatchDrawable mBorder;
	
	public CarefulImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The cast requires the drawable resource to be a nine-patch, otherwise construction
		// throws ClassCastException.
		mBorder = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.ic_screen_background);		
	}
	
	public void setImageId(String id)
	{
		mID = id;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    protected void onDraw(Canvas canvas) {
        Bitmap map = null;
        try
        {
        	map = Native.BitmapServer.getBitmap(mID);
	  	    if (map != null)
	  	    {
	  	    	synchronized (map)
	  			{
	  	    		// A zero width or height would make the scale division meaningless, so such
	  	    		// bitmaps go to the placeholder path.
	  	    		if (map.getWidth() != 0 && map.getHeight() != 0)
	  	    		{
	  		  	    	Rect src = new Rect(0,0,map.getWidth(),map.getHeight());
	  		  	    	
	  		  	    	// Ten pixels are kept for the border. For a 210x110 view and a 400x100
	  		  	    	// bitmap, the scale is min(0.5, 1.0) = 0.5. That gives 200x50 at left 0
	  		  	    	// and top 25, so the target is (5,30,205,80) and the border is
	  		  	    	// (0,25,210,85).
	  		  	    	float width   = this.getWidth() - 10;
	  				  	float height  = this.getHeight() - 10;
	  				  	float scaleWidth = width / map.getWidth();
	  				  	float scaleHeight = height / map.getHeight();
	  				  	float scale = Math.min(scaleWidth, scaleHeight);     
	  				  	int   newWidth = (int)(map.getWidth() * scale);
	  				  	int   newHeight = (int)(map.getHeight() * scale);
	  			     	int   left = ((int)width - newWidth)/2;
	  				  	int   top  = ((int)height -newHeight)/2;
	  		  	    	
	  		  			// The bitmap keeps its scaled size, inset 5 pixels inside the border on
	  		  			// every side.
	  		  			Rect targetRect = new Rect(left+5,top+5,left+5+newWidth,top+5+newHeight);
	  		  			Rect borderRect = new Rect(left,top,left+newWidth+10, top+newHeight+10);
	  		  	    	
	  		  	    	mBorder.setBounds(borderRect);
	  		  	    	mBorder.draw(canvas);
	  	    		    canvas.drawBitmap( map, src, targetRect, null);
	  	    		    // Returning here skips the placeholder drawing below.
	  	    		    return;
	  	    		}	  	    	
	  			}
	  	    	// an empty bitmap falls back to the placeholder
	  	    	map = null;
	  	    }
        }
        catch(Exception ex)
        {        	
        	// An exception is only printed; drawing then continues with whatever map holds.
        	ex.printStackTrace();
        }
        
        if (map == null){
        	// The placeholder is decoded on every draw and stretched to the view minus a 5 pixel
        	// inset, without keeping its aspect ratio.
        	map = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.thumbnail_not_connected);
        	mBorder.setBounds(new Rect(0,0,this.getWidth(),this.getHeight()));
        	mBorder.draw(canvas);
        	Rect src = new Rect(0,0,map.getWidth(),map.getHeight());
        	Rect targetRect = new Rect(5,5,this.getWidth()-5,this.getHeight()-5);
        	canvas.drawBitmap( map, src, targetRect, null);
        }	        
     }    
}
