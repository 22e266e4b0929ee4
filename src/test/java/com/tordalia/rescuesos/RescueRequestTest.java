package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tordalia.rescuesos.bean.SceneImgBean;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.CarSelectActivity;
import com.tordalia.rescuesos.ui.activity.OrderRescuePayActivity;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;
import com.tordalia.rescuesos.ui.activity.SureRescueOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Servers;

/** RS-2: from the rescue map the user fills in the request (vehicle, reporter, brand, a scene photo). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RescueRequestTest {
	private CallingRescueInformationActivity form;
	private String plate;

	@Before
	public void setUp() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		RescueTestSupport.standInNanjing();
		String item = "换电瓶" + System.nanoTime();
		RescueTestSupport.rescueItem(item, "0", "200");
		Servers.put("brand", "id", "B-VW", "name", "大众", "logoPath", "", "sortTag", "D");
		RescueMainActivity main = RescueTestSupport.openMapAndChoose(app, item);
		main.findViewById(R.id.tv_complete_message).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		form = Robolectric.buildActivity(CallingRescueInformationActivity.class, open).setup().get();
		plate = RescueTestSupport.newPlate();
		((EditText) form.findViewById(R.id.lpo_et)).setText(plate);
		((EditText) form.findViewById(R.id.reporterName_et)).setText("张三");
		((EditText) form.findViewById(R.id.reporterMobile_et)).setText("13912345678");
		chooseBrand("大众");
		((CheckBox) form.findViewById(R.id.terms_of_service)).setChecked(true);
	}

	/** The brand row opens the brand list; the brand picked there comes back to the form. */
	private void chooseBrand(String name) throws Exception {
		form.findViewById(R.id.brand_tv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		final CarSelectActivity brands = Robolectric.buildActivity(CarSelectActivity.class, pick).setup().get();
		final ListView list = (ListView) brands.findViewById(R.id.indexstickylistview);
		RescueTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int position = 0;
		while (!name.equals(((com.tordalia.rescuesos.bean.BrandBean.BrandInfo) list.getAdapter().getItem(position)).name)) {
			position++;
		}
		list.performItemClick(null, position, position);
		shadowOf(form).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
	}

	/** The phone's gallery holding one photo file. */
	public static class Gallery extends ContentProvider {
		static final String AUTHORITY = "rescue.test.gallery";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			try {
				File file = File.createTempFile("scene", ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] {file.getPath()});
				return cursor;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void filledRequestWithPhotoGoesToConfirmation() throws Exception {
		Uri photo = Uri.parse("content://" + Gallery.AUTHORITY + "/images/1");
		Robolectric.buildContentProvider(Gallery.class).create(Gallery.AUTHORITY);
		final GridView scene = (GridView) form.findViewById(R.id.scene_gridview);
		scene.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		RescueTestSupport.waitFor(() -> ((SceneImgBean) scene.getAdapter().getItem(0)).img.startsWith("http"));

		form.findViewById(R.id.call_rescue).performClick();
		RescueTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(form).getNextStartedActivity();
		assertEquals(SureRescueOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(plate, confirm.getStringExtra("lpo"));
		assertEquals("B-VW", confirm.getStringExtra("brandId"));
		assertEquals(((SceneImgBean) scene.getAdapter().getItem(0)).img, confirm.getStringExtra("accidentImg1"));
	}

	@Test
	public void plateWithAnUnpaidOrderOffersToPayIt() throws Exception {
		String recId = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("搭电", "0", "150"), plate).get("orderId").getAsString();
		form.findViewById(R.id.call_rescue).performClick();
		RescueTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive).performClick();
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderRescuePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(recId, pay.getStringExtra("orderId"));
	}
}
