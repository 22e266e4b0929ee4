/*
 * Drives the rescue request form, CallingRescueInformationActivity, which
 * RescueTestSupport.fillRequest fills for a fresh plate. Two fake galleries back the scene photo
 * picker: Gallery hands out a real JPEG file path, and StreamGallery a null path, so the form must
 * read the photo through the content resolver. The photo tests pick through the chooser dialog and
 * wait until the scene slot holds an uploaded http URL. Other tests check the brand picker's
 * series list and that a plate with an unpaid order leads to the pay screen.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.tordalia.rescuesos.bean.SceneImgBean;
import com.tordalia.rescuesos.bean.VehicleProductInfoV2Bean;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.CarSelectActivity;
import com.tordalia.rescuesos.ui.activity.OrderRescuePayActivity;
import com.tordalia.rescuesos.ui.activity.SureRescueOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import testsupport.CursorProvider;
import testsupport.Servers;

/** From the rescue map the user fills in the request (vehicle, reporter, brand, a scene photo). */
@RunWith(RobolectricTestRunner.class)
public class RescueRequestTest {
	private CallingRescueInformationActivity form;
	private String plate;

	@Before
	public void setUp() throws Exception {
		plate = RescueTestSupport.newPlate();
		// Each test starts from a form filled for its own plate.
		form = RescueTestSupport.fillRequest(RuntimeEnvironment.getApplication(), plate);
	}

	/** The phone's gallery holding one photo file. */
	public static class Gallery extends CursorProvider {
		/**
		 * Matches the Uri the tests parse, so the form's query on that Uri reaches this provider.
		 */
		static final String AUTHORITY = "rescue.test.gallery";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			try {
				// A new temporary file on every query; its path is what the form reads.
				File file = File.createTempFile("scene", ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					// A small 64x48 bitmap saved as JPEG at quality 90 gives the upload a valid
					// image.
					Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				MatrixCursor cursor = new MatrixCursor(projection);
				// A one-value row: the form must ask for a single column, the path, or addRow
				// throws.
				cursor.addRow(new Object[] {file.getPath()});
				return cursor;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			// Reports the photo as JPEG to whoever asks the resolver for the type.
			return "image/jpeg";
		}
	}

	/** A gallery that hands its photo out only as a stream: its file path column is empty. */
	public static class StreamGallery extends CursorProvider {
		static final String AUTHORITY = "rescue.test.streamgallery";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// A null path forces the form to open the Uri as a stream.
			cursor.addRow(new Object[] {null});
			return cursor;
		}
	}

	@Test
	public void photoWithoutFilePathIsUploaded() throws Exception {
		Uri photo = Uri.parse("content://" + StreamGallery.AUTHORITY + "/images/1");
		// Creates the provider and attaches it under its authority.
		Robolectric.buildContentProvider(StreamGallery.class).create(StreamGallery.AUTHORITY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Opening the photo Uri through the resolver now yields these JPEG bytes; the stream can
		// be read only once.
		shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
		final GridView scene = (GridView) form.findViewById(R.id.scene_gridview);
		// Position 0 is the empty scene slot, and tapping it opens the source chooser.
		scene.performItemClick(null, 0, 0);
		// Option 1 is the one that launches an ACTION_PICK intent, as the next line looks up.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Delivers the picked Uri as the result of that pick intent, as the gallery would.
		shadowOf(form).receiveResult(RescueTestSupport.startedAction(form, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(photo));
		// The slot's img becomes an http URL once the upload has finished.
		RescueTestSupport.waitFor(() -> ((SceneImgBean) scene.getAdapter().getItem(0)).img.startsWith("http"));
	}

	@Test
	public void filledRequestWithPhotoGoesToConfirmation() throws Exception {
		Uri photo = Uri.parse("content://" + Gallery.AUTHORITY + "/images/1");
		Robolectric.buildContentProvider(Gallery.class).create(Gallery.AUTHORITY);
		final GridView scene = (GridView) form.findViewById(R.id.scene_gridview);
		scene.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(form).receiveResult(RescueTestSupport.startedAction(form, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(photo));
		RescueTestSupport.waitFor(() -> ((SceneImgBean) scene.getAdapter().getItem(0)).img.startsWith("http"));

		// Submitting is only meaningful after the upload; the confirmation must carry the uploaded
		// URL.
		form.findViewById(R.id.call_rescue).performClick();
		Intent confirm = RescueTestSupport.started(form, SureRescueOrderActivity.class);
		assertEquals(plate, confirm.getStringExtra("lpo"));
		// The brand id the filled form chose travels on to the confirmation.
		assertEquals("B-VW", confirm.getStringExtra("brandId"));
		assertEquals(((SceneImgBean) scene.getAdapter().getItem(0)).img, confirm.getStringExtra("accidentImg1"));
	}

	@Test
	public void brandTappedInTheFullCarPickerListsItsSeries() throws Exception {
		// Adds one series under brand B-VW on the server; the test expects that brand to be the
		// one named 大众.
		Servers.put("product", "brandId", "B-VW", "id", "P-LAVIDA", "name", "朗逸");
		CarSelectActivity picker = Robolectric.buildActivity(CarSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarSelectActivity.class)).setup().get();
		RescueTestSupport.pickBrand(picker, "大众");
		final ListView series = (ListView) picker.findViewById(R.id.plistView);
		// The adapter can be null until the series arrive, hence the null check.
		RescueTestSupport.waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() > 0);
		assertEquals("朗逸", ((VehicleProductInfoV2Bean.SeriesInfo) series.getAdapter().getItem(0)).name);
	}

	@Test
	public void plateWithAnUnpaidOrderOffersToPayIt() throws Exception {
		// An order placed for the same plate as the form, left unpaid.
		String recId = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("搭电", "0", "150"), plate).get("orderId").getAsString();
		form.findViewById(R.id.call_rescue).performClick();
		// Submitting finds the unpaid order and shows a dialog whose positive button offers to pay
		// it.
		RescueTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive).performClick();
		Intent pay = RescueTestSupport.started(form, OrderRescuePayActivity.class);
		// The pay screen must open for that unpaid order.
		assertEquals(recId, pay.getStringExtra("orderId"));
	}
}
