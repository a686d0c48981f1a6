/*
 * Lets a TextureView drive an embedded EglSurfaceView subclass. The view registers itself as its
 * own SurfaceTextureListener and forwards each texture lifecycle event to the inner view as the
 * matching SurfaceHolder-style callback, always with a null holder. When the texture becomes
 * available, a Surface is wrapped around it and stored on the inner view before surfaceCreated and
 * surfaceChanged run.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

public class EglTextureView extends TextureView implements TextureView.SurfaceTextureListener{

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Assigned before surfaceCreated so the field is already set when that callback runs,
		// since the callbacks are given no holder.
		surfaceView.surface = new Surface(getSurfaceTexture());
		surfaceView.surfaceCreated((SurfaceHolder) null);
		surfaceView.surfaceChanged(null,0,width,height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		surfaceView.surfaceChanged(null,0,width,height);
		// Copies this view's current bounds onto the inner view after each resize.
		surfaceView.setLeft(getLeft());
		surfaceView.setTop(getTop());
		surfaceView.setRight(getRight());
		surfaceView.setBottom(getBottom());
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		this.surfaceView.surfaceDestroyed(null);
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	FakeEglSurfaceView surfaceView;

	public EglTextureView(Context context) {
		super(context);
		setupListener();
		surfaceView = new FakeEglSurfaceView(context);
	}

	public EglTextureView(Context context, AttributeSet atr) {
		super(context,atr);
		surfaceView = new FakeEglSurfaceView(context, atr);
		setupListener();
	}
	public void setupListener(){
		setSurfaceTextureListener(this);
	}

	class FakeEglSurfaceView extends EglSurfaceView {
		public FakeEglSurfaceView(Context context) {
			super(context);
		}

		public FakeEglSurfaceView(Context context, AttributeSet atr) {
			super(context, atr);
		}
	}

	public EglSurfaceView getSurfaceView() {
		return this.surfaceView;
	}
}
