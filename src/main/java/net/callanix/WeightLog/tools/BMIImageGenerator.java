/*
 * Paints a horizontal colour scale into an ARGB_8888 bitmap of the given size: red at both edges
 * fading to green at the centre, drawn as two rectangles that each have their own linear gradient.
 */
package net.callanix.WeightLog.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class BMIImageGenerator
{
	private Bitmap bitmap;
	private Canvas canvas;
	
	public BMIImageGenerator(int width,int height)
	{
		bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		canvas=new Canvas(bitmap);
	}
	
	/**
	 * Repaints the whole bitmap on each call and returns the same Bitmap instance every time, so
	 * earlier callers see the new pixels too.
	 */
	public Bitmap getBitmap()
	{
		float width=bitmap.getWidth();
		float mid=width/2;
		Shader leftShader=new LinearGradient(0,0,mid,0,Color.RED,Color.GREEN,Shader.TileMode.CLAMP);
		Shader rightShader=new LinearGradient(mid,0,bitmap.getWidth(),0,Color.GREEN,Color.RED,Shader.TileMode.CLAMP);
		Paint paint=new Paint();
		paint.setShader(leftShader);
		canvas.drawRect(0,0,mid,bitmap.getHeight(),paint);
		paint.setShader(rightShader);
		canvas.drawRect(mid,0,width,bitmap.getHeight(),paint);
		return bitmap;
	}
}
