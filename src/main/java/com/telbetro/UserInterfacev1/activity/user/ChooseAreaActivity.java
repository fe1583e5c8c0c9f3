/*
 * Lets a user choose their area in two steps, province and then city, or in one tap on their
 * current AMap location, and saves the choice to the server. On start it begins locating and
 * requests the province list with GET_CITY_LIST_INFO and an empty code. Tapping a province
 * switches to the city panel and requests that province's cities by its code. Tapping a city, or
 * the location text, sends POST_UPDATE_USER_INFO with a territory code. On success the handler
 * updates the User singleton's area text and territory and returns RESULT_OK. The code field tells
 * the shared success callback whether a list reply holds provinces or cities.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.CityBean;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAreaActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.province_layout)
    LinearLayout provinceLayout;
    @BindView(R.id.city_layout)
    LinearLayout cityLayout;
    @BindView(R.id.recyclerView1)
    RecyclerView cityRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView provinceRecyclerView;
    @BindView(R.id.location_now_city)
    TextView tvLocationCity;

    /**
     * Both lists are replaced whole by each server reply and handed to their adapter with
     * setNewData. The adapters are first built on these empty lists.
     */
    private List<CityBean> provinceData = new ArrayList<>();
    private List<CityBean> cityData = new ArrayList<>();
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private BaseQuickAdapter<CityBean, BaseViewHolder> cityAdapter;
    private BaseQuickAdapter<CityBean, BaseViewHolder> provinceAdapter;

    //当前定位
    //省
    private String locationPro;
    //市
    private String locationCity;
    //区域编码
    private String locationAdCode;

    /**
     * Holds the city tapped in the list. It stays null when the location shortcut is used, and
     * that is how the update-success branch tells the two paths apart.
     */
    private CityBean nowCity;

    /**
     * Is 0 while provinces are loading and becomes 1 on the first province tap; it is never reset.
     * Going back only swaps panels and does not request provinces again, so every later list reply
     * is a city list.
     */
    private int code = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_area_layout);
        ButterKnife.bind(this);
        initLocation();
        initData();
    }

    private void initLocation() {
        try {
            // This placeholder stays on screen until a successful fix replaces it. After a failed
            // fix it remains, because locating stops at the first result.
            tvLocationCity.setText("正在获取位置信息...");
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();

        } catch (Exception e) {
            // A setup failure is printed and toasted, but setContentView still goes on to
            // initData, so area lists can be chosen without location.
            e.printStackTrace();
            ToastMessage(e.getMessage());
        }
    }

    private void initData() {
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        provinceRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        cityAdapter = new BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.choose_area_list_item_layout, cityData) {
            @Override
            protected void convert(BaseViewHolder helper, CityBean item) {
                helper.setText(R.id.name, item.getCity());
                // The check mark is toggled only when the user already has a territory, matched by
                // city name. Otherwise is_choose keeps its state from the layout or from a reused
                // row.
                if (User.getInstance().getTerritory() != null) {
                    if (User.getInstance().getTerritory().getCity().equals(item.getCity())) {
                        helper.setVisible(R.id.is_choose, true);
                    } else {
                        helper.setVisible(R.id.is_choose, false);
                    }
                }
            }
        };
        provinceAdapter = new BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.choose_area_list_item_layout, provinceData) {
            @Override
            protected void convert(BaseViewHolder helper, CityBean item) {
                helper.setText(R.id.name, item.getProvince());
                if (User.getInstance().getTerritory() != null) {
                    if (User.getInstance().getTerritory().getProvince().equals(item.getProvince())) {
                        helper.setVisible(R.id.is_choose, true);
                    } else {
                        helper.setVisible(R.id.is_choose, false);
                    }
                }
            }
        };
        // A single divider decoration instance is shared by both lists.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        provinceRecyclerView.addItemDecoration(dividerItemDecoration);
        cityRecyclerView.addItemDecoration(dividerItemDecoration);

        cityRecyclerView.setAdapter(cityAdapter);
        provinceRecyclerView.setAdapter(provinceAdapter);

        provinceAdapter.setOnItemClickListener((adapter, view, position) -> {
            // This must be set before the request goes out, so that the reply to it is read as
            // cities.
            code = 1;
            provinceLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.VISIBLE);
            // The numeric province code becomes the request string by concatenation; for example,
            // code 110000 is sent as "110000".
            getCityList("" + provinceData.get(position).getCode());
        });
        cityAdapter.setOnItemClickListener((adapter, view, position) -> {
            nowCity = cityData.get(position);
            updateCity(nowCity.getCode());
        });

        // An empty code asks for the top-level list, which is read as provinces because code is
        // still 0 here.
        getCityList("");
    }

    private void getCityList(String code) {
        Task task = new Task();
        task.setServiceTag("GET_CITY_LIST_INFO");
        task.setRequestObject(code);
        sendRequest(task);
    }

    private void updateCity(int code) {
        Task task = new Task();
        task.setServiceTag("POST_UPDATE_USER_INFO");
        Map<String, Object> map = new HashMap<>();
        map.put("territory", code);
        task.setRequestObject(map);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object data) {
        super.onNetworkSuccess(task, data);
        if (task.getServiceTag().equals("GET_CITY_LIST_INFO")) {
            if (code == 1) {
                // The reply for this tag is cast unchecked to List<CityBean>; the list itself then
                // becomes the adapter's data.
                cityData = (List<CityBean>) data;
                // Moves the user's current city to the top, so [A, B, C] with current C becomes
                // [C, A, B]. The break right after changing the list ends the for-each before its
                // iterator can see the change and throw ConcurrentModificationException.
                for (CityBean b : cityData) {
                    if (User.getInstance().getTerritory() != null && User.getInstance()
                            .getTerritory()
                            .getCity()
                            .equals(b.getCity())) {
                        cityData.remove(b);
                        cityData.add(0, b);
                        break;
                    }
                }
                cityAdapter.setNewData(cityData);
            } else {
                provinceData = (List<CityBean>) data;
                // The same move-to-front runs for provinces, matched by province name, and it
                // likewise breaks right after the change.
                for (CityBean b : provinceData) {
                    if (User.getInstance().getTerritory() != null && User.getInstance()
                            .getTerritory()
                            .getProvince()
                            .equals(b.getProvince())) {
                        provinceData.remove(b);
                        provinceData.add(0, b);
                        break;
                    }
                }
                provinceAdapter.setNewData(provinceData);
            }

        } else if (task.getServiceTag().equals("POST_UPDATE_USER_INFO")) {
            ToastMessage("修改成功");
            // Here nowCity is null only when the location shortcut was used. The area text is then
            // the located province and city joined with no separator, and the territory code comes
            // from parsing the ad code string.
            if (nowCity == null) {
                User.getInstance().setAreaInfo(locationPro + locationCity);
                CityBean cityBean = new CityBean();
                cityBean.setCity(locationCity);
                cityBean.setProvince(locationPro);
                cityBean.setCode(Integer.parseInt(locationAdCode));
                User.getInstance().setTerritory(cityBean);
            } else {
                // For a chosen city, the same CityBean from the server list becomes the user's
                // territory.
                User.getInstance().setAreaInfo(nowCity.getProvince() + nowCity.getCity());
                User.getInstance().setTerritory(nowCity);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        // From the city panel, back returns to the province panel, and the province list and its
        // adapter are kept as they are. From the province panel, back closes the screen.
        if (cityLayout.getVisibility() == View.VISIBLE) {
            provinceLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @OnClick(R.id.location_now_city)
    public void clickLocation() {
        //尚未定位成功时不提交
        if (locationAdCode == null) {
            return;
        }
        // The ad code string is parsed as an int, because updateCity sends the territory as a
        // number.
        updateCity(Integer.parseInt(locationAdCode));
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Locating stops on the first callback, whether it succeeded or failed, so each screen
            // visit takes at most one fix.
            mlocationClient.stopLocation();
            // An error code of 0 means success. On failure the three location fields stay null, so
            // clickLocation does nothing.
            if (aMapLocation.getErrorCode() == 0) {
                tvLocationCity.setText(aMapLocation.getProvince() + " " + aMapLocation.getCity());
                locationPro = aMapLocation.getProvince();
                locationCity = aMapLocation.getCity();
                locationAdCode = aMapLocation.getAdCode();
            } else {
                //定位失败时记录错误码和错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
