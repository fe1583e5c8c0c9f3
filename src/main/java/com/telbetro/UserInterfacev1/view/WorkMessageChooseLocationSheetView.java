/*
 * Shows a search box and a list of nearby places for the map centre, and sends the chosen place
 * with a map snapshot. Searches start in three ways: typing in the box, the map stopping after a
 * pan, and the locate button. The navigation listener is detached around programmatic map moves,
 * so a move made by tapping a row does not wipe that row's list. poiItems and choose are shared by
 * the adapter, the search callback and onSend. Send reads the centre, exports the snapshot, draws
 * a pin on it, saves it, and then calls the listener.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.NavigationChangedListener;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Platform.GPS;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for sharing a place into the open chat. It lists AMap POIs (keyword from the search box,
 * one page of 20) around the map centre and re-searches whenever the map stops moving. Send saves a
 * 260x100dp snapshot with a pin as "location.jpg" and passes (title, "adName snippet", lon, lat of
 * the map centre) to the listener.
 */
public class WorkMessageChooseLocationSheetView extends WorkMessageSheetBase implements PoiSearch.OnPoiSearchListener {

    public interface WorkMessageChooseLocationListener {
        void sendLocation(String name, String address, double lon, double lat);

        void close();
    }

    private final WorkMessageChooseLocationListener listener;
    private final MapView mapView;
    private final EditText searchEdit;
    private final List<PoiItem> poiItems = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Index into poiItems of the highlighted row, which onSend sends. It is -1 after typing, which
     * means nothing is chosen. It is 0 after a centre re-search, so the first result is
     * preselected.
     */
    private int choose = 0;
    /**
     * Tracks whether navigationListener is attached, so add and remove each happen at most once
     * however often start and stop are called.
     */
    private boolean listening;
    /**
     * Navigation events fire while the map moves. Only the event that ends a pan or zoom triggers
     * a re-search, posted to the view's queue rather than run inside the map callback.
     */
    private final NavigationChangedListener navigationListener = e -> {
        if (!e.isNavigating()) post(this::researchAtCenter);
    };

