/*
 * Lets the user place two photos, one for the man and one for the woman, behind a frame image and
 * position each one by touch. Picking a gallery photo decodes a downsampled version into
 * PhotoStore, then opens a crop dialog. In that dialog, pinch, rotate and pan detectors update
 * shared scale, rotation and translation fields, and the crop matrix is rebuilt from those fields
 * on every touch. Confirming the crop replaces the stored photo with the result and shows it in
 * that person's view. After that, drags and two-finger gestures on the frame move whichever person
 * was picked last, chosen by the static pickMode. The next button snapshots the composed layout
 * for the sticker screen.
 */
package com.welrevel.hijabkebayacouple;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrevel.hijabkebayacouple.gesture.RotationDetector;
import com.welrevel.hijabkebayacouple.gesture.TranslateDetector;
import com.welrevel.hijabkebayacouple.util.FrameComposer;
import com.welrevel.hijabkebayacouple.util.PhotoStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressWarnings("deprecation")
public class EditorActivity extends AppCompatActivity implements View.OnTouchListener {

	/**
	 * Image Matrix State, Start State
	 */
	private Matrix womanMatrix = new Matrix();
	private Matrix manMatrix = new Matrix();
	/**
	 * Snapshots taken at each touch-down or second-finger-down. Every move resets the live matrix
	 * to its snapshot before applying the gesture, so deltas do not pile up across events.
	 */
	private Matrix womanStartMatrix = new Matrix();
	private Matrix manStartMatrix = new Matrix();

	RelativeLayout frameContainer;
	ImageView frameView, manView, womanView;
	/**
	 * 0 is idle, 1 is a one-finger drag, 2 is a two-finger scale and rotate; set in onTouch and
	 * read on every move.
	 */
	private int touchMode = 0;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1f;
	float dx, dy;
	/**
	 * Support 2 Finger
	 */
	private float oldAngle = 0.0f;
	private float newAngle = 0.0f;
	/**
	 * Holds the two pointers' x values then y values from the second-finger-down. While it is
	 * non-null, moves may apply rotation; it is cleared on every down and up.
	 */
	private float[] pointerCoords = null;

	ImageView defaultView;
	ImageView activeView;

	private ThisApp app;
	PhotoStore photoStore;

	Dialog cropDialog;
	private ScaleGestureDetector scaleDetector;
	private RotationDetector rotationDetector;
	private TranslateDetector translateDetector;
	private ImageView cropImage, cropTemplate;
	private Matrix cropMatrix = new Matrix();
	/**
	 * Crop gesture state: ScaleHandler, RotateHandler and PanHandler change these, and the crop
	 * touch listener reads them to rebuild cropMatrix. Once a pinch has run, scale stays within
	 * 0.1 to 10.
	 */
	private float scale = 0.80f;
	private float rotation = 0.0f;
	private float translateX = 0.0f;
	private float translateY = 0.0f;
	Bitmap sourceBitmap;
	Bitmap scaledBitmap;
	/**
	 * Size of the crop preview bitmap after it is scaled to cover the screen; the rotation centre
	 * is taken from it.
	 */
	private float imageWidth;
	private float imageHeight;
	private int screenHeight;
	private int screenWidth;
	private Button cropButton;
	private int templateWidth;
	private int templateHeight;
	/**
	 * Static, so the last chosen person (1 man, 2 woman, 0 none yet) survives across instances of
	 * this activity. It selects which stored photo the crop result replaces and which matrix frame
	 * touches drive.
	 */
	static int pickMode = 0;

	/**
	 * Straight-line distance between the first two pointers; pointers 3 apart in x and 4 in y give
	 * 5. Needs at least two pointers.
	 */
	private float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void getMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * Direction from the second pointer to the first in degrees, from -180 to 180; pointers at
	 * (0,0) and (100,100) give atan2(-100,-100) = -135.
	 */
	private float getAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private void initViews() {
		
		womanView = (ImageView) findViewById(R.id.ivWoman);
		manView = (ImageView) findViewById(R.id.ivMan);
		frameView = (ImageView) findViewById(R.id.ivFrame);
		frameContainer = (RelativeLayout) findViewById(R.id.frameContainer);

		// Touches land on the frame view, and onTouch routes them to the matrix of the last picked
		// person.
		frameView.setOnTouchListener(this);
		frameView.setImageBitmap(app.getSourcePhoto());
		
		final AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		// The banner stays gone until the listener reports a loaded ad, so a failed load takes no
		// space.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

	}

