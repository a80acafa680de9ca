/*
 * Shows the finished photo held by the app and offers three ways to export it: saving it to an
 * app-named folder on external storage, handing it to a "set as" chooser, or sharing it. Each
 * action reads the image view's drawing cache, writes it as a JPEG file and turns the cache off
 * again on both the success and failure paths. An interstitial is requested on entry and, if
 * loaded, shown when the user backs out.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FinalActivity extends AppCompatActivity {

	private ThisApp app;
	private ImageView photoView;
	
	private void initAds() {
		final AdView adView = (AdView) findViewById(R.id.adView);
		// The banner stays gone until an ad loads, then becomes visible.
		adView.setVisibility(View.GONE);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void saveImage() {
		photoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = photoView.getDrawingCache();
		// Creates the app-named folder on first save. The file is named Photo_ plus day, month,
		// year and time to the second, so two saves in the same second use the same name.
		File sd = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
		if (sd.exists() == false) {
			sd.mkdir();
		}
		String filepath = "Photo_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg";
		File dest = new File(sd, filepath);
		try {
			FileOutputStream out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
			photoView.setDrawingCacheEnabled(false);
			return;
		}
		// Asks the media scanner to index the new JPEG so gallery apps can list it.
		MediaScannerConnection.scanFile(this, new String[]{dest.getPath()}, new String[]{"image/jpeg"}, null);
		Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
		photoView.setDrawingCacheEnabled(false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the normal back handling, a loaded interstitial is shown; nothing waits for it to
		// close.
		final InterstitialAd interstitial = app.getInterstitial();
		if (interstitial.isLoaded()) {
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}
			});
			interstitial.show();
		} 
		
		overridePendingTransition(R.anim.rightin, R.anim.rightout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_final);
		app = (ThisApp) getApplication();
		app.loadInterstitial();
		photoView = (ImageView) findViewById(R.id.ivFinal);
		photoView.setImageBitmap(app.getFinalPhoto());
		initAds();
	}
	
	public void saveClick(View v) {
		saveImage();
	}
	
	public void setasClick(View v) {
		// For Set As
		photoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = photoView.getDrawingCache();
	
		
		File file = new File(Environment.getExternalStorageDirectory().toString());
		
		  // A random number from 0 to 9999 is appended to the app name for the file, which is
		  // written to the root of external storage at JPEG quality 90.
		  int keyValue= new Random().nextInt(10000);
		 String fileName = getResources().getString(R.string.app_name)+keyValue+".jpg";
		 File outputFile = new File(file, fileName);
	
		outputFile.getAbsolutePath();
		 Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		 intent.setType("image/jpg");
		ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytearroutstream);
	try {
		outputFile.createNewFile();
    	FileOutputStream fileoutstream=new FileOutputStream(outputFile);
    	fileoutstream.write(bytearroutstream.toByteArray());
    	fileoutstream.close();

		
	} catch (IOException e) {
		e.printStackTrace();
		Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
		photoView.setDrawingCacheEnabled(false);
		return;
	}
	 
	 
		// The written file is passed by file URI to a chooser of apps that accept
		// ACTION_ATTACH_DATA.
		intent.setDataAndType(Uri.fromFile(outputFile),"image/jpg");
		intent.putExtra("mimeType", "image/jpg");
		startActivity(Intent.createChooser(intent, "Set Image As"));
		photoView.setDrawingCacheEnabled(false);
		
	}
	
	public void shareClick(View v) {
		// For Share
		photoView.setDrawingCacheEnabled(true);
		Bitmap bitmap = photoView.getDrawingCache();
		File file = new File(Environment.getExternalStorageDirectory().toString());
		String fileName = "Photo_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg";
		File handoverFile = new File(file, fileName);
		// Writes through the content resolver to a file URI in the storage root, named with the
		// same timestamp pattern as saveImage, and shares that URI as the stream.
		Uri bmpUri = Uri.fromFile(handoverFile);
		Log.e("URIIIII", ""+bmpUri);
		
		try {
			OutputStream outStream = getContentResolver().openOutputStream(bmpUri);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			System.err.println(e.toString());
			Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
			photoView.setDrawingCacheEnabled(false);
			return;
		}
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Thank you from Sunbeam App");
		shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		startActivity(Intent.createChooser(shareIntent, "Share Image"));
		photoView.setDrawingCacheEnabled(false);
	}

}
