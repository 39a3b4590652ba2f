/*
 * Draws a pull-to-refresh header as a water drop that thins as the pull grows, then a loading
 * bitmap, then a tip text. The PtrUIHandler callbacks drive loadState: onUIRefreshBegin sets
 * preload, onDraw switches to loading once the header has shrunk, onUIRefreshComplete sets loaded,
 * and onUIReset restores notload. onUIPositionChange feeds progress, which updateLayout turns into
 * drop geometry on each non-loading draw. The static accessors expose the loading bitmap, matrix,
 * state and handler to DropsWaterHeaderHandler.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

import unnamed.DensityUtil;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import unnamed.DropsWaterHeaderHandler;

public class DropsWaterHeader extends View implements PtrUIHandler {

	private Bitmap loadingBitmap ; 
	
	private Bitmap dropBitmap ; 
	private String tipWords ; 
	private float scale = 1 ; 
	private Matrix matrix ;
	private LoadState loadState ; 
	private int centerX ; 
	private int centerY,radius,pathCenterX,bottomY,tailRadius,fixedWidth;
	/**
	 * Static, so every instance shares them; each initDefaults call rewrites them with the same
	 * density-derived values.
	 */
	private static int baseRadius,baseHeight;
	private float progress=0f ; 
	/**
	 * Decays during preload frames and returns to 255 only through initDefaults.
	 */
	private int alpha = 255  ; 
	private Context context ; 
	/**
	 * The handler receives this view at construction; startLoading posts message 0 to it.
	 */
	private Handler handler = new DropsWaterHeaderHandler(this) ;  
	
	public static enum LoadState{
		notload,
		preload,
		loading,
		loaded 
	}

	// 供刷新动画的Handler访问内部状态
	public static Bitmap getLoadingBitmap(DropsWaterHeader header) {
		return header.loadingBitmap;
	}

	public static Matrix getLoadingMatrix(DropsWaterHeader header) {
		return header.matrix;
	}

	public static LoadState getLoadState(DropsWaterHeader header) {
		return header.loadState;
	}

	public static Handler getRefreshHandler(DropsWaterHeader header) {
		return header.handler;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return scale;
	}
	
	private void startPreload(){
		loadState = LoadState.preload ; 
		invalidate() ; 
	}
	
	private void startLoading(){
		loadState = LoadState.loading ; 
		// The state is set before the message is sent, so the handler sees loading when it handles
		// message 0.
		handler.sendEmptyMessage(0) ; 
		invalidate() ; 
	}
	
	private void reset(){
		// Restores geometry, alpha and notload; progress is left as is until the next position
		// change.
		initDefaults();
	}
	
	private void load(){
		// No invalidate here; the tip text appears on the next redraw.
		loadState = LoadState.loaded ; 
	}
	
	public void setTipWords(String tipWords) {
		this.tipWords = tipWords;
	}
	
	/**
	 * Starting values in pixels for the current density; updateLayout overwrites most of them on
	 * each non-loading draw.
	 */
	private void initDefaults() {
		centerX = DensityUtil.dpToPx(context, 60) ; 
		centerY = DensityUtil.dpToPx(context, 10)  ; 
		radius = DensityUtil.dpToPx(context, 16) ; 
		pathCenterX = DensityUtil.dpToPx(context, 60)  ; 
		bottomY = DensityUtil.dpToPx(context, 100) ; 
		tailRadius = DensityUtil.dpToPx(context, 16) ; 
		baseRadius = DensityUtil.dpToPx(context, 16) ; 
		baseHeight =  DensityUtil.dpToPx(context, 16) ;  
		fixedWidth = DensityUtil.dpToPx(context, 102) ; 
		alpha = 255  ; 
		loadState = LoadState.notload;
	}
	
	public DropsWaterHeader(Context context) {
		super(context);
		this.context = context ; 
		init() ; 
	}

	private void init() {
		matrix = new Matrix() ;
		dropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drops_water_drop) ; 
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drops_water_loading);
		int paddingTb = DensityUtil.dpToPx(context,10) ; 
		// This 10dp padding enters both updateLayout's thresholds and the preload-to-loading
		// check.
		setPadding(0 , paddingTb, 0 , paddingTb);
		setBackgroundColor(getResources().getColor(R.color.ptr_header_background)) ; 
		initDefaults() ; 
	}
	
	private void setProgress(float progress) {
		this.progress = progress;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec passes through, while the height is forced to exactly fixedWidth (102dp).
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY));
	}

	public void updateLayout(){
		// The header is mostly scrolled off, so the drop stays full size and sits above the bottom
		// padding; at density 1, height 102 gives centerY = 102-16-10 = 76.
		if(getBottom()<radius*2+getPaddingTop()+getPaddingBottom()&&getTop()<0){
			centerY = getMeasuredHeight() - radius - getPaddingTop() ; 
			radius =  baseRadius  ; 
			tailRadius = baseHeight ; 
		}else{
			// The shrink factor is max(progress-0.7, 0.1): at progress 0.5 the radius stays 16 -
			// (int)0.8 = 16, at progress 1 it becomes 16 - (int)4.8 = 12.
			radius = baseRadius - (int)(progress * ((progress-0.7f)>0.1f ? (progress-0.7f):0.1f) * baseRadius);
			// At progress 1 the tail radius is 16 - (int)11.2 = 5; below 0.3 the product is
			// negative but truncates to 0, leaving 16.
			tailRadius  = baseHeight - (int)(progress*(progress-0.3f)*baseHeight) ; 
			// This tracks the hidden height (measured minus bottom) plus radius and padding; with
			// height 102 and bottom 60 it gives 102-60+16+10 = 68. It falls back to
			// radius+paddingTop if the result would be smaller than radius.
			centerY = getMeasuredHeight()-getBottom()+radius+getPaddingTop()  >=radius  ?  getMeasuredHeight()-getBottom()+radius+getPaddingTop() : radius+getPaddingTop()  ;
		}
		
		bottomY = getMeasuredHeight() - tailRadius - getPaddingBottom(); 
		// Centers the drop horizontally on the current width, replacing initDefaults' 60dp.
		pathCenterX =  getWidth()/2 ; 
		centerX = pathCenterX ; 
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(loadState==LoadState.loading){
			Paint background = new Paint() ; 
			background.setColor(BrivoViaClientApplication.getAppInstance().getResources().getColor(R.color.ptr_header_background)) ;
			canvas.drawPaint(background);
			// Places the loading bitmap's origin at baseRadius left of and above the drop center
			// before the matrix transforms it.
			canvas.translate(centerX-baseRadius, centerY-baseRadius);
			canvas.drawBitmap(loadingBitmap , matrix ,  null);
		}else if(loadState == LoadState.loaded){
			//绘制文字
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
			paint.setTextSize (DensityUtil.dpToPx(context, 15)) ; 
			paint.setColor(BrivoViaClientApplication.getAppInstance().getResources().getColor(R.color.ptr_tip_text)) ; 
			paint.setTextAlign(Paint.Align.CENTER); 
			Rect rect = new Rect() ;  
			String words = tipWords == null  ? String.valueOf(BrivoViaClientApplication.getAppInstance().getResources().getText(R.string.ptr_refresh_done)) : tipWords ; 
			paint.getTextBounds(words, 0, words.length(), rect);
			// drawText positions by baseline, so half the text height is added to center the words
			// on centerY.
			int yOffset = (rect.bottom - rect.top)/2 ; 
			canvas.drawText(words,centerX , centerY+yOffset , paint);
		}else{
			updateLayout() ; 
			Paint paint = new Paint() ;  
			paint.setColor(BrivoViaClientApplication.getAppInstance().getResources().getColor(R.color.ptr_drop)) ; 
			paint.setAntiAlias(true); 
			if(loadState == LoadState.preload ){
				// The compound assignment truncates to int, so each preload frame multiplies alpha
				// by about progress: 255 at progress 0.8 gives 204, then 163.
				alpha -= alpha*(1-progress) ;
			}
			paint.setAlpha(alpha) ; 
			// The drop body is only drawn when the visible bottom exceeds the top circle's
			// diameter.
			if(getBottom()>radius*2){
				//绘制画水滴的path
				Path dropPath = new Path(); 
				// The outline runs from the top circle's left edge, curves down to the tail's left
				// edge, crosses, and curves back up, with control points at mid height.
				dropPath.moveTo(centerX - radius , centerY) ; 
				dropPath.quadTo(pathCenterX-tailRadius,(bottomY+centerY)/2, pathCenterX-tailRadius, bottomY) ; 
				dropPath.lineTo(pathCenterX+tailRadius , bottomY) ; 
				dropPath.quadTo(pathCenterX+tailRadius,(bottomY+centerY)/2, centerX + radius , centerY) ;
				dropPath.lineTo(centerX-radius , centerY) ;
				dropPath.close() ; 
				canvas.drawPath(dropPath, paint);
			}
			//绘制上方圆
			RectF rectf = new RectF(centerX -radius,centerY-radius,centerX+radius,centerY+radius) ; 
			// A negative sweep from 0 draws the upper half, and the 0-to-180 arc below draws the
			// lower half of the tail, closing the drop shape.
			canvas.drawArc(rectf, 0, -180, true,paint);
			//绘制下方圆
			RectF bottomRect = new RectF(pathCenterX-tailRadius,bottomY-tailRadius,pathCenterX+tailRadius,bottomY+tailRadius) ; 
			canvas.drawArc(bottomRect, 0, 180, true,paint);
			//绘制中间的图片
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The icon shrinks by the same max(progress-0.7, 0.1) factor as the radius and stays
			// centered on the top circle.
			drawScaledBitmap(canvas, dropBitmap, 
					centerX - (dropBitmap.getWidth()/2 - (int)(progress*((progress-0.7f)>0.1f ? (progress-0.7f):0.1f)*(dropBitmap.getWidth()/2))), 
					centerY - (dropBitmap.getHeight()/2 - (int)(progress*((progress-0.7f)>0.1f ? (progress-0.7f):0.1f)*(dropBitmap.getHeight()/2))), 
					(dropBitmap.getWidth()/2 - (int)(progress*((progress-0.7f)>0.1f ? (progress-0.7f):0.1f)*(dropBitmap.getWidth()/2)))*2 ,
					(dropBitmap.getHeight()/2 - (int)(progress*(progress-0.7f>0.1f ? (progress-0.7f):0.1f) * (dropBitmap.getHeight()/2)))*2 );
			// Loading starts from drawing, so it needs a redraw after the header has retreated to
			// within the drop diameter plus the vertical padding.
			if(loadState==LoadState.preload&&getBottom()<=radius*2+getPaddingTop()+getPaddingBottom()){
				startLoading() ; 
			}
			
		}
	}
	
	public void drawScaledBitmap(Canvas canvas,Bitmap bitmap,int left , int top ,int width , int height ){
		Paint paint = new Paint() ; 
		// The icon uses the same alpha, so it fades together with the drop.
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		Rect rect = new Rect() ; 
		rect.left = left ; 
		rect.top = top  ; 
		rect.right = left + width ; 
		rect.bottom = top + height ; 
		// A null source rectangle scales the whole bitmap into the target rectangle.
		canvas.drawBitmap(bitmap, null, rect, paint); 
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		// Only a finished refresh resets, so a reset in any other state keeps the current state.
		if(loadState==LoadState.loaded){
			reset() ; 
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		startPreload() ; 
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// A completion outside loading is ignored, so loaded is only reached after the loading
		// animation has begun.
		if(loadState == LoadState.loading){
			load() ; 
		}
		
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator indicator) {
		// The percent can exceed 1 on an over-pull; capping it keeps the shrink factor at or below
		// 0.3.
		setProgress(Math.min(1f, indicator.getCurrentPercent()));
		invalidate();
	}
}
