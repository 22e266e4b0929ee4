/*
 * Offers a three-choice list (take photo, pick from gallery, cancel) under an optional sample
 * image and hint, both chosen by the target ImageView's id. Choosing the camera creates a new JPEG
 * file under the external DCIM/Camera folder and asks the host activity to start the capture with
 * that file as output. Choosing the gallery starts a content picker. The host activity must
 * forward its own onActivityResult to this dialog's onActivityResult, which decodes the file or
 * the picked stream, scales the longer side to 800 pixels, rotates camera shots by their EXIF
 * orientation, shows the result in the target view and returns it. mCurrentPhotoFile carries the
 * camera file from the click to that result call, so the same dialog instance must receive the
 * result.
 */
package com.sylavan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import evvirel.commons.memory.MemoryManager;

public class PhotoSelectDialog extends Dialog {
	/**
	 * Host activity; results arrive there because startActivityForResult is called on it, not on
	 * the dialog.
	 */
	AppCompatActivity mContext;
	/**
	 * Target view for the decoded bitmap; may be null, in which case the vehicle sample is shown
	 * and the bitmap is only returned.
	 */
	ImageView imageButton;
	TextView mTitle, dialogtext;
	ImageView dialogimage;
	ListView mListview;
	/**
	 * Set on each camera choice and read in onActivityResult; it keeps the last camera file until
	 * the next camera choice.
	 */
	public File mCurrentPhotoFile;

	public ImageView getContainerView() {
		return imageButton;
	}