	public Bitmap loadScaledBitmap(String fileName) {
		Bitmap scaledBitmap = null;

		File file = new File(fileName);

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the dimensions without allocating pixels. outWidth and
		// outHeight are -1 when the file cannot be decoded, and the method then returns null.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getPath(), options);

		int w = options.outWidth;
		int h = options.outHeight;
		if (w != -1 && h != -1) {
			int scale = w;
			if (h > w) {
				scale = h;
			}

			options = new BitmapFactory.Options();
			int reqSize = 64;
			// Sample size is the larger side divided by 64, so a 4000 by 3000 image gives 4000 /
			// 64 = 62. Images whose larger side is under 64 pixels give 0, which the decoder
			// treats as 1.
			options.inSampleSize = scale / reqSize;
			scaledBitmap = BitmapFactory.decodeFile(file.getPath(), options);
		}

		return scaledBitmap;
	}

	public String getImagePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Reads the file path from the media store DATA column of the first row returned for the
		// picked URI.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int colIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return (cursor.getString(colIndex));
	}

	public void addImageMen(View v) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 3 marks the man's pick in onActivityResult; 4 below marks the woman's.
		startActivityForResult(pickIntent, 3);
	}

	public void addImageWoman(View v) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, 4);
	}
	
	public void backClick(View v) {
		this.onBackPressed();
	}
	
	public void showCropDialog() {
		
		// Builds the crop dialog fresh on each call and binds its preview image, oval template and
		// crop button.
		cropDialog = new Dialog(EditorActivity.this);
		cropDialog.setTitle("Crop Image");
		cropDialog.setContentView(R.layout.dialog_crop);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(cropDialog.getWindow().getAttributes());
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		cropDialog.getWindow().setAttributes(params);

		cropImage = (ImageView) cropDialog.findViewById(R.id.cp_img);
		cropTemplate = (ImageView) cropDialog.findViewById(R.id.cp_face_template);
		cropButton = (Button) cropDialog.findViewById(R.id.bt_crop);

		cropButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cropImage.buildDrawingCache(true);
				cropImage.setDrawingCacheEnabled(true);

				cropTemplate.buildDrawingCache(true);
				cropTemplate.setDrawingCacheEnabled(true);

				// Crops the preview's drawing cache against the template's drawing cache, both
				// enabled just above. It uses the template size set when the dialog was built.
				Bitmap bp = null;
				if ((screenWidth == 320) && (screenHeight == 480)) {
					bp = FrameComposer.cropWithTemplate(cropImage.getDrawingCache(true), cropTemplate.getDrawingCache(true), templateWidth, templateHeight);
				} else {
					bp = FrameComposer.cropWithTemplate(cropImage.getDrawingCache(true), cropTemplate.getDrawingCache(true), templateWidth, templateHeight);
				}

				cropImage.setDrawingCacheEnabled(false);
				cropTemplate.setDrawingCacheEnabled(false);
				
				// The crop result replaces the photo stored for the person being edited and is
				// shown in that person's view.
				if (pickMode == 1) {
					photoStore.setManPhoto(bp);
					manView.setImageBitmap(photoStore.getManPhoto());
				} else {
					photoStore.setWomanPhoto(bp);
					womanView.setImageBitmap(photoStore.getWomanPhoto());
				}

				cropDialog.dismiss();
				sourceBitmap.recycle();
				scaledBitmap.recycle();

			}
		});
		
		cropImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// All three detectors see every event but only update the crop fields; the matrix
				// is then rebuilt from those fields from scratch.
				scaleDetector.onTouchEvent(event);
				rotationDetector.onTouchEvent(event);
				translateDetector.onTouchEvent(event);

				float cX = (imageWidth * scale) / 2;
				float cY = (imageHeight * scale) / 2;

				// Order matters: scale first, then rotate about the centre of the scaled image,
				// then shift so that centre lands at translateX, translateY. With imageWidth 720
				// and scale 0.8, cX is 288, so translateX 288 means no shift.
				cropMatrix.reset();
				cropMatrix.postScale(scale, scale);
				cropMatrix.postRotate(rotation, cX, cY);
				cropMatrix.postTranslate(translateX - cX, translateY - cY);

				((ImageView) v).setImageMatrix(cropMatrix);
				return true;
			}
		});


		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		Bitmap frameImage = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
		templateWidth = frameImage.getWidth();
		templateHeight = frameImage.getHeight();
		// On a 320 by 480 screen the template is shrunk to 218 by 300 and that size is passed to
		// the crop. Other screens keep the resource's own size.
		if ((screenWidth == 320) && (screenHeight == 480)) {
			templateWidth = 218;
			templateHeight = 300;
			Bitmap smallerBitmap = Bitmap.createScaledBitmap(frameImage, templateWidth, templateHeight, true);
			cropTemplate.setImageBitmap(smallerBitmap);
		}
		
		// Reads the photo that onActivityResult just stored for the current person.
		if (pickMode == 1) {
			sourceBitmap = photoStore.getManPhoto();
		} else {
			sourceBitmap = photoStore.getWomanPhoto();
		}

		// Uses the larger of the two screen-to-photo ratios for both axes so the preview covers
		// the screen. A 64 by 48 photo on a 720 by 1280 screen gives 11.25 and 26.67, so both use
		// 26.67 and the preview is about 1706 by 1280.
		float widthScale = (float) screenWidth / sourceBitmap.getWidth();
		float heightScale = (float) screenHeight / sourceBitmap.getHeight();
		if (widthScale > heightScale) {
			heightScale = widthScale;
		} else {
			widthScale = heightScale;
		}

		imageHeight = widthScale * sourceBitmap.getHeight();
		imageWidth = sourceBitmap.getWidth() * heightScale;

		scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) imageWidth, (int) imageHeight, true);

		cropImage.setImageBitmap(scaledBitmap);

		// Starts the crop preview at the initial scale of 0.80 before any gesture has run, with the
		// pan offset at the scaled image centre so the first touch keeps the image in place.
		translateX = (imageWidth * scale) / 2;
		translateY = (imageHeight * scale) / 2;
		cropMatrix.reset();
		cropMatrix.postScale(scale, scale);
		cropImage.setImageMatrix(cropMatrix);
		// The detectors are created before the dialog is shown because the crop touch listener
		// calls them on the first touch.
		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleHandler());
		rotationDetector = new RotationDetector(getApplicationContext(), new RotateHandler());
		translateDetector = new TranslateDetector(getApplicationContext(), new PanHandler());
		
		cropDialog.show();
		
	}
	
	public void nextClick(View v) {
		// Snapshots everything drawn in the frame container and hands it to the app for the
		// sticker screen.
		frameContainer.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(frameContainer.getDrawingCache());
		app.setEditorPhoto(bitmap);
		
		final InterstitialAd interstitial = app.getInterstitial();
		// When an interstitial is ready, the sticker screen opens only after the ad is closed;
		// otherwise it opens straight away.
		if (interstitial.isLoaded()) {
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					startActivity(new Intent(EditorActivity.this, StickerActivity.class));
				}
			});
			interstitial.show();
		} else {
			startActivity(new Intent(EditorActivity.this, StickerActivity.class));
		}
		
		overridePendingTransition(R.anim.in, R.anim.out);
		
		frameContainer.setDrawingCacheEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing. For a chosen image, pickMode is set before decoding,
		// so even a failed decode switches which person frame touches move.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				pickMode = 1;
				String manImagePath = getImagePath(data.getData());
				Bitmap manBitmap = loadScaledBitmap(manImagePath);
				if (manBitmap == null) {
					break;
				}
				photoStore.setManPhoto(manBitmap);
				showCropDialog();
				break;

			case 4:
				pickMode = 2;
				String womanImagePath = getImagePath(data.getData());
				Bitmap womanBitmap = loadScaledBitmap(womanImagePath);
				if (womanBitmap == null) {
					break;
				}
				photoStore.setWomanPhoto(womanBitmap);
				showCropDialog();
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Requests a fresh interstitial after leaving this screen.
		app.loadInterstitial();
		overridePendingTransition(R.anim.rightin, R.anim.rightout);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editor);
		app = (ThisApp) getApplication();
		// Starts loading the interstitial that nextClick may show.
		app.loadInterstitial();
		photoStore = PhotoStore.getInstance();
		initViews();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		activeView = null;
		// With nothing picked yet, no matrix changes. Otherwise the same gesture logic runs on the
		// man's or the woman's matrix pair.
		if (pickMode == 0) {
			activeView = defaultView;
		} else if (pickMode == 1) {
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				manStartMatrix.set(manMatrix);
				startPoint.set(motionEvent.getX(), motionEvent.getY());
				touchMode = 1;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// The frame is dimmed to alpha 200 while a gesture moves, so the photo beneath
				// shows through, and restored to 255 on lift.
				frameView.setAlpha(255);
				touchMode = 0;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = getDistance(motionEvent);
				// Fingers closer than 10 pixels do not start scaling, which avoids dividing by a
				// near-zero start distance; the start angle is still recorded.
				if (oldDistance > 10f) {
					manStartMatrix.set(manMatrix);
					getMidPoint(midPoint, motionEvent);
					touchMode = 2;
				}
				pointerCoords = new float[4];
				pointerCoords[0] = motionEvent.getX(0);
				pointerCoords[1] = motionEvent.getX(1);
				pointerCoords[2] = motionEvent.getY(0);
				pointerCoords[3] = motionEvent.getY(1);
				oldAngle = getAngle(motionEvent);
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					frameView.setAlpha(200);
					manMatrix.set(manStartMatrix);
					// Translation is measured from the touch-down point and applied to the
					// snapshot, so each move replaces the last one rather than adding to it.
					dx = motionEvent.getX() - startPoint.x;
					dy = motionEvent.getY() - startPoint.y;
					manMatrix.postTranslate(dx, dy);
				} else if (touchMode == 2) {
					frameView.setAlpha(200);
					float newDistance = getDistance(motionEvent);
					if (newDistance > 10f) {
						manMatrix.set(manStartMatrix);
						// Scale is the current finger distance over the starting one, applied
						// about the starting midpoint; 300 over 200 gives 1.5.
						float scale = (newDistance / oldDistance);
						manMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					if (pointerCoords != null && motionEvent.getPointerCount() == 2) {
						newAngle = getAngle(motionEvent);
						// The rotation is the change in finger angle since the second finger went
						// down, applied about the centre of the man's view after the scale.
						float rotateAngle = newAngle - oldAngle;
						manMatrix.postRotate(rotateAngle,
								manView.getMeasuredWidth() / 2,
								manView.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			// The view gets the matrix on every event, including downs and ups that leave it
			// unchanged.
			manView.setImageMatrix(manMatrix);
		} else if (pickMode == 2) {
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				womanStartMatrix.set(womanMatrix);
				startPoint.set(motionEvent.getX(), motionEvent.getY());
				touchMode = 1;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				frameView.setAlpha(255);
				touchMode = 0;
				pointerCoords = null;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = getDistance(motionEvent);
				if (oldDistance > 10f) {
					womanStartMatrix.set(womanMatrix);
					getMidPoint(midPoint, motionEvent);
					touchMode = 2;
				}
				pointerCoords = new float[4];
				pointerCoords[0] = motionEvent.getX(0);
				pointerCoords[1] = motionEvent.getX(1);
				pointerCoords[2] = motionEvent.getY(0);
				pointerCoords[3] = motionEvent.getY(1);
				oldAngle = getAngle(motionEvent);
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					frameView.setAlpha(200);
					womanMatrix.set(womanStartMatrix);
					dx = motionEvent.getX() - startPoint.x;
					dy = motionEvent.getY() - startPoint.y;
					womanMatrix.postTranslate(dx, dy);
				} else if (touchMode == 2) {
					frameView.setAlpha(200);
					float newDistance = getDistance(motionEvent);
					if (newDistance > 10f) {
						womanMatrix.set(womanStartMatrix);
						float scale = (newDistance / oldDistance);
						womanMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					if (pointerCoords != null && motionEvent.getPointerCount() == 2) {
						newAngle = getAngle(motionEvent);
						float rotateAngle = newAngle - oldAngle;
						// Same as the man's branch, rotating about the centre of the woman's view.
						womanMatrix.postRotate(rotateAngle, womanView.getMeasuredWidth() / 2, womanView.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			womanView.setImageMatrix(womanMatrix);
		}

		return true;
	}

	private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies in each pinch step, then clamps to 0.1 through 10; 0.8 times 1.5 gives
			// 1.2.
			scale *= detector.getScaleFactor();
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			return true;
		}
	}

	private class RotateHandler extends RotationDetector.RotationListener {

		@Override
		public boolean onRotate(RotationDetector detector) {
			// Accumulates the detector's rotation delta with its sign reversed. The crop listener
			// applies the total in degrees about the image centre.
			rotation -= detector.getRotationDelta();
			return true;
		}
	}

	private class PanHandler extends TranslateDetector.TranslateListener {

		@Override
		public boolean onTranslate(TranslateDetector detector) {
			// Adds each focus movement to the pan offset, which is where the crop listener places
			// the scaled image's centre.
			PointF delta = detector.getFocusDelta();
			translateX += delta.x;
			translateY += delta.y;
			return true;
		}
	}
	
}
