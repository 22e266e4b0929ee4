/*
 * Second step of the add-vehicle form: it finds its views on the hosting AddVehicleActivity, fills
 * them from a Vehicle given through setMvehicle, and writes entered values back into that activity
 * through its setters, so the activity holds the form state. Clicks open sub-activities, a
 * fragment or dialogs. Their results return through onActivityResult (price, model, images),
 * onRefresh (configuration and price label) and the EventBus handler for selected extra services.
 * Photos are Base64-encoded and uploaded with netPost, and each returned URL is appended to
 * imageUrl. checkInput must run before submission: it validates the visible sections and copies
 * plate, images, memo, configuration and second-hand price into the activity.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.DrawableHelp;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.AdditionalServiceActivity;
import com.sylavan.activity.ServicePriceActivity;
import com.sylavan.activity.VehicleImageManageActivity;
import com.sylavan.activity.VehicleStyleSelectedActivity;
import com.sylavan.adapter.GridViewAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.bean.CarInfo;
import com.sylavan.bean.SaveFileBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.event.ModifyVehicleServiceEvent;
import com.sylavan.model.CarInfoTypeModel;
import com.sylavan.model.ExtraService;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;

public class AddVehicleFragmentTwo extends BaseFragment implements View.OnClickListener {
    private EditText licensePlateNoEt;
    private ImageView VehicleImage;
    private TextView VehicleImageNum;

    private TextView VehicleIdentificationNumber;
    private LinearLayout ll_root;
    private LinearLayout ll_vehicle_service;
    private LinearLayout ll_vehicle_service_list;
    private TextView tv_vehicle_service_more;
    private LayoutInflater inflater;
    private int customIconWidth;
    DisplayImageOptions options;
    private EditText edtIntroduce;

    private TextView price_txt;
    /**
     * Fresh buffers are created in setData for the price label text; sbsharePrice holds the day,
     * week and month prices joined by commas.
     */
    StringBuffer sbprice;
    StringBuffer sbsharePrice;

    /**
     * Four entries in the order brandId, brandName, productId, productName; index 3 is what the
     * model label shows, and null means no model has been chosen, which checkInput rejects while
     * the vehicle section is visible.
     */
    String[] brandAndProduct;
    /**
     * Comma-separated day, week and month share prices, set in setData or from the
     * ServicePriceActivity result; onRefresh swaps its commas for spaces before display.
     */
    private String sharePrice;
    /**
     * Set only from the ServicePriceActivity result; when non-empty, onClick sends it back as the
     * sharePrice extra instead of the text rebuilt from the label.
     */
    private String truePrice;

    AddVehicleActivity mActivity;
    SelectVehicleIdentificationNumberDialog dialog_VehicleIdentificationNumber;
    PhotoSelectDialog dialog_photo;
    Vehicle mVehicle;
    private LinearLayout layout_vehicle;
    private LinearLayout layout_vehiclePics;
    private RelativeLayout layout_product;
    private RelativeLayout layout_configure;
    private RelativeLayout layout_serviceprice;
    private RelativeLayout layout_erShouchePrice; // 二手车

    private TextView vehicle_model;
    private EditText erShouchePrice; // 二手车价格

    // 汽车属性
    CarInfo transmission;
    /**
     * Filled by setCarInfoType from the category keys "2", "1" and "3" (transmission uses "4");
     * any of them may be null when the vehicle's id has no match.
     */
    CarInfo seat;
    CarInfo distance;
    CarInfo fuel;

    // 定义界面返回编码
    private int REQUESTCODESERVICEPRICE = 1001;
    /**
     * Request codes checked in onActivityResult; the image manager screen uses the literal 250
     * instead of a field.
     */
    private int REQUESTCODEADDITIONALPRICE = 2001;
    private int REQUESTCODEVEHICLEMODEL = 3001;
    /**
     * Uploaded picture URLs; the first one is shown in VehicleImage and the size in the count
     * badge. setData replaces this reference with the vehicle's own list, so later uploads are
     * added to that list.
     */
    List<String> imageUrl = new ArrayList<String>();
    /**
     * Two-character plate prefix that checkInput puts before the typed plate number; it is
     * replaced by the dialog's OK button or by setData.
     */
    String lpnoShort = "京A";
    private int customIconMaxColumnNums = 6;
    /**
     * Null until setData or a TYPE_CAR_INFO_REFRESH fills it; while null, checkInput and the
     * configuration screen use mPreCarInfos.
     */
    private ArrayList<CarInfo> mCarInfos;
    private ArrayList<CarInfo> mPreCarInfos; // 未修改配置时提交的默认值

    /**
     * Bounds for the second-hand price watcher; setting either to -1 turns the watcher's checks
     * off.
     */
    private int MIN_MARK = 1;
    private int MAX_MARK = 9999;

    /**
     * Only read in onActivityCreated, so it has to be called before that point for the form to be
     * pre-filled.
     */
    public void setMvehicle(Vehicle mvehicle) {
        this.mVehicle = mvehicle;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host has to be an AddVehicleActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (AddVehicleActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroy; it lets onEventMainThread
        // receive ModifyVehicleServiceEvent, including the one posted at the end of
        // onActivityCreated.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_addvehicle_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All views below are looked up on the activity rather than on this fragment's root, which
        // works because the fragment view is already attached when onActivityCreated runs.
        inflater = LayoutInflater.from(getActivity());
        getActivity().findViewById(R.id.tv_edit_service).setOnClickListener(this);
        customIconWidth = getActivity().getResources().getDimensionPixelOffset(
                R.dimen.add_vehicle_custom_icon_width);
        ll_root = (LinearLayout) getActivity().findViewById(R.id.ll_root);

        tv_vehicle_service_more = (TextView) getActivity().findViewById(R.id.tv_vehicle_service_more);
        ll_vehicle_service_list = (LinearLayout) getActivity().findViewById(R.id.ll_vehicle_service_list);
        ll_vehicle_service = (LinearLayout) getActivity().findViewById(R.id.ll_vehicle_service);

        VehicleImage = (ImageView) getActivity().findViewById(R.id.fragment_addvehicle_two_image);
        VehicleImageNum = (TextView) getActivity().findViewById(R.id.fragment_addvehicle_two_image_num);
        DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(VehicleImage);
        VehicleImage.setOnClickListener(this);
        options = ImageLoaderFactory.getImageOptions(R.drawable.v360_tools_parking_timer_camera,
                R.drawable.v360_tools_parking_timer_camera);
        // The list is still empty here, so the badge is hidden and the image view is given an
        // empty URL.
        refreshVehicleImageNum(imageUrl);
        licensePlateNoEt = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_two_licensePlateNo);

        vehicle_model = (TextView) getActivity().findViewById(R.id.fragment_addvehicle_two_vehicle_model);

        price_txt = (TextView) getActivity().findViewById(R.id.fragment_addvehicle_two_price_txt);
        StringBuffer buffer = new StringBuffer();
        // Builds "chargeName price". An empty price appends nothing; a price for which
        // "面议".endsWith(price) is true is shown as is; anything else gets 元 appended, so price
        // "50" with charge name X gives "X 50元".
        buffer = buffer
                .append(mActivity.getChargeName())
                .append(" ")
                .append(AndroidUtils.isStringEmpty(mActivity.getPrice()) ? "" : "面议".endsWith(mActivity.getPrice()) ? mActivity
                        .getPrice() : mActivity.getPrice() + "元");
        price_txt.setText(buffer.toString());
        VehicleIdentificationNumber = (TextView) getActivity().findViewById(
                R.id.fragment_addvehicle_two_licensePlateNo_stv);
        VehicleIdentificationNumber.setOnClickListener(this);
        erShouchePrice = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_two_vehicle_price);
        edtIntroduce = (EditText) getActivity().findViewById(R.id.fragment_addvehicle_three_remarks_edittext);
        // Cleared before setData runs, so a new vehicle starts with an empty memo while an edited
        // one gets its stored memo.
        edtIntroduce.getText().clear();
        edtIntroduce.setHint("请输入备注信息");
        AndroidUtils.setEditTextFilt(edtIntroduce, 100, "备注", mActivity);
        // setData writes into the views found above, so it has to run after all the lookups.
        if (mVehicle != null) {
            setData(mVehicle);
        }

        // Runs after setData; the visibilities set there decide which sections checkInput later
        // validates.
        initLinearLayout();
        EventBus.getDefault().post(new ModifyVehicleServiceEvent());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Copies a stored vehicle into the form and the activity. A vehicle for which isOnlyDaiJia is
     * true only gets price, charge type, memo, configuration and extra services. Every other
     * vehicle also gets its pictures, model, plate and its price label.
     */
    public void setData(Vehicle vehicle) {

        if (vehicle.isOnlyDaiJia()) {
            sbprice = new StringBuffer();
            mActivity.setPrice(vehicle.price);
            mActivity.setChargeType(vehicle.chargeType);
            price_txt.setText(sbprice.toString());
            edtIntroduce.setText(vehicle.memo);
            mCarInfos = setCarInfoType(vehicle);
            mActivity.setAdditionalServiceIds(vehicle.additionalServiceIds);
        } else {
            // Reference assignment: imageUrl and the vehicle now share one list object.
            imageUrl = vehicle.vehiclePicUrlList;
            refreshVehicleImageNum(imageUrl);
            mActivity.setChargeType(vehicle.chargeType);
            vehicle_model.setText(vehicle.productName);
            brandAndProduct = new String[] { vehicle.brandId, vehicle.brandName, vehicle.productId,
                    vehicle.productName };
            mActivity.setbrandAndProduct(brandAndProduct);
            // The plate is split after two characters: "京A12345" gives the prefix "京A" for the
            // label and lpnoShort, and "12345" for the edit field; the string needs at least two
            // characters.
            licensePlateNoEt.setText(vehicle.licensePlateNo.substring(2));
            VehicleIdentificationNumber.setText(vehicle.licensePlateNo.substring(0, 2));
            lpnoShort = vehicle.licensePlateNo.substring(0, 2); // the prefix that checkInput sends
            edtIntroduce.setText(vehicle.memo);
            mActivity.setIntroduceStr(vehicle.memo);
            mCarInfos = setCarInfoType(vehicle);
            mActivity.setAdditionalServiceIds(vehicle.additionalServiceIds);
            // For a vehicle whose first service type is 303 the last two characters are cut from
            // the price, which undoes the "万元" suffix checkInput adds: "12万元" becomes "12".
            if (vehicle != null && vehicle.serviceTypeList.size() != 0
                    && "303".equals(vehicle.serviceTypeList.get(0).id)) {
                erShouchePrice.setText(vehicle.price.substring(0, vehicle.price.length() - 2));
            }

            // Each empty share price becomes 面议: day "100", empty week and month "2000" give
            // "100,面议,2000", which goes to the label, sharePrice and the activity.
            if (vehicle.hasCheFenXiang()) {
                sbsharePrice = new StringBuffer();
                sbsharePrice.append(AndroidUtils.isStringEmpty(vehicle.sharePriceDay) ? "面议" : vehicle.sharePriceDay)
                        .append(",")
                        .append(AndroidUtils.isStringEmpty(vehicle.sharePriceWeek) ? "面议" : vehicle.sharePriceWeek)
                        .append(",")
                        .append(AndroidUtils.isStringEmpty(vehicle.sharePriceMonth) ? "面议" : vehicle.sharePriceMonth);
                price_txt.setText(sbsharePrice.toString());
                sharePrice = sbsharePrice.toString();
                mActivity.setSharePrice(sbsharePrice.toString());
            } else {
                sbprice = new StringBuffer();
                LogManager.logE(AddVehicleFragmentTwo.class, "tyoe ===" + mActivity.getChargeType());
                // Charge type "-1", which checkInput stores for second-hand prices, is turned into
                // type "1" with price 面议 and the label "里程计费 面议".
                if ("-1".equals(mActivity.getChargeType())) {
                    mActivity.setPrice("面议");
                    mActivity.setChargeType("1");
                    sbprice.append("里程计费").append(" ").append("面议");
                } else {
                    sbprice.append(mActivity.getChargeName()).append(" ").append(vehicle.price);
                    mActivity.setPrice(vehicle.price);
                }
                price_txt.setText(sbprice.toString());
            }
        }
    }

    /**
     * 配置属性转移
     * 
     * @param vehicle
     **/
    private ArrayList<CarInfo> setCarInfoType(Vehicle vehicle) {
        // Looks up one CarInfo per category in the order transmission, seat, distance, fuel;
        // unmatched lookups come back as null and are then dropped.
        ArrayList<CarInfo> CarInfoType = new ArrayList<CarInfo>();
        new CarInfoTypeModel();
        transmission = CarInfoTypeModel.getSingleCarInfo("4", vehicle.transmissionTypeId);
        seat = CarInfoTypeModel.getSingleCarInfo("2", vehicle.seatNumId);
        distance = CarInfoTypeModel.getSingleCarInfo("1", vehicle.distanceTypeId);
        fuel = CarInfoTypeModel.getSingleCarInfo("3", vehicle.fuelTypeId);
        CarInfoType.add(transmission);
        CarInfoType.add(seat);
        CarInfoType.add(distance);
        CarInfoType.add(fuel);
        CarInfoType.removeAll(Collections.singleton(null)); // keeps only what is found, as EditMyVehicleActivity does
        return CarInfoType;
    }

    /**
     * Shows the size of the given list in the badge and loads its first URL, or an empty URL when
     * the list is empty; it does not change imageUrl itself.
     */
    private void refreshVehicleImageNum(List<String> urls) {
        String image = "";
        if (urls.size() == 0) {
            VehicleImageNum.setVisibility(View.GONE);

        } else {
            VehicleImageNum.setVisibility(View.VISIBLE);
            VehicleImageNum.setText(String.valueOf(urls.size()));
            if (urls.size() > 0) {
                image = urls.get(0);
            }
        }
        ImageLoader.getInstance().displayImage(image, VehicleImage, options);
    }

    /**
     * True when any selected vehicle style has the given serviceType; it reads the list from the
     * activity on every call.
     */
    public boolean isContainerType(String type) {
        List<VehicleStyle> sytles = mActivity.getSelectVehicleStyle();
        for (VehicleStyle item : sytles) {
            if (type.equals(item.serviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when exactly one style is selected and it has the given type; a null or longer
     * list gives false.
     */
    public boolean isOnlyType(String type) {
        List<VehicleStyle> sytles = mActivity.getSelectVehicleStyle();
        if ((sytles != null) && (sytles.size() == 1)) {
            if (sytles.get(0).serviceType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 初始化布局效果
     * */
    public void initLinearLayout() {
        // Makes the photo, vehicle, price and configuration sections visible and hides the
        // second-hand price, then changes this for a single selected style: 204 hides vehicle,
        // photos and configuration; 303 hides the service price and service rows and shows the
        // second-hand price.
        layout_vehiclePics = (LinearLayout) getActivity().findViewById(R.id.fragment_addvehicle_two_image_layout);
        layout_product = (RelativeLayout) getActivity().findViewById(R.id.fragment_addvehicle_two_vehicle_model_rl);
        layout_vehicle = (LinearLayout) getActivity().findViewById(R.id.fragment_addvehicle_two_vehicle);
        layout_serviceprice = (RelativeLayout) getActivity().findViewById(
                R.id.fragment_addvehicle_two_price_rl);
        // The watchers clamp the second-hand price to MIN_MARK and MAX_MARK. Calling setText inside the watcher
        // fires it again with "9999", which is not above the maximum, so it stops after one extra
        // pass.
        erShouchePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parsing happens only when the change starts at index 2 or later; typing the
                // fifth digit of "12345" parses 12345, which is above 9999, so the field is reset
                // to "9999".
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    double num = Double.parseDouble(s.toString());
                    if (num > MAX_MARK) {
                        String s1 = String.valueOf(MAX_MARK);
                        erShouchePrice.setText(s1);
                    } else if (num < MIN_MARK) {
                        erShouchePrice.setText(String.valueOf(MIN_MARK));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse counts as 0 and gets no toast; a value above MAX_MARK
                // shows the range toast and resets the field to MAX_MARK.
                if (s != null && !s.equals("") && MIN_MARK != -1 && MAX_MARK != -1) {
                    double markVal = 0;
                    try {
                        markVal = Double.parseDouble(s.toString());
                    } catch (NumberFormatException nfe) {
                        markVal = 0;
                    }

                    if (markVal > MAX_MARK) {
                        Toast.makeText(getActivity(),
                                "转让价在1-9999万元之间!", Toast.LENGTH_SHORT)
                                .show();
                        erShouchePrice.setText(String.valueOf(MAX_MARK));
                    }
                }
            }

        });
        layout_erShouchePrice = (RelativeLayout) getActivity().findViewById(
                R.id.fragment_addvehicle_two_vehicle_price_rl);

        layout_configure = (RelativeLayout) getActivity().findViewById(
                R.id.fragment_addvehicle_two_vehicle_configure_rl);
        // Defaults from every category, used as the configuration whenever mCarInfos is still
        // null.
        mPreCarInfos = CarInfoTypeModel.getAllCategory();
        layout_product.setOnClickListener(this);
        layout_serviceprice.setOnClickListener(this);
        layout_configure.setOnClickListener(this);
        layout_vehiclePics.setVisibility(View.VISIBLE);
        layout_vehicle.setVisibility(View.VISIBLE);
        layout_serviceprice.setVisibility(View.VISIBLE);
        layout_configure.setVisibility(View.VISIBLE);
        layout_erShouchePrice.setVisibility(View.GONE);
        // The checks only match when a single style is selected; a mix of styles keeps the default
        // layout.
        if (isOnlyType("204")) {

            layout_vehicle.setVisibility(View.GONE);
            layout_vehiclePics.setVisibility(View.GONE);
            layout_configure.setVisibility(View.GONE); // 隐藏配置
        } else if (isOnlyType("303")) { // 二手车样式
            layout_serviceprice.setVisibility(View.GONE); // 隐藏服务及出租选项
            getActivity().findViewById(R.id.tv_service).setVisibility(View.GONE);
            getActivity().findViewById(R.id.rl_service).setVisibility(View.GONE);
            layout_erShouchePrice.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 检测输入是否有效
     * */
    public boolean checkInput() {
        // Images and the full plate are written to the activity before any check, so the activity
        // holds them even when validation fails; the plate is lpnoShort plus the field, e.g. "京A"
        // and "12345" give "京A12345".
        String[] imageUrlString = imageUrl.toArray(new String[imageUrl.size()]);
        mActivity.setImageUrlString(imageUrlString);
        mActivity.setLicensePlateNo(lpnoShort + licensePlateNoEt.getText().toString());
        VehicleImage.buildDrawingCache();
        VehicleImage.getDrawingCache();
        // Plate and photo checks apply only while the vehicle section is visible, so a sole 204
        // style skips them.
        if (layout_vehicle.getVisibility() == View.VISIBLE && "".equals(licensePlateNoEt.getText().toString())) {
            Toast.makeText(getActivity(), "请输入正确车牌号", Toast.LENGTH_SHORT).show();
            return false;
        }

        else if (layout_vehicle.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mActivity.getLicensePlateNo())) {
            showToast(R.string.vehilce_lpno_hint);
            return false;
        } else if (layout_vehicle.getVisibility() == View.VISIBLE && imageUrl.size() < 1) {
            Toast.makeText(getActivity(), "请上传车辆照片", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The memo is required for every style: empty text fails, and so does text shorter than
        // two characters after trimming, such as " a ".
        if (edtIntroduce != null) {

            if (TextUtils.isEmpty(edtIntroduce.getText())) {
                ToastManager.showShort(getActivity(), "说明内容不能为空");
                return false;
            } else if (edtIntroduce.getText().toString().trim().length() < 2) {
                ToastManager.showShort(getActivity(), "说明内容不能少于2个字");
                return false;
            }
        }

        mActivity.setIntroduceStr(edtIntroduce.getText().toString());
        // The configuration falls back to the defaults from initLinearLayout when the user never
        // edited it.
        if (mCarInfos != null) {
            mActivity.setCarInfos(mCarInfos);
        } else {
            mActivity.setCarInfos(mPreCarInfos);
        }
        // For the second-hand section the trimmed price is stored with "万元" appended and charge
        // type "-1"; setData reverses both when the vehicle is loaded again.
        if (layout_vehicle.getVisibility() == View.VISIBLE && brandAndProduct == null) {
            showToast(R.string.vehilce_brand_model);
            return false;
        } else if (layout_erShouchePrice.getVisibility() == View.VISIBLE) {// 二手车
            if (TextUtils.isEmpty(erShouchePrice.getText().toString())) {
                showToast(R.string.ershouche_price);
                return false;
            } else {
                mActivity.setPrice(erShouchePrice.getText().toString().trim() + "万元");
                mActivity.setChargeType("-1");
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.fragment_addvehicle_two_vehicle_model_rl: // 车型
            intent.setClass(getActivity(), VehicleStyleSelectedActivity.class);
            // Started through the host activity, so the result arrives at the activity's
            // onActivityResult; this fragment's request-code checks depend on the host passing it
            // on unchanged.
            getActivity().startActivityForResult(intent, REQUESTCODEVEHICLEMODEL);
            break;
        case R.id.fragment_addvehicle_two_licensePlateNo_stv:
            selectVehicleIdentificationNumber();
            break;
        case R.id.fragment_addvehicle_two_price_rl: // 服务与计费
            intent.setClass(getActivity(), ServicePriceActivity.class);
            intent.putExtra("price", mActivity.getPrice());
            intent.putExtra("chargeType", mActivity.getChargeType());
            // With service type 300 among the selected styles, the screen also gets the share
            // prices: truePrice if set, otherwise the label with spaces turned into commas, so
            // "100 面议 2000" is sent as "100,面议,2000".
            boolean isCheFenXiang = isContainerType("300");
            if (isCheFenXiang) {
                intent.putExtra("type", isCheFenXiang);
                if (TextUtils.isEmpty(truePrice)) {
                    intent.putExtra("sharePrice", price_txt.getText().toString().replace(" ", ","));
                } else {
                    intent.putExtra("sharePrice", truePrice);
                }
            }
            getActivity().startActivityForResult(intent, REQUESTCODESERVICEPRICE);
            break;
        case R.id.fragment_addvehicle_two_vehicle_configure_rl: // 配置

            // Configuration is edited in a fragment opened by startFragment with a TYPE_CAR_INFO
            // action; the edited list comes back through onRefresh as TYPE_CAR_INFO_REFRESH.
            Action carInfoAction = new Action();
            carInfoAction.setType("TYPE_CAR_INFO");
            if (mCarInfos != null) {
                carInfoAction.setDataObject(mCarInfos);
            } else {
                carInfoAction.setDataObject(mPreCarInfos);
            }
            startFragment(carInfoAction, R.string.vehilce_car_info_name);
            break;
        case R.id.fragment_addvehicle_two_image: // 车辆照片
            // With no photos the picker dialog opens directly; otherwise the list is handed over
            // under the "imageUrl" key of MyApplication's transfer store, and the request code 250
            // branch of onActivityResult reads that key back.
            if (imageUrl.size() == 0) {
                startTakePhone();
            } else {
                intent.setClass(getActivity(), VehicleImageManageActivity.class);
                MyApplication.putToTransfer("imageUrl", imageUrl);
                getActivity().startActivityForResult(intent, 250);
            }
            break;
        case R.id.tv_edit_service: // 编辑增值服务
            // The current additional service ids go along as an extra; this screen is started with
            // startActivity, not for a result.
            intent.setClass(getActivity(), AdditionalServiceActivity.class);
            intent.putExtra("additionalServiceIds", mActivity.getAdditionalServiceIds());
            getActivity().startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Handles the three types that getRefreshTypes declares; each type is checked separately.
     */
    @Override
    protected void onRefresh(String refreshType, Bundle bundle) {
        super.onRefresh(refreshType, bundle);
        if ("TYPE_CAR_INFO_REFRESH".equals(refreshType)) {
            // The bundle stores the list under the refresh type itself as key.
            mCarInfos = (ArrayList<CarInfo>) bundle.getSerializable(refreshType);
            setCarInfoCotent(mCarInfos);
        }

        if ("TYPE_CASH_INFO_REFRESH".equals(refreshType)) {
            // sharePrice "100,面议,2000" is shown as "100 面议 2000"; no share price shows 面议 three
            // times.
            if (TextUtils.isEmpty(sharePrice)) { // 没有共享价格，显示面议
                price_txt.setText("面议 面议 面议");
            } else { // 有共享价格，text替换为sharePrice的内容
                price_txt.setText(sharePrice.replace(",", " "));
            }
        }

        if ("TYPE_CASH_OTHER_REFRESH".equals(refreshType)) {
            StringBuffer buffer = new StringBuffer();
            // Same label rule as in onActivityCreated, using the charge name and price the
            // activity currently holds.
            buffer = buffer
                    .append(mActivity.getChargeName())
                    .append(" ")
                    .append(AndroidUtils.isStringEmpty(mActivity.getPrice()) ? "" : "面议".endsWith(mActivity.getPrice()) ? mActivity
                            .getPrice() : mActivity.getPrice() + "元");
            price_txt.setText(buffer.toString());
        }
    }

    /**
     * Joins the non-empty contents that are not "无" with commas and drops the last comma: "自动",
     * "无", "5座" give "自动,5座". Nothing is done when the layout or list is missing or the list is
     * empty.
     */
    private void setCarInfoCotent(List<CarInfo> carInfos) {
        if (layout_configure != null && carInfos != null && carInfos.size() > 0) {
            TextView tvContent = (TextView) layout_configure
                    .findViewById(R.id.fragment_addvehicle_two_vehicle_configure);
            StringBuffer stringBuffer = new StringBuffer("");
            for (CarInfo carInfo : carInfos) {
                if (!("".equals(carInfo.getCotent())) && !("无".equals(carInfo.getCotent()))) {

                    stringBuffer.append(carInfo.getCotent()).append(",");
                }
            }
            // 去掉末尾的逗号
            String content = stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
            tvContent.setText(content);
        }
    }

    @Override
    protected String[] getRefreshTypes() {
        // Has to name every type onRefresh handles.
        return new String[] { "TYPE_CAR_INFO_REFRESH", "TYPE_CASH_INFO_REFRESH", "TYPE_CASH_OTHER_REFRESH" };
    }

    /**
     * Clears only the plate field and the model label; lpnoShort, images, brandAndProduct and the
     * memo keep their values.
     */
    public void clearInput() {
        licensePlateNoEt.setText("");
        vehicle_model.setText("");
    }

    /**
     * The dialog is kept in dialog_photo because onActivityResult asks it to decode the picked or
     * captured image.
     */
    public void startTakePhone() {
        dialog_photo = new PhotoSelectDialog(mActivity, null);
        dialog_photo.show();
    }

    public void selectVehicleIdentificationNumber() {
        // A new dialog is built on each click, so earlier grid selections are not kept.
        dialog_VehicleIdentificationNumber = new SelectVehicleIdentificationNumberDialog(mActivity);
        dialog_VehicleIdentificationNumber.show();
    }

    /**
     * Lets the user pick a plate prefix from two grids, one with the entries of city_short_array
     * and one with the letters A to Z; OK joins the two selected entries into lpnoShort and shows
     * them on the prefix label.
     */
    public class SelectVehicleIdentificationNumberDialog extends Dialog implements View.OnClickListener {
        private GridView citygridview;
        private GridView Lettergridview;
        private GridViewAdapter cgridviewadapter;
        private GridViewAdapter lgridviewadapter;
        private List<String> cityShrotList;
        private List<String> letterShrotList;
        private Context mcontext;
        private Button canclebutton;
        private Button okbutton;

        public SelectVehicleIdentificationNumberDialog(Context context) {
            super(context, R.style.ThemeTranslucentDialog);
            mcontext = context;

            setContentView(R.layout.vehicle_identification_number_dialog);
            setCanceledOnTouchOutside(true);
            citygridview = (GridView) findViewById(R.id.provincegridview);
            Lettergridview = (GridView) findViewById(R.id.lettergridview);
            canclebutton = (Button) findViewById(R.id.canclebutton);
            okbutton = (Button) findViewById(R.id.okbutton);
            canclebutton.setOnClickListener(this);
            okbutton.setOnClickListener(this);

            initDate();
            // Each adapter remembers its selected position; the click listeners below set it and
            // redraw the grid.
            cgridviewadapter = new GridViewAdapter(context, cityShrotList);
            citygridview.setAdapter(cgridviewadapter);
            lgridviewadapter = new GridViewAdapter(context, letterShrotList);
            Lettergridview.setAdapter(lgridviewadapter);
            citygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    ((GridViewAdapter) arg0.getAdapter()).setSelectPosition(arg2);
                    ((GridViewAdapter) arg0.getAdapter()).notifyDataSetChanged();

                }
            });

            Lettergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    ((GridViewAdapter) arg0.getAdapter()).setSelectPosition(arg2);
                    ((GridViewAdapter) arg0.getAdapter()).notifyDataSetChanged();

                }
            });
        }

        /**
         * 初始数据
         */
        public void initDate() {
            // The resource array is copied into a list in its resource order; positions in this
            // list match the adapter's selected position.
            String[] cityShortArray = getContext().getResources().getStringArray(R.array.city_short_array);
            cityShrotList = new ArrayList<String>();
            for (int i = 0; i < cityShortArray.length; i++) {
                cityShrotList.add(cityShortArray[i]);
            }
            letterShrotList = new ArrayList<String>();
            // Codes 65 through 90 give the 26 letters 'A' to 'Z'.
            for (int i = 65; i < 91; i++) {
                String s = ((Character) ((char) i)).toString();
                letterShrotList.add(s);

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.canclebutton:
                this.dismiss();
                break;
            case R.id.okbutton:
                this.dismiss();
                int city = cgridviewadapter.getSelectPosition();
                int letter = lgridviewadapter.getSelectPosition();
                // The two selected positions index the lists built by initDate, e.g. "京" and "B"
                // give "京B".
                lpnoShort = cityShrotList.get(city).toString() + letterShrotList.get(letter).toString();
                VehicleIdentificationNumber.setText(lpnoShort);
                break;
            default:
                break;
            }

        }

    }

    /**
     * The progress HUD and the request share the tag "saveFile", which uiSuccess uses to recognise
     * the upload reply.
     */
    private void toSaveFile(String content) {
        showProgressHUD(getString(R.string.updatepic), "saveFile");
        String param = PackagePostData.saveFile(content);
        netPost("saveFile", param, SaveFileBean.class);
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }

    /**
     * Each successful upload appends one URL, so the badge count grows by one per photo.
     */
    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("saveFile".equals(msg.threadName)) {
            SaveFileBean bean = (SaveFileBean) msg.responsebean;
            imageUrl.add(bean.detail.fileUrl);
            refreshVehicleImageNum(imageUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bitmap is decoded by the open photo dialog, turned into bytes, Base64-encoded in
        // URL-safe form and uploaded; without a dialog or bitmap nothing is sent.
        if (requestCode == PhotoSelectDialog.CAMERA_WITH_DATA || requestCode == PhotoSelectDialog.PHOTO_PICKED_WITH_DATA) {
            Bitmap bm = null;
            if (dialog_photo != null) {
                bm = dialog_photo.onActivityResult(requestCode, resultCode, data);
            }
            if (bm != null) {
                String content = Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE);
                toSaveFile(content);
            }
        }

        if (requestCode == REQUESTCODEADDITIONALPRICE && resultCode == Activity.RESULT_OK) {
            mActivity.setAdditionalServiceIds(data.getStringExtra("additionalServiceIds"));
            data.getStringExtra("additionalServiceNames");
            Logs.d("test", data.getStringExtra("additionalServiceIds"));
        }
        if (requestCode == REQUESTCODESERVICEPRICE && resultCode == Activity.RESULT_OK) {

            // Share pricing replaces sharePrice and truePrice and shows the returned share text;
            // other pricing stores charge type and price on the activity and rebuilds the label
            // with the returned charge name.
            if (isContainerType("300")) {
                sharePrice = data.getStringExtra("sharePrice");
                truePrice = data.getStringExtra("truePrice");
                mActivity.setSharePrice(sharePrice);
                price_txt.setText(sharePrice);
            } else {
                mActivity.setChargeType(data.getStringExtra("chargeType"));
                mActivity.setPrice(data.getStringExtra("price"));
                String charegeName = data.getStringExtra("chargeName");
                StringBuffer buffer = new StringBuffer();
                buffer = buffer
                        .append(charegeName)
                        .append(" ")
                        .append(AndroidUtils.isStringEmpty(mActivity.getPrice()) ? "" : "面议".endsWith(mActivity.getPrice()) ? mActivity
                                .getPrice() : mActivity.getPrice() + "元");
                price_txt.setText(buffer.toString());
            }
        }

        // Index 3 is the product name, matching the order setData uses for brandAndProduct.
        if (requestCode == REQUESTCODEVEHICLEMODEL && resultCode == Activity.RESULT_OK) {
            brandAndProduct = data.getStringArrayExtra("vehicle");
            vehicle_model.setText(brandAndProduct[3]);
            mActivity.setbrandAndProduct(brandAndProduct);
        }

        // The edited list is read back from the transfer store and passed to the activity and the
        // badge.
        if (requestCode == 250 && resultCode == Activity.RESULT_OK) {
            List<String> newImageUrl = new ArrayList<String>();
            newImageUrl = (List<String>) MyApplication.getFromTransfer("imageUrl");
            String[] imageUrlString = newImageUrl.toArray(new String[newImageUrl.size()]);
            mActivity.setImageUrlString(imageUrlString);
            refreshVehicleImageNum(newImageUrl);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择的增值服务显示在布局上
     * **/
    public void onEventMainThread(ModifyVehicleServiceEvent event) {
        if (AddVehicleActivity.selectedEsList.size() > 0) {
            tv_vehicle_service_more.setVisibility(View.GONE);
            ll_vehicle_service_list.removeAllViews();
            int i = 0;
            for (ExtraService tempEs : AddVehicleActivity.selectedEsList) {
                // i counts the added items; the loop stops once four are shown.
                View tempv = inflater.inflate(R.layout.item_vehicle_service, null);
                ((ImageView) tempv.findViewById(R.id.iv_service_icon)).setImageResource(tempEs.resId);
                ((TextView) tempv.findViewById(R.id.tv_service_name)).setText(tempEs.name);
                int tempWidth = getActivity().getResources().getDimensionPixelOffset(
                        R.dimen.vehicle_service_layout_servicelist_item_width);
                LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(tempWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tempv.setLayoutParams(tempLp);
                ll_vehicle_service_list.addView(tempv);
                i++;
                if (i == 4) {
                    if (AddVehicleActivity.selectedEsList.size() > 4) {
                        tv_vehicle_service_more.setText("+" + (AddVehicleActivity.selectedEsList.size() - 4) + " >");
                        tv_vehicle_service_more.setVisibility(View.VISIBLE);
                        tv_vehicle_service_more.getPaint().setFakeBoldText(true);
                    }
                    break;
                }
            }
            // More than four services left-aligns the row with a margin; four or fewer centres it
            // without a margin.
            RelativeLayout.LayoutParams vsrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams vslp = (LinearLayout.LayoutParams) ll_vehicle_service_list.getLayoutParams();
            if (AddVehicleActivity.selectedEsList.size() > 4) {
                vslp.leftMargin = getResources().getDimensionPixelOffset(
                        R.dimen.vehicle_service_layout_servicelist_margin_left);
                vslp.gravity = Gravity.LEFT;
                vsrlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                vslp.leftMargin = 0;
                vslp.gravity = Gravity.CENTER_HORIZONTAL;
                vsrlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            ll_vehicle_service_list.setLayoutParams(vslp);
            ll_vehicle_service.setLayoutParams(vsrlp);
        } else {
            // An empty selection clears the row and hides the "+N" note.
            tv_vehicle_service_more.setVisibility(View.GONE);
            ll_vehicle_service_list.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