	public PhotoSelectDialog(AppCompatActivity context, ImageView im) {
		super(context, R.style.ThemeTranslucentDialog);
		mContext = context;
		imageButton = im;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		dialogimage = (ImageView) findViewById(R.id.dialog_image);
		dialogtext = (TextView) findViewById(R.id.dialog_text);
		// A null target selects the vehicle sample, the two license ids select their samples,
		// R.id.photo hides both views, and any other id leaves the layout's defaults.
		if (imageButton == null) {
			dialogimage.setBackgroundResource(R.drawable.icon_vehiclesample);
			dialogtext.setText("请按照示例图上传爱车45度角实景图片");
		} else if (imageButton.getId() == R.id.fragment_addvehicle_three_image_driving) {
			dialogimage.setBackgroundResource(R.drawable.icon_driverlicense);
			dialogtext.setText("拍摄驾驶证正面，如上图");
		} else if (imageButton.getId() == R.id.fragment_addvehicle_three_image_running) {
			dialogimage.setBackgroundResource(R.drawable.icon_drivinglicence);
			dialogtext.setText("拍摄行驶证正面，如上图");
		} else if(imageButton.getId()==R.id.photo){
			dialogimage.setVisibility(View.GONE);
			dialogtext.setVisibility(View.GONE);
		}
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择");
		// This list id is read from a different generated R class than the other views.
		mListview = (ListView) findViewById(com.tordalia.rescuesos.R.id.listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dialog_listitem, R.id.txt_name,
				new String[] { "拍    照", "从相册选择", "取消" });
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter array: 0 is camera, 1 is gallery, 2 is cancel.
				if (position == 0) {
					// Creates the folder on first use so the capture app has a place to write the
					// file.
					if (!PHOTO_DIR.exists()) {
						PHOTO_DIR.mkdirs();
					}
					// The current time in milliseconds gives each capture a fresh file name.
					mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
					Intent intent = getTakePickIntent(mCurrentPhotoFile);
					mContext.startActivityForResult(intent, CAMERA_WITH_DATA);
				} else if (position == 1) {
					Intent intent = doPickPhotoFromGallery();
					// startActivityForResult throws when no app can handle the intent; the catch
					// turns that into a toast instead of a crash.
					try {
						mContext.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (Exception e) {
						Toast.makeText(mContext, "没有找到相册", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else if (position == 2) {
					dismiss();
				}
				// Runs after every choice, so position 2 dismisses twice; a second dismiss on a
				// dialog that is not showing has no further effect.
				dismiss();
			}
		});

	}

	/**
	 * Evaluated once, when the class loads.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	/**
	 * Request codes the host must pass back unchanged; onActivityResult tells camera results from
	 * everything else by these.
	 */
	public static final int CAMERA_WITH_DATA = 100;
	public static final int PHOTO_PICKED_WITH_DATA = 101;

	private Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the result is read
		// from the file and not from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	protected Intent doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}


	/**
	 * Returns null when the result is not RESULT_OK, when no camera file is set, or when decoding
	 * fails. Any request code other than CAMERA_WITH_DATA is handled as a gallery pick.
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap newBitmap = null;
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_WITH_DATA) {

				if (mCurrentPhotoFile != null) {
					// The orientation is read before decoding because the decoder ignores the EXIF
					// tag.
					int angle = getExifOrientation(mCurrentPhotoFile.getPath());
					newBitmap = zoomBitmap(mCurrentPhotoFile.getPath(), 800, angle);
					if (imageButton != null) {
						imageButton.setImageBitmap(newBitmap);
					}
				}
			} else {

				Uri uri = data.getData();
				if (uri != null) {
					Bitmap bitmap = null;

					try {
				        InputStream is = mContext.getContentResolver()
				                .openInputStream(uri);
				        // Decoded with options from MemoryManager and then fitted to 800 on the
				        // longer side; any exception is printed and leaves bitmap null, so the
				        // method returns null.
				        bitmap = BitmapFactory.decodeStream(is, null,
				        		MemoryManager.createSampleSizeOptions(4));
				        is.close();
				    } catch (Exception e) {
				        e.printStackTrace();
				    }

					if (bitmap != null) {
						newBitmap = zoomBitmap(bitmap, 800);
						if (imageButton != null) {
							imageButton.setImageBitmap(newBitmap);
						}
					}
				} else {
					// A gallery result without a URI shows a toast suggesting the camera instead.
					Toast.makeText(mContext, "获取图片失败，请切换拍照方式！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return newBitmap;
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle; the value comes from the first
		// row's DATA column.
		Cursor cursor = mContext.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	//按长宽中较长的边绽放
	private Bitmap zoomBitmap(Bitmap newBmp, int w) {

		// Example: 1600x1200 gives scale 800/1600 = 0.5, so 800x600; a smaller 400x300 image gives
		// scale 2 and is enlarged to 800x600.
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		float scale;
		if (nowWidth >= nowHeight) {
			scale = (float) w / nowWidth;
		} else {
			scale = (float) w / nowHeight;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		newBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);

		return newBmp;
	}
	/**
	 * Decodes in two passes: a bounds-only pass to pick a sample size, then a real decode, then a
	 * matrix that fits the longer side to w and applies the rotation.
	 */
	private Bitmap zoomBitmap(String photopath, int w, int angle) {

		Options opts = new Options();
	    // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
	    opts.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(photopath, opts);

	    int width = opts.outWidth;
		int height = opts.outHeight;
	    if (width >= height) {
	    	// Integer division: 3264x2448 with w=800 gives 4, so the decoder returns about
	    	// 816x612. Images smaller than w give 0, which the decoder treats as 1.
	    	opts.inSampleSize = width / w;
		} else {
			opts.inSampleSize = height / w;
		}
	    opts.inJustDecodeBounds = false;
	    Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
	    if (newBmp == null) {
	    	return null;
	    }

		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();

		float scale;
		// Finishes the exact fit: 816 wide gives scale 800/816, so the result is 800x600.
		if (nowWidth >= nowHeight) {
			scale = (float) w / nowWidth;
		} else {
			scale = (float) w / nowHeight;
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (angle!=0) {
			// The rotation is applied after the scale; 90 or 270 swaps the sides, turning 800x600
			// into 600x800.
			matrix.postRotate(angle);
		}
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		// createBitmap can return the source itself; only a separate intermediate is recycled.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}
	/**
	 * Returns 90, 180 or 270 for those EXIF values, and 0 when the file can't be read, the tag is
	 * missing, or it holds any other value.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			// On failure exif stays null and the method returns 0.
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}
		return degree;
	}

}
