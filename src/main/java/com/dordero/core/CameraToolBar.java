/*
 * A lazily created singleton whose display methods only log or do nothing, and isShown always
 * returns false. The first Context passed to getInstance is kept for the life of the process, and
 * contexts passed in later calls are ignored.
 */
package com.dordero.core;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

public class CameraToolBar {
  private static CameraToolBar cameraToolBar = null;
  private static String TAG = CameraToolBar.class.getSimpleName();
  private Context mContext;
  private CameraToolBar(Context context){
     this.mContext = context;
  }
  public static CameraToolBar getInstance(Context context){
	
	if(cameraToolBar==null)
		{
		 cameraToolBar = new CameraToolBar(context);
		}  
	  return cameraToolBar;
  }
   private WindowManager windowManager;
   private WindowManager.LayoutParams params;
   
	
	public void init(int width,int hieght){
		
	}
	
	public void showCameraView(int width,int hieght){
		Log.d(TAG,  "cameraToolBar showCamera ");
	}
	
	public void hideCameraView(){
		Log.d(TAG,  "cameraToolBar hideCamera ");
	}
	
	public void removeCamera(){
	}
          
    public boolean isShown(){
    	return false;
    	
    }
}
