/*
 * Shows the images from the "urls" extra in a swipeable pager that starts at a given page, with an
 * extra offset of one in loop mode. The back button and a tap on an image close the screen. The
 * more button opens a popup whose button downloads the current image and saves it as a JPEG under
 * a savePic folder on external storage, then asks the media scanner to index the file. netData
 * sends a delete request for a moment id; its success response shows a toast, posts
 * ToMineFragmentEvent and closes the screen.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.adapter.MyViewPagerAdapter;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcThumdsMomentsBean;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowPictureActivity extends BaseActivtiy {

    MyViewPager myViewPager;
    String[] urls;
    int currentItem;
    boolean isLoop;
    String testString;
    String mId;
    String userId;
    MyViewPagerAdapter adapter;
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        urls = getIntent().getStringArrayExtra("urls");
        // Starts on page 1 when the extra is absent.
        currentItem = getIntent().getIntExtra("currentItem", 1);
        isLoop = getIntent().getBooleanExtra("isLoop", false);
        testString = getIntent().getStringExtra("testString");
        mId = getIntent().getStringExtra("mId");
        userId = getIntent().getStringExtra("userId");

        myViewPager = (MyViewPager) findViewById(R.id.myViewPager);
        setData();
        // setData must run before the listener is set at the next step, because it creates the
        // adapter.
        myViewPager.setBackListener(new MyViewPager.OnTitleClickListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMoreClick(View v) {
                popuWindows(v);
            }
        });
        adapter.setListener(new MyViewPagerAdapter.OnItemClickListener() {

            @Override
            public void onClick() {
                finish();
            }

        });
    }

    void setData() {
        adapter = new MyViewPagerAdapter(this, urls);
        myViewPager.setAdapter(adapter);
        myViewPager.IsLoop(isLoop);
        myViewPager.setContent(testString);
        // In loop mode the requested index is shifted by one: currentItem 2 opens pager item 3.
        if (isLoop == true) {
            myViewPager.setCurrentItem(currentItem + 1);
        } else {
            myViewPager.setCurrentItem(currentItem);
        }

    }

    //sd路径  不带最后一个\     
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment//保存到SD卡   
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡   
    /**
     * Chosen once when the class loads: the external storage root if it is mounted, otherwise a
     * fixed path, with the savePic subfolder added.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/savePic";

    void popuWindows(View view) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_show_picture, null);

        Button btn1 = (Button) contentView.findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the image of the page on screen, then closes the popup.
                savePicture(myViewPager.getCurrentItem());
                popupWindow.dismiss();
            }
        });


        // A new focusable popup sized to its content is made on each press of the more button.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);


        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("devuser", "onTouch : ");

                // Returning false lets the popup handle the touch as usual; the listener only logs
                // it.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_special));
        popupWindow.showAsDropDown(view);

    }

    // 下载图片并且保存到本地
    private void savePicture(int position) {


        // Loads the image synchronously; a failed load gives null, which is checked below.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(urls[position]);

        //保存文件  
        String subForder = SAVE_REAL_PATH;
        File foder = new File(subForder);
        // The folder is created before the null check, so it exists even when the save fails.
        if (!foder.exists()) {
            foder.mkdirs();
        }

        if (bitmap == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Named by the current time in milliseconds, so two saves get different files unless they
        // fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File myCaptureFile = new File(subForder, fileName);
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                //压缩 80表示压缩20%; 如果不压缩是100，表示压缩率为0  

                bos.flush();
            } finally {
                // The stream is closed even when flush throws, and the catch below then reports
                // the failure.
                bos.close();
            }
            Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            // On failure the method returns before the media scan broadcast.
            return;
        }

        // Tells the media scanner about the new file so the gallery lists it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //通知图库更新  
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    void netData(String mId) {
        String param = PackagePostData.hxcDelMoments(mId);
        // The response comes back to uiSuccess under the name "hxcDelMoments".
        netPost("hxcDelMoments", param, HxcThumdsMomentsBean.class, null);

    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {

        // Only the delete response is handled; other request names do nothing here.
        if ("hxcDelMoments".equals(msg.threadName)) {

            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ToMineFragmentEvent());
            finish();
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);

    }
}
