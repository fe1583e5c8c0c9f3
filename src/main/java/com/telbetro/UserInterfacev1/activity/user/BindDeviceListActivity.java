/*
 * Shows the devices bound to the current account. When the layout is set, it sends a
 * "GET_BIND_DEVICE_INFO" request and builds a list adapter over an initially empty list. When the
 * reply arrives, the server's list is handed to the adapter. Each row shows manufacturer plus
 * model and the update time. An empty-image view appears whenever the list has no items.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.UserBindDeviceInfo;
import com.telbetro.network.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindDeviceListActivity extends BaseActivity {
    @BindView(R.id.bind_device_list)
    RecyclerView recyclerView;
    /**
     * Starts empty so the adapter has a non-null list, and the empty view shows until the reply is
     * handled.
     */
    List<UserBindDeviceInfo> userBindDeviceInfoList = new ArrayList<>();
    BaseQuickAdapter<UserBindDeviceInfo, BaseViewHolder> adapter;
    private View emptyView;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_device_info_layout);
        ButterKnife.bind(this);
        Task task = new Task();
        task.setServiceTag("GET_BIND_DEVICE_INFO");
        Map<String, String> map = new HashMap<>();
        // The reply is handled in onNetworkSuccess, which uses the adapter assigned below.
        sendRequest(task);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<UserBindDeviceInfo, BaseViewHolder>(R.layout.bind_device_list_item_layout, userBindDeviceInfoList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, UserBindDeviceInfo userBindDeviceInfo) {
                // Manufacturer and model are joined with no separator, so "ABC" and "X1" display
                // as "ABCX1".
                baseViewHolder.setText(R.id.device_name, userBindDeviceInfo.getManufacturer() + userBindDeviceInfo.getModel());
                baseViewHolder.setText(R.id.time, userBindDeviceInfo.getUpdateTime());
            }
        };
        // The recycler view is passed as parent only for layout parameters. With attachToRoot
        // false, the adapter decides where the empty view is attached.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_img, recyclerView, false);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        if (task.getServiceTag().equals("GET_BIND_DEVICE_INFO")) {
            // The server list replaces the field, and setNewData swaps it into the adapter and
            // redraws. An empty reply therefore brings back the empty view.
            userBindDeviceInfoList = (List<UserBindDeviceInfo>) result;
            adapter.setNewData(userBindDeviceInfoList);
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // This screen opts out of the base class's authority check.
        return false;
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        // Back closes the screen directly with finish.
        finish();
    }
}
