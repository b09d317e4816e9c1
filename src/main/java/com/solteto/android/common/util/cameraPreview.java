package com.solteto.android.common.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Opens the default camera when the surface appears, and releases it when the surface goes away.
 */
public class cameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;

    public cameraPreview(Context context) {
        super(context);
               
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Needed for camera preview on older Android versions. Newer versions set this themselves
        // and ignore the call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * The preview is stopped before the display is detached and the camera released. mCamera is
     * nulled, so a second call does nothing. The view stays registered, so a recreated surface
     * opens the camera again.
     */
    public void clear() {
		if(mCamera != null) {
			mCamera.stopPreview();
			try {
				mCamera.setPreviewDisplay(null);
			} catch (IOException e) {}
			mCamera.release();
			mCamera = null;
		}
		if(mHolder != null) {
			mHolder.addCallback(this);
			mHolder = null;
		}
    }
    
	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where
    	// to draw.
        mCamera = Camera.open();
        try {
           mCamera.setPreviewDisplay(holder);
       } catch (IOException exception) {
           // The camera is released here so it is not left held when the preview display cannot be
           // attached.
           mCamera.release();
           mCamera = null;
       }
    }

	@Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
    	clear();
    }


	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Now that the size is known, set up the camera parameters and begin
        // the preview.
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        // A size the camera does not support makes setParameters throw; its default is kept then.
        for (Camera.Size s : parameters.getSupportedPreviewSizes())
            if (s.width == w && s.height == h) parameters.setPreviewSize(w, h);

        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }
}