    public WorkMessageChooseLocationSheetView(BaseActivity activity, MapView mapView, WorkMessageChooseLocationListener listener) {
        super(activity, "发送位置", "发送");
        this.listener = listener;
        this.mapView = mapView;
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(dp(14), 0, dp(14), dp(6));
        searchEdit = new EditText(activity);
        searchEdit.setHint("搜索地点");
        searchEdit.setTextSize(14);
        searchEdit.setSingleLine(true);
        row.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView locate = text("定位", 14, "#367AFF");
        locate.setPadding(dp(10), dp(10), 0, dp(10));
        locate.setOnClickListener(v -> clickLocate());
        row.addView(locate);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the keyword drops the selection, so the user must pick a row from the
                // new results before Send is accepted. The search is centred on the map's current
                // position, converted to GCJ-02 as the POI search expects.
                choose = -1;
                getLocationList(centerGcj02());
            }
        });
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout l = new LinearLayout(parent.getContext());
                l.setOrientation(VERTICAL);
                l.setPadding(dp(14), dp(8), dp(14), dp(8));
                l.addView(text("", 15, "#222222"));
                l.addView(text("", 12, "#999999"));
                l.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(l) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                PoiItem item = poiItems.get(position);
                LinearLayout l = (LinearLayout) holder.itemView;
                ((TextView) l.getChildAt(0)).setText(item.getTitle());
                ((TextView) l.getChildAt(1)).setText(item.getDistance() + "m | " + (item.getAdName() == null ? "" : item.getAdName()) + " " + item.getSnippet());
                // Only the row whose position equals choose is tinted. The click handler rebinds
                // every row so the old tint is cleared.
                l.setBackgroundColor(position == choose ? Color.parseColor("#E8F0FF") : Color.WHITE);
                l.setOnClickListener(v -> {
                    // The position is read at click time from the holder, because the bound
                    // position may have moved since binding.
                    choose = holder.getBindingAdapterPosition();
                    LatLonPoint p = item.getLatLonPoint();
                    if (p != null) {
                        // POI points are GCJ-02, but the map is centred in WGS84, so the point is
                        // converted back first.
                        double[] wgs = gcj02ToWgs84(p.getLatitude(), p.getLongitude());
                        // The listener is detached during this move. Otherwise the end of the move
                        // would run researchAtCenter, clear the keyword and replace the list the
                        // user just picked from. It is re-attached on the UI queue once the move
                        // completes.
                        stopListening();
                        mapView.setViewpointCenterAsync(new Point(wgs[1], wgs[0], SpatialReferences.getWgs84()))
                                .addDoneListener(() -> post(() -> startListening()));
                    }
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return poiItems.size();
            }
        };
        addList(adapter);
    }

    /**
     * Approximate inverse of the GCJ-02 shift, subtracting the forward offset taken at the GCJ-02
     * point itself. For example, if wgs84ToGcj02 maps latitude 30.000 to 30.002, the result is
     * 29.998. Arrays are (lat, lon) in and out.
     */
    private static double[] gcj02ToWgs84(double lat, double lon) {
        double[] g = CoordinateConverter.wgs84ToGcj02(lat, lon);
        return new double[]{2 * lat - g[0], 2 * lon - g[1]};
    }

    /**
     * Projects the current viewpoint centre into WGS84, so getX is longitude and getY is latitude.
     * This value is what onSend sends.
     */
    private Point centerWgs84() {
        return (Point) GeometryEngine.project(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(),
                SpatialReferences.getWgs84());
    }

    /**
     * Converts the WGS84 centre to GCJ-02 for the AMap search. LatLng takes latitude first, hence
     * Y before X.
     */
    private LatLng centerGcj02() {
        Point p = centerWgs84();
        CoordinateConverter c = new CoordinateConverter(activity);
        c.from(CoordinateConverter.CoordType.GPS);
        c.coord(new LatLng(p.getY(), p.getX()));
        return c.convert();
    }

    /**
     * Clearing the text fires afterTextChanged, which sets choose to -1 and starts a search at the
     * centre. choose is set to 0 afterwards so the first result row comes preselected.
     */
    private void researchAtCenter() {
        searchEdit.setText("");
        choose = 0;
    }

    private void startListening() {
        if (!listening) mapView.addNavigationChangedListener(navigationListener);
        listening = true;
    }

    private void stopListening() {
        if (listening) mapView.removeNavigationChangedListener(navigationListener);
        listening = false;
    }

    /** Resets the search and lists the places around the current map centre. */
    public void updateSendLocationData() {
        startListening();
        researchAtCenter();
    }

    private void clickLocate() {
        // A missing last fix leaves the map where it is and only shows a toast.
        Location location = GPS.getLastKnownLocation();
        if (location == null) {
            activity.ToastMessage("未获取到位置信息");
            return;
        }
        stopListening();
        // The GPS fix is used directly as a WGS84 point (longitude as x). The listener is off
        // during the move and is restored before the re-search.
        mapView.setViewpointCenterAsync(new Point(location.getLongitude(), location.getLatitude(), SpatialReferences.getWgs84()))
                .addDoneListener(() -> post(() -> {
                    startListening();
                    researchAtCenter();
                }));
    }

    /** Searches the POIs (search box keyword) around latLng, a GCJ-02 position. */
    public void getLocationList(LatLng latLng) {
        try {
            // The keyword is the current box text, and only the first page of 20 results is
            // requested.
            PoiSearch.Query query = new PoiSearch.Query(searchEdit.getText().toString(), null, "");
            query.setPageSize(20);
            query.setPageNum(1);
            PoiSearch search = new PoiSearch(activity, query);
            // Limits the search to a circle around latLng. The radius is given in metres.
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 10000000));
            search.setOnPoiSearchListener(this);
            // Results come back in onPoiSearched. Each call clears and refills the list, so when
            // searches overlap, the last answer to arrive wins.
            search.searchPOIAsyn();
        } catch (Exception e) {
            activity.ToastMessage(e.getMessage());
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        poiItems.clear();
        // A failed or empty search still yields one row, a placeholder at the map centre with
        // distance 0, so there is always something that can be sent. The result code is not
        // inspected.
        if (result == null || result.getPois() == null || result.getPois().isEmpty()) {
            LatLng c = centerGcj02();
            PoiItem item = new PoiItem("", new LatLonPoint(c.latitude, c.longitude), "未知位置", "");
            item.setDistance(0);
            poiItems.add(item);
        } else {
            poiItems.addAll(result.getPois());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {
    }

    @Override
    protected void onSend() {
        // Rejects the -1 "nothing chosen" state and any index left over from a list that has since
        // shrunk.
        if (choose < 0 || choose >= poiItems.size()) {
            activity.ToastMessage("请选择要发送的位置");
            return;
        }
        PoiItem item = poiItems.get(choose);
        // The centre is read before the async export. The sent longitude and latitude are this
        // WGS84 centre, not the POI's own point.
        Point center = centerWgs84();
        exportCenter(260, 100, bitmap -> {
            if (bitmap != null) {
                Bitmap pin = BitmapFactory.decodeResource(getResources(), R.mipmap.location3);
                if (pin != null) {
                    int w = dp(15), h = dp(21);
                    // The pin is scaled to 15x21 dp and centred on the crop. For example, at
                    // density 3 the crop is 780x300 px and the pin 45x63 px, drawn at (367.5,
                    // 118.5). This relies on exportCenter returning a mutable copy.
                    new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(pin, w, h, true), (bitmap.getWidth() - w) / 2f, (bitmap.getHeight() - h) / 2f, null);
                }
                save(bitmap, SystemManager.getSystemPath() + "location.jpg");
            }
            // Runs even when the export failed and bitmap is null, so the location is still sent
            // without a freshly saved snapshot.
            if (listener != null) {
                listener.sendLocation(item.getTitle(), (item.getAdName() == null ? "" : item.getAdName()) + " " + item.getSnippet(), center.getX(), center.getY());
            }
        });
    }

    @Override
    protected void close() {
        // Detaches the map listener so the map no longer triggers searches in a closed panel.
        stopListening();
        if (listener != null) listener.close();
    }
}
